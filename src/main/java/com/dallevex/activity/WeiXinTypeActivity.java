/*
 * Creates a WeChat payment order for the amount passed in, shows the returned QR code image, and
 * polls for the payment result for up to sixty queries. onCreate starts the create-order request.
 * Its reply stores OrderId and starts a chain of MyTimeTask runs on the shared Timer, each
 * scheduled 3 s after the previous one finishes. A "wxpay" caller can also query by tapping the
 * result text, guarded by btnEnable, while a "twocode" caller uses the same text to save a
 * screenshot. The poll thread and the main thread share wechatQuery, wechatSuccess and timer.
 * Whichever path sees success puts the reply in the session and opens WeiXinResultPageActivity.
 */
package com.dallevex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dallevex.R;
import com.dallevex.common.DateTimeUtils;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.ImageUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.common.utils.ToastUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.WebChartQuery;
import com.dallevex.model.message.WebChartSuccess;
import com.dallevex.model.message.WechatUnified;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 微信扫码收款：显示收款二维码并查询支付结果
 */
public class WeiXinTypeActivity extends AllBaseActivity implements
        View.OnClickListener {
	private TextView mResultTv, mCountTv, mKefuPhone, mShopNameTV, mShopName;
	private ImageView mScanImg;
	/**
	 * amount is the yuan amount as text, shown as is and converted to fen for the order. back
	 * holds the "flag" extra, whose values "wxpay" and "twocode" select the two modes in initViews
	 * and onClick.
	 */
	String amount = "", payType = "", back = "";
	/**
	 * One Timer per activity runs MyTimeTask off the main thread. A cancelled Timer rejects new
	 * tasks, so cancelling ends polling for good.
	 */
	Timer timer = new Timer();
	/**
	 * Latest query reply, written from both the Timer thread and the main thread; the timeout path
	 * hands wechatQuery to the result page.
	 */
	WebChartQuery wechatQuery = null;
	WebChartSuccess wechatSuccess = null;
	/**
	 * Set from the create-order reply; the manual query sends it directly and the poll chain
	 * receives it as a parameter.
	 */
	String OrderId = "";
	/**
	 * This stops a second manual result query while one is in flight. It is reset on a
	 * non-success reply, an error or an empty response.
	 */
	boolean btnEnable = true;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_code_new);

		amount = CurrentAppOption.geIntentExtra(this, "amount");
		payType = CurrentAppOption.geIntentExtra(this, "payType");
		// Read before the order request starts, because doInBackground reads amount and payType
		// and initViews reads back.
		back = CurrentAppOption.geIntentExtra(this, "flag");

		// 创建订单
		new GetDataAsyncTask(0).execute("");

		// 初始化UI界面
		initViews();

		// Makes the QR image square at half the screen width plus 60 px, so a 1080 px wide screen
		// gives 600 × 600. The order reply cannot reach mScanImg before this, since onPostExecute
		// runs on the main thread only after onCreate returns.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int winWidth = windowManager.getDefaultDisplay().getWidth();// 获取屏幕的宽度
		ViewGroup.LayoutParams params = mScanImg.getLayoutParams();
		params.width = winWidth / 2 + 60;
		params.height = winWidth / 2 + 60;
		mScanImg.setLayoutParams(params);
	}

	/**
	 * 初始化页面元素
	 */
	public void initViews() {
		// These options apply to the QR image loaded through CurrentAppOption.displayURL: memory
		// and disk caching, subsampled decoding and RGB_565 pixels.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mResultTv = (TextView) findViewById(R.id.check_result_tv);
		mCountTv = (TextView) findViewById(R.id.count_tv);
		mKefuPhone = (TextView) findViewById(R.id.shop_phone);
		mShopNameTV = (TextView) findViewById(R.id.shop_name_tv);
		mScanImg = (ImageView) findViewById(R.id.qr_code_img);
		mShopName = (TextView) findViewById(R.id.shop_name);
		// 下划线
		mResultTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mResultTv.getPaint().setAntiAlias(true);

		// Only "wxpay" and "twocode" configure the screen; any other value keeps the layout
		// defaults and makes the result text do nothing in onClick.
		if (back.equals("wxpay")) {
			findViewById(R.id.money_lay).setVisibility(View.VISIBLE);
			mShopName.setVisibility(View.GONE);
			mResultTv.setText("查看结果");

		} else if (back.equals("twocode")) {
			findViewById(R.id.money_lay).setVisibility(View.GONE);
			mShopName.setVisibility(View.VISIBLE);
			mResultTv.setText("保存到相册");
		}

		mResultTv.setOnClickListener(this);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);

		
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				"微信扫码收款");
		// The amount is shown as received, so "0.29" appears as ￥0.29.
		CurrentAppOption.setViewString(mCountTv, "￥" + amount);
	}

	@Override
	protected void onDestroy() {
		// 页面关闭后不再轮询
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// 退出交易，关闭定时器
		if (timer != null) {
			// Cancelling here as well as in onDestroy discards any poll not yet started; a run
			// already in progress still completes.
			timer.cancel();
		}
		CurrentAppOption.appDing();

		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.check_result_tv:
			// The whole window is captured from the root view's drawing cache and passed to
			// ImageUtil.cutImg with the screen width and the screen height less 300 px.
			if (back.equals("twocode")) {
				View rootView = v.getRootView();
				rootView.setDrawingCacheEnabled(true);
				// 获取截图
				bm = rootView.getDrawingCache();
				WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int winWidth = windowManager.getDefaultDisplay().getWidth();// 获取屏幕的宽度
				int winHeight = windowManager.getDefaultDisplay().getHeight();
				try {
					// The name is the shop name text followed by the date as yyyy-MM-dd, so a
					// second save on the same day for the same shop replaces the first file.
					saveBitmap(ImageUtil.cutImg(bm, winWidth, winHeight - 300), mShopName
							.getText().toString()
							+ DateTimeUtils.magicTime("yyyy-MM-dd"));
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else if (back.equals("wxpay") && btnEnable)// 查询结果接口
			{
				// 查询微信的支付结果
				new GetDataAsyncTask(1).execute("");
				// Cleared in the same click handler that starts the task, so no second tap can run
				// on the main thread in between.
				btnEnable = false;
			}
			break;
		}
	}

	/**
	 * 保存图片
	 * 
	 * @throws IOException
	 */
	@SuppressLint("SdCardPath")
	public void saveBitmap(Bitmap bitmap, String bitName) throws IOException {
		// mkdir creates only the last folder level of this fixed external-storage path.
		File folder = new File("/mnt/sdcard/dcim/Camera/");
		// 创建文件夹
		if (!folder.exists()) {
			folder.mkdir();
		}
		File file = new File("/mnt/sdcard/dcim/Camera/" + bitName + ".jpg");

		ToastUtil.showShortToast(this, "保存图片中");
		// Both branches write the same way; an existing file of the same name is deleted first so
		// the newest capture takes its place.
		if (file.exists() == false) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				// The success toast and the flush and close happen only when compress reports
				// true.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, out)) {
					ToastUtil.showShortToast(this, "成功存入相册");
					out.flush();
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			file.delete();
			try {
				FileOutputStream out = new FileOutputStream(file);
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, out)) {
					ToastUtil.showShortToast(this, "成功存入相册");
					out.flush();
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Schedules a single poll 3000 ms from now. The chain continues only because each MyTimeTask
	 * run calls this again with sitnumber raised by one.
	 */
	public void WaitResult(String orderId, int sitnumber) {
		MyTimeTask task = new MyTimeTask(orderId, sitnumber);
		timer.schedule(task, 3000);
	}

	/**
	 * Runs one network call in the background and handles the reply on the main thread; a new
	 * instance is needed per request because an AsyncTask executes only once.
	 */
	class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * 0 creates the order and 1 queries the result for OrderId. This is separate from the
		 * activity's mode string back.
		 */
		private int flag = 0;

		public GetDataAsyncTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if the request throws, which onPostExecute takes as a failed call.
			String result = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				HttpPostUtil httPostUtil = null;
				if (flag == 0) {
					requestData.put("customerNo",
							MyApplication.getInstance().customerno);
					// The yuan amount is rounded to whole fen, so "0.29" becomes 29. A non-numeric
					// amount throws, and the error path then shows "数据错误".
					requestData.put("amount", "" + Math.round(Double.parseDouble(WeiXinTypeActivity.this.amount) * 100));
					requestData.put("location",
							MyApplication.getInstance().get("location"));
					requestData.put("payTypeCode", payType);
					requestData.put("productName", "微信支付");
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"wechatCreateOrder");
				}
				if (flag == 1) {
					Log.e("params", OrderId + "/"
							+ MyApplication.getInstance().customerno);
					requestData.put("customerNo",
							MyApplication.getInstance().customerno);
					requestData.put("orderId", "" + OrderId);
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"wechatPayResult");
				}
				// genRequestData fills the HttpPostUtil from requestData, and doSend blocks this
				// background thread until the reply arrives.
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				result = httPostUtil.doSend();
			} catch (Exception e) {
				// Toast 只能在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WeiXinTypeActivity.this, "数据错误",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result means the request failed inside doInBackground; that failure was
			// already reported there, and the query button works again.
			if (null != result && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// Only responseCode "00" counts as a good reply; any other code shows
					// responseInfo as a toast.
					if ("00".equals(r.getResponseCode())) {
						String reqData = RequestParamsUtil.parseResponseData(r
								.getResponseData());
						if (flag == 0) {
							// 当为0（即第一次请求数据的时候），显示图片，
							WechatUnified wechatUnify = JacsonUtils.json2T(
									reqData, WechatUnified.class);
							// A null order returns here without starting the poll chain.
							if (wechatUnify == null) {
								return;
							}
							
							CurrentAppOption.displayURL(mScanImg, imageLoader,
									options, wechatUnify.getCodeImgUrl());
							// OrderId is stored before WaitResult so manual queries use the same
							// order as the poll, which starts with sitnumber 0.
							OrderId = wechatUnify.getOrderId();
							// 开始自动查询支付结果
							WaitResult(OrderId, 0);
						}
						if (flag == 1) {
							// The same payload is parsed into both types. Only wechatSuccess's
							// status decides success, and wechatSuccess is what the result page
							// receives.
							wechatQuery = JacsonUtils.json2T(reqData,
									WebChartQuery.class);
							wechatSuccess = JacsonUtils.json2T(reqData,
									WebChartSuccess.class);
							
							Log.e("xxx", "running" + wechatQuery.getStatus()+"//"+wechatSuccess.getStatus());
							if (wechatQuery == null || wechatSuccess == null) {
								return;
							}
							if ("SUCCESS".equals(wechatSuccess.getStatus())) {
								AndroidSessionUtils.put("wechatPayResult",
										wechatSuccess);
								startActivity(new Intent(
										WeiXinTypeActivity.this,
										WeiXinResultPageActivity.class));
								finish();
							} // 未支付成功
							else {
								btnEnable = true;
							}
						}
					} else {
						Toast.makeText(WeiXinTypeActivity.this,
								r.getResponseInfo(), Toast.LENGTH_SHORT).show();
						btnEnable = true;
					}
				} catch (Exception e) {
					Toast.makeText(WeiXinTypeActivity.this, "数据错误",
							Toast.LENGTH_SHORT).show();
					btnEnable = true;
				}
			} else {
				btnEnable = true;
			}
		}
	}

	/**
	 * One poll per instance; a TimerTask can be scheduled only once, which is why WaitResult
	 * builds a new task for each retry.
	 */
	class MyTimeTask extends TimerTask {
		private int sitnumber;
		private String orderid;

		public MyTimeTask(String orderid, int sitnumber) {
			this.sitnumber = sitnumber;
			this.orderid = orderid;
		}

		@Override
		public void run() {
			// Any exception in this run, including an unreadable reply, ends the chain, because
			// the catch only shows a toast and schedules nothing.
			try {
				// sitnumber counts polls: runs 0 to 59 each send one query, and the run arriving
				// with 60 sends none. With no success the page gives up at least 183 s after the
				// order reply (61 delays of 3 s).
				if (sitnumber == 60)// 防止无限循环，设置的一个终止点
				{
					timer.cancel();// 终止定时器
					// Hands over the last WebChartQuery reply from either the poll or a manual
					// query. startActivity and finish are called here from the Timer thread.
					AndroidSessionUtils.put("wechatPayResult", wechatQuery);
					startActivity(new Intent(WeiXinTypeActivity.this,
							WeiXinResultPageActivity.class));
					finish();
					return;
				}

				String result = "";
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo",
						MyApplication.getInstance().customerno);
				requestData.put("orderId", "" + orderid);
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
						"wechatPayResult");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				// doSend blocks the Timer thread, and the next poll is scheduled only after it
				// returns, so polls never overlap.
				result = httPostUtil.doSend();

				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if ("00".equals(r.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(r
							.getResponseData());

					wechatQuery = JacsonUtils.json2T(reqData,
							WebChartQuery.class);
					wechatSuccess = JacsonUtils.json2T(reqData,
							WebChartSuccess.class);
					// Both parses come from the same reqData. wechatQuery is null only when the
					// WebChartQuery parse yields nothing; the status is then read from
					// wechatSuccess. A paid order is always stored as the WebChartSuccess, whose
					// fields the result page's success branch reads.
					if (null == wechatQuery) {
						if ("SUCCESS".equals(wechatSuccess.getStatus())) {
							AndroidSessionUtils.put("wechatPayResult",
									wechatSuccess);
							startActivity(new Intent(WeiXinTypeActivity.this,
									WeiXinResultPageActivity.class));
							finish();
							// Cancelling from inside a running task is allowed; this run finishes,
							// and nothing can be scheduled afterwards.
							timer.cancel();// 终止定时器
						} else {
							// ++sitnumber raises this task's own field before passing it, so the
							// next task gets the count plus one.
							WaitResult(orderid, ++sitnumber);
						}
					} else {
						if ("SUCCESS".equals(wechatQuery.getStatus())) {
							AndroidSessionUtils.put("wechatPayResult",
									wechatSuccess);
							startActivity(new Intent(WeiXinTypeActivity.this,
									WeiXinResultPageActivity.class));
							finish();
							timer.cancel();// 终止定时器
						} else {
							WaitResult(orderid, ++sitnumber);
						}
					}
				} else {
					// A reply code other than "00" does not end polling; it only schedules the
					// next query with the count raised.
					WaitResult(orderid, ++sitnumber);
				}
			} catch (Exception e) {
				// Toast 只能在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WeiXinTypeActivity.this, "数据错误",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

}
