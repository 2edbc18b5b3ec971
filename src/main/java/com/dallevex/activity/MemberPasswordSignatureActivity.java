/*
 * Confirms a card payment by collecting a handwritten signature and an optional 6-digit password,
 * then posting the purchase request. onCreate prepares a white bitmap with a canvas and black
 * paint, and onTouch draws finger strokes into it and sets signed. The confirm button checks the
 * password length and the signature, shows a progress dialog that Back cannot close, and starts
 * GetDataAsyncTask. That task sends the Consumption fields plus the signature PNG as hex to
 * "purchase". onPostExecute parses the reply and opens PayResultPageActivity with a success flag
 * and a message.
 */
package com.dallevex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.BaiduLocation;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.adapter.ProgressDialog;
import com.dallevex.common.ImageCompress;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.EncodeUtil;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.Consumption;
import com.dallevex.model.message.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;

public class MemberPasswordSignatureActivity extends AllBaseActivity implements View.OnClickListener,View.OnTouchListener{

	private ImageView iv_pic;
	private TextView iv_clear;
	private ImageView tran_detial_back;
	private TextView h_qm;
	private TextView tv_confirm;
	private TextView tv_card;
	private TextView tv_money;
	private LinearLayout ll_card;
	private EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_signature);
		// Publishes the current screen through the static instance field each time the activity is
		// created.
		instance=this;
		initView();
		setData();
		setListener();
	    // The bitmap is as wide as the display and half as tall, so a 1080x1920 display gives a
	    // 1080x960 canvas at 4 bytes per pixel.
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    baseBitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels/2, Bitmap.Config.ARGB_8888);
	    canvas = new Canvas(baseBitmap);
	    canvas.drawColor(Color.WHITE);
	    paint = new Paint();
	    paint.setColor(android.graphics.Color.BLACK);
			paint.setStrokeWidth(3);
	    canvas.drawBitmap(baseBitmap, new Matrix(), paint);
	    iv_pic.setImageBitmap(baseBitmap);
	}

	private LinearLayout ll_pass;
	private void initView() {
		ll_pass = (LinearLayout) findViewById(R.id.ll_pass);
		et_password = (EditText)findViewById(R.id.et_password);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_money = (TextView) findViewById(R.id.tv_money);
		iv_clear = (TextView) findViewById(R.id.iv_clear);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),"确认收款");
	}
	
	private BaiduLocation mLocation;
	
	private void setData() {
		// The "consumption" extra must be present and its amount must parse as a double; for
		// example "12.5" is shown as ￥12.50元.
		consumption = (Consumption) getIntent().getSerializableExtra("consumption");
		DecimalFormat df = new DecimalFormat("0.00");
		tv_money.setText("￥"+df.format(Double.valueOf(consumption.getAmount()))+"元");
		// Location updates start here and are stopped in onBackPressed or once a server reply has
		// been parsed.
		mLocation = new BaiduLocation(this);
		mLocation.start();
	}
	
	private void setListener() {
		tv_confirm.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		iv_pic.setOnTouchListener(this); 
	}
	
	@Override
	public void onBackPressed() {
		mLocation.stop();
		CurrentAppOption.appDing();
		finish();
	}
	
    @Override
	protected void onDestroy() {
    	// Releases the signature bitmap and the shared ImageCompress.tmp bitmap, then sets both to
    	// null so later checks see them as gone.
    	if (baseBitmap!=null) {
    		baseBitmap.recycle();
    		baseBitmap=null;
		}
    	if (ImageCompress.tmp!=null) {
    		ImageCompress.tmp.recycle();
    		ImageCompress.tmp=null;
		}
    	System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.iv_clear:
			// Painting the whole canvas white erases the strokes, and resetting signed forces a
			// new stroke before the next confirm.
			signed = false;
			canvas.drawColor(Color.WHITE);
			iv_pic.setImageBitmap(baseBitmap);
			break;
		case R.id.tv_confirm:
			// An empty field or exactly six characters after trimming passes; for example "123 "
			// trims to length 3 and shows the toast instead.
			if (et_password.getText().toString().trim().length()==6||et_password.getText().toString().trim().length()==0) {
				if (signed) {
					bytearray = ImageCompress.Bitmap2Bytes(baseBitmap);
					myDialog = new ProgressDialog(this, R.layout.mydialog_network_load);
					myDialog.setUerMessage("数据加载中。。。");
					// Swallows only the Back key, so the dialog stays up until onPostExecute
					// dismisses it.
					myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								return true;
							}
							return false;
						}
					});
					myDialog.show();
					new GetDataAsyncTask().execute(consumption.getCustomerNo());
				} else {
					Toast.makeText(this, "必须签名", Toast.LENGTH_LONG).show();
				}
				
			} else {
				Toast.makeText(this, "请密码位数", Toast.LENGTH_LONG).show();
			}
			break;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private ProgressDialog myDialog;
	private byte[] bytearray;

	/**
	 * 请求网络
	 * 
	 */
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// The empty default reaches onPostExecute whenever sending fails, and it is reported
			// there as a network problem.
			String s = "";
			HashMap<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("customerNo", MyApplication.getInstance().customerno);
			requestData.put("posCati", consumption.getPosCati());
			requestData.put("posSn", consumption.getPosSn());
			requestData.put("pan", consumption.getPan());
			requestData.put("track2", consumption.getTrack2());
			requestData.put("pin", consumption.getPin());
			requestData.put("currencyType", consumption.getCurrency_type());
			requestData.put("amount", consumption.getAmount());
			requestData.put("cardSequenceNo", consumption.getCardSequenceNo());
			requestData.put("icSystemRelated", consumption.getIcSystemRelated());
			requestData.put("dateExpiration", consumption.getDateExpiration());
			try {
				// If compressing the bitmap throws, the "sign" key is simply left out of the
				// request.
				requestData.put("sign", EncodeUtil.bytesToHexString(Bitmap2Bytes(baseBitmap)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestData.put("location", MyApplication.getInstance().get("location"));
			
			// A non-blank typed password replaces the "pin" value put earlier from consumption, so
			// this put has to come after that one.
			if(!et_password.getText().toString().trim().equals("")){
				requestData.put("pin", et_password.getText().toString().trim());
			}
			HttpPostUtil httPostUtil = null;
			try {
				httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.POST, "purchase");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			// The dialog is already dismissed here, so a null or empty reply only shows the
			// network toast and keeps the screen open.
			if (result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					Intent intent = new Intent(MemberPasswordSignatureActivity.this,PayResultPageActivity.class);
					String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
					Purchase purchase = JacsonUtils.json2T(reqData, Purchase.class);
					// The parsed purchase is stored in the session under "purchase" before either
					// response code is checked.
					AndroidSessionUtils.put("purchase", purchase);
					// Success needs both codes to be "00": the outer code from ResultData and the
					// inner one from Purchase. An inner failure reports purchase.getReason(),
					// while the other cases report the outer responseInfo.
					if ("00".equals(r.getResponseCode())) {
						if ("00".equals(purchase.getResponseCode())) {
							intent.putExtra("flag", true);
							intent.putExtra("result", r.getResponseInfo());
						} else {
							intent.putExtra("flag", false);
							intent.putExtra("result", purchase.getReason());
						}
						mLocation.stop();
						startActivity(intent);
					} else {
						intent.putExtra("flag", false);
						intent.putExtra("result", r.getResponseInfo());
						mLocation.stop();
						startActivity(intent);
					}
					finish();
				} catch (Exception e) {
					Toast.makeText(MemberPasswordSignatureActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MemberPasswordSignatureActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 手写签名
	 */
	public static MemberPasswordSignatureActivity instance;
	private Consumption consumption;
	private Boolean signed = false; //表示是否已签名，false表示未签名
	private int startX; //滑动起始点横坐标
	private int startY; //滑动起始点纵坐标
	private Bitmap baseBitmap; //签名画布所用的bitmap
	private Canvas canvas; //以bitmap为底的画布
	private Paint paint;
	
    /**
     * DOWN records the start point. Each MOVE draws a segment from the last point to the current
     * one and then advances the start, so a stroke becomes a chain of short lines. Returning true
     * keeps the MOVE events coming.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	//得到触屏事件
        switch(event.getAction()) { 
	        case MotionEvent.ACTION_DOWN:
	            startX = (int) event.getX();
	            startY = (int) event.getY();
	            break;
	        case MotionEvent.ACTION_UP:
	            break;
	        case MotionEvent.ACTION_MOVE:
	            int stopX = (int) event.getX();
	            int stopY = (int) event.getY();
	            // A move sets signed only if it exceeds 2 pixels on either axis; from (10,10),
	            // moving to (12,11) does not set it, but moving to (13,10) does.
	            if(Math.abs(stopX - startX) > 2 || Math.abs(stopY - startY) > 2){
	            	signed = true;
	            	canvas.drawLine(startX, startY, stopX, stopY, paint);
	            }
	            if (signed){
	            	canvas.drawLine(startX, startY, stopX, stopY, paint);
	    		}
	            // The start point advances on every move, even when no segment was drawn.
	            startX = (int) event.getX();
	            startY = (int) event.getY();
	            //重新设置图片，将签名绘制在原始图片中，再更新ImageView。
	    		iv_pic.setImageBitmap(baseBitmap);
	    		break;
        }
    	return true;
    }
	
	/**
	 * Encodes the bitmap as PNG, which is lossless, so the quality value of 100 has no effect on
	 * the output.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] tmp = baos.toByteArray();
		baos.flush();
		baos.close();
		return tmp;

	}
	
	/**
	 * Reads 4096-byte chunks until read returns -1 and decodes each chunk on its own with the
	 * platform default charset.
	 */
	public static String inputStream2String(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}
}
