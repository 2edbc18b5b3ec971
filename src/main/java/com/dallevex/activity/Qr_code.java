/*
 * Shows the merchant's QR code, loaded as an image from a URL built from the customer number, with
 * the user's avatar and name. It lets the user share an invitation link to a WeChat chat or
 * timeline. onCreate wires the views first, then registers the WeChat API, creates the QQ SDK
 * objects and builds the share listener that onActivityResult forwards QQ results to. Sharing
 * reads the logged-in operator from the session and a bitmap held statically by
 * HomePageFragmentActivity, which getBitmapBytes shrinks to a thumbnail. Decoded and thumbnail
 * bitmaps are kept in fields so onDestroy can recycle them.
 */
package com.dallevex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dallevex.R;
import com.dallevex.common.HttpSender;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.OperatorLogin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class Qr_code extends AllBaseActivity implements View.OnClickListener {

	private ImageView qr_code_img;
	/**
	 * Evaluated when the instance is created, so it captures the customer number the application
	 * singleton holds at that moment; a later change there is not reflected here.
	 */
	String qr_code_url = "http://www1.paydemo.example/mpos/createQrCode.action?customerNo="
			+ MyApplication.getInstance().customerno;
	private DisplayImageOptions options;
	private DisplayImageOptions options_two;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	IWXAPI wxAPI;
	/**
	 * Set by getByteArrayForResource and recycled in onDestroy.
	 */
	private Bitmap bmp;
	/**
	 * Holds the most recent 80x80 thumbnail made by getBitmapBytes; each call replaces it, and
	 * onDestroy recycles whichever one is held last.
	 */
	private Bitmap localBitmap;
	public QQAuth mQQAuth;
	public String mAppid = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	private UserInfo mInfo;
	private ImageView mShareFriendImg, mShareWxImg;
	private TextView mXcTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_code);
		// init must run before initView, because init assigns qr_code_img and initView reads its
		// layout params; swapping the two calls would throw a NullPointerException.
		init();
		initView();
		wxAPI = WXAPIFactory.createWXAPI(this, HttpSender.WX_APP_ID, false);
		// The app id is registered with the WeChat client here, before wechatShare can call
		// sendReq.
		wxAPI.registerApp(HttpSender.WX_APP_ID);
		mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
		mTencent = Tencent.createInstance(mAppid, this);
		// Kept in a field because onActivityResult, onClickShare and onShareImage all pass it to
		// the QQ SDK; its callbacks do not act on the outcome.
		tencentShareListener = new IUiListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
				response.toString();
			}

			@Override
			public void onError(UiError e) {
			}
		};
		uri = Uri.parse("android.resource://"
				+ this.getResources().getResourcePackageName(R.drawable.qr_code) + "/"
				+ this.getResources().getResourceTypeName(R.drawable.qr_code) + "/"
				+ this.getResources().getResourceEntryName(R.drawable.qr_code));
	}

	
	
	private void initView() {
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				"二维码");
		mShareFriendImg = (ImageView)findViewById(R.id.share_friend_iv);
		mShareWxImg = (ImageView)findViewById(R.id.share_wx_iv);
		mXcTv = (TextView)findViewById(R.id.xuanchuan_tv);
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int winWidth = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = qr_code_img.getLayoutParams();
		// Makes the QR image a square of half the screen width plus 40 px; on a 1080 px wide
		// display that is 580 x 580.
		lp.width = winWidth/2 + 40;
		lp.height = winWidth/2 + 40;
		qr_code_img.setLayoutParams(lp);
		mXcTv.setText("我为"+getResources().getString(R.string.app_name)+"代言");
		mShareFriendImg.setOnClickListener(this);
		mShareWxImg.setOnClickListener(this);
	}

	private void init() {
		qr_code_img = (ImageView) findViewById(R.id.qr_code_img);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Same caching as options, plus integer in-sample subsampling while decoding; it is used
		// only for the avatar.
		options_two = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		CurrentAppOption.displayURL(qr_code_img, imageLoader, options,
				qr_code_url);
		// The avatar is requested only when a non-empty avatar URL is held; otherwise the head
		// icon view is left as it is.
		if(MyApplication.getInstance().url !=null&&MyApplication.getInstance().url.length()>0){
		CurrentAppOption.displayURL((ImageView)findViewById(R.id.qr_code_head_icon), imageLoader, options_two,
				MyApplication.getInstance().url);
		}
		
		CurrentAppOption.setViewString(findViewById(R.id.qr_code_head_name), MyApplication.getInstance().usernametext);
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		this.finish();
	}

	@Override
	protected void onDestroy() {
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}
		if (localBitmap != null) {
			localBitmap.recycle();
			localBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the QQ SDK with the share listener first; results carrying the SDK
		// request code are also passed to handleResultData.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				tencentShareListener);
		// 10100: Tencent SDK API request code
		if (requestCode == 10100) {
			Tencent.handleResultData(data, tencentShareListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.share_friend_iv:
			// share_friend_iv posts to the timeline (flag 1) and share_wx_iv sends to a single
			// chat (flag 0).
			wechatShare(1);
			break;
		case R.id.share_wx_iv:
			wechatShare(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Downloads the whole response at url one byte at a time and decodes it as GBK. Any failure,
	 * such as a malformed URL or an I/O error, is caught and leaves the empty string, so an error
	 * and an empty page give the same result. The call blocks and belongs on a background thread.
	 */
	public String getHtmlString(String url) {
		String html = "";
		try {
			URL url_ = new URL(url);
			URLConnection ucon = url_.openConnection();
			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);
			// 500 is only the initial capacity; the buffer grows as bytes are appended.
			ByteArrayBuffer baf = new ByteArrayBuffer(500);

			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			html = EncodingUtils.getString(baf.toByteArray(), "gbk");// 网页的编码方式

		} catch (Exception e) {
		}
		return html;
	}

	private void wechatShare(int flag) {
		// Expects an OperatorLogin stored in the session under operatorLogin; its customer name
		// starts the description.
		OperatorLogin ol = (OperatorLogin)AndroidSessionUtils.get("operatorLogin");
		WXWebpageObject webpage = new WXWebpageObject();
		// The shared link carries the customer number as its state parameter.
		webpage.webpageUrl = "http://www1.paydemo.example/mpos/getAuthCode.action?state="
				+ MyApplication.getInstance().customerno;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "邀请你加入群聊";
		msg.description = (ol.getCustomerName()+HomePageFragmentActivity.txt);
		if (flag == 1) {
			msg.title = "邀请你加入群聊";
		}
		// A thumbnail is attached only when HomePageFragmentActivity holds a bitmap; otherwise the
		// message is sent without one.
		if (HomePageFragmentActivity.bitmap != null) {
			byte[] logoData = getBitmapBytes(HomePageFragmentActivity.bitmap, false);
			msg.thumbData = logoData;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id that tags this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// flag 0 sends to a chat session; any other value, such as 1, posts to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline; // 聊天界面 / 朋友圈
		wxAPI.sendReq(req);
	}

	/**
	 * Decodes the drawable resource id into bmp and returns its 80x80 JPEG thumbnail bytes; on any
	 * exception it logs the error and returns null.
	 */
	public byte[] getByteArrayForResource(Context context, int id) {
		byte[] bytes = null;
		try {
			bmp = BitmapFactory.decodeResource(context.getResources(), id);
			bytes = getBitmapBytes(bmp, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	IUiListener tencentLoginListener;
	IUiListener tencentShareListener;
	Uri uri;

	public void QQlogin() {
		// A login starts only when the QQ session is not valid; with a valid session the method
		// does nothing.
		if (!mQQAuth.isSessionValid()) {
			tencentLoginListener = new IUiListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object response) {
					response.toString();
					// After the login completes, fetches the user's profile into mInfo with the
					// session's token.
					mInfo = new UserInfo(Qr_code.this, mQQAuth.getQQToken());
					mInfo.getUserInfo(new IUiListener() {
						@Override
						public void onCancel() {
						}

						@Override
						public void onComplete(Object response) {
							response.toString();
						}

						@Override
						public void onError(UiError e) {
						}
					});
				}

				@Override
				public void onError(UiError e) {
				}
			};
			mTencent.login(this, "all", tencentLoginListener);
		}
	}

	@SuppressWarnings("unused")
	private void onClickShare() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "示例商城");
		params.putString("summary", "成为推介人");
		params.putString("targetUrl",
				"http://www.baidu.com/");
		params.putString("appName", "测试应用222222");
		mTencent.shareToQQ(Qr_code.this, params, tencentShareListener);
	}

	@SuppressWarnings("unused")
	private void onShareImage() {
		Bundle params = new Bundle();
		params.putString("appName", null);
		params.putInt("req_type", 5);
		params.putInt("cflag", 1);
		mTencent.shareToQQ(Qr_code.this, params, tencentShareListener);
	}

	/**
	 * Crops the top-left square of bitmap, whose side is the shorter of its width and height,
	 * scales it into a new 80x80 RGB_565 bitmap and returns that as JPEG bytes at quality 100. For
	 * a 200x300 source, side is 200, so the region from (0,0) to (200,200) fills the thumbnail.
	 */
	public byte[] getBitmapBytes(Bitmap bitmap, boolean paramBoolean) {
		localBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(localBitmap);
		int side;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			side = bitmap.getWidth();
		} else {
			side = bitmap.getHeight();
		}
		canvas.drawBitmap(bitmap, new Rect(0, 0, side, side), new Rect(0, 0, 80,
				80), null);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		localBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
				output);
		byte[] bytes = output.toByteArray();
		try {
			output.close();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
