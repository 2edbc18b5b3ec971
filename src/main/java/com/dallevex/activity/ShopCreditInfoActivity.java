/*
 * Shows the signed-in customer's credit score as a number and a ring gauge, plus a level image.
 * onCreate reads the backActivity extra, builds a Handler whose message 1 runs showMessage, then
 * init sets the level image from the CustomerInfo already in the session. initView wires the two
 * clicks and starts GetDataAsyncTask. The task fetches "customerInfo" for the application's
 * customer number; on code "00" it stores the result in the session under "customerInfo" and sends
 * message 1, so showMessage draws from that fresh value.
 */
package com.dallevex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.LeveLMessage;
import com.dallevex.model.message.CustomerInfo;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ShopCreditInfoActivity extends AllBaseActivity implements View.OnClickListener {

	/**
	 * Screen to return to; only the value "ShopManageActivity" changes what onBackPressed starts.
	 */
	String backActivity = "";
	Handler handler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);/* 调用父类的onCreate */
        setContentView(R.layout.shop_credit_info_activity_layout);/* 装载xml界面布局 */

        backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");
		// Created before initView starts the task, because onPostExecute sends to this field;
		// built on the main thread, so handleMessage runs there too.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						showMessage();
						break;

					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		init();/* 初始化 */
		initView();/* 初始化窗口空间 */
		
	}
	
	/**
	 * 展示信息
	 */
	private void showMessage() {
		// Reads the value GetDataAsyncTask stored just before sending message 1.
		CustomerInfo customerinfo = (CustomerInfo)AndroidSessionUtils.get("customerInfo");
		if (customerinfo != null) {
			CurrentAppOption.setViewString(findViewById(R.id.yuantextone),""+customerinfo.getCustomerScore());
		}
		FrameLayout frame = (FrameLayout)findViewById(R.id.yuanhuan);
		FrameLayout.LayoutParams tparams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		tparams.gravity = Gravity.CENTER;
		// Uses the frame's layout width and height in pixels, so the frame needs a fixed size.
		// Example: a 330 px frame gives a 300 px bar, a 300/8 = 37 px ring stroke (integer
		// division) and needleWidth 300.
		tparams.width = frame.getLayoutParams().width - 30;
		tparams.height = frame.getLayoutParams().height - 30;
		RoundProgressBar rpb = new RoundProgressBar(ShopCreditInfoActivity.this,
						tparams.width/8,
						tparams.width);
		if (customerinfo != null) {
			// Integer division maps the score onto the bar's 0–100 range: a score of 850 gives 85;
			// anything above 1000 is clamped to 100 by setProgress, and a result below 0 makes it
			// throw.
			rpb.setProgress(customerinfo.getCustomerScore()/10);
		}
		// A new bar is added on each message 1, on top of any bar already in the frame.
		frame.addView(rpb, tparams);
		
	}


	/**
	 * 初始化
	 */
	private void init() {
		// Precondition: an earlier screen must have stored a CustomerInfo in the session,
		// otherwise getCustomerLevel is called on null.
		CustomerInfo customerinfo = (CustomerInfo)AndroidSessionUtils.get("customerInfo");
		CurrentAppOption.setViewImage(findViewById(R.id.jibie), LeveLMessage.getUserLevel(4, customerinfo.getCustomerLevel()));/* 这里放置商家等级 */
	}

	/**
	 * 初始化窗口控件信息
	 */
	private void initView() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);/* 返回 */
		findViewById(R.id.tisheng).setOnClickListener(this);/* 提升信用 */
		
		// The "" argument is not read; doInBackground takes the customer number from
		// MyApplication.
		new GetDataAsyncTask().execute("");/* 调用加载数据方法 */
		
	}

	/**
	 * 重写返回键
	 */
	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		// Only this branch starts another activity; in every case finish closes this screen.
		if ("ShopManageActivity".equals(backActivity)) {
			Intent intent = new Intent(this,ShopManageActivity.class);
	        startActivity(intent);
		}else {
			Intent intent = new Intent(this, HomePageFragmentActivity.class);
		}
        
        finish();
	}
	
	/**
	 * 控件点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mer_detial_back:/* 返回 */
				onBackPressed();
				break;
			case R.id.tisheng:/* 提升信用点 */
				Intent intent = new Intent(this, ShopCreditRiseActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 加载数据异步
	 */
	class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		
		/**
		 * Sent as message.what; it must match case 1 in the handler for the display to update.
		 */
		int flag = 1;

		/**
		 * 后台处理方法
		 */
		@Override
		protected String doInBackground(String... params) {
			// Stays empty if the request throws, which onPostExecute treats as no data.
			String responseString = "";/* 服务器反馈数据 */

			try {
				Map<String, Object> requestData = new HashMap<String, Object>(); /* 请求数据 */
				HttpPostUtil httPostUtil = new HttpPostUtil(/* Http post通讯 */
								HttpPostUtil.HttpMethod.GET, /* get方法查询 */
								"customerInfo");

				requestData.put("customerNo", MyApplication.getInstance().customerno);
				
				RequestParamsUtil.genRequestData(httPostUtil, requestData); /* 组装数据 */
				
				responseString = httPostUtil.doSend(); /* 发包 */
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return responseString;
		}
		
		/**
		 * 显示数据
		 */
		@Override
		protected void onPostExecute(String result) {
			
			// Guards against doSend returning null.
			if(result == null){
				return;
			}
			if(!result.isEmpty()){
				try {
					ResultData r = JacsonUtils.json2T(result,ResultData.class);
					// Only response code "00" updates the session and triggers the display; other
					// codes, parse errors and empty replies leave the screen unchanged with no
					// message.
					if("00".equals(r.getResponseCode())){
						String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
						CustomerInfo customerinfo = JacsonUtils.json2T(reqData, CustomerInfo.class);
						AndroidSessionUtils.put("customerInfo", customerinfo);
						Message message = new Message();
						message.what = flag;
						handler.sendMessage(message);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Draws a grey ring and, over it, an amber arc starting at twelve o'clock whose sweep is
	 * progress/max of a full turn.
	 */
	class RoundProgressBar extends View {
		
		/**
		 * 当前进度
		 */
		private int progress;
		
		/**
		 * 最大进度
		 */
		private int max;
		
		/**
		 * Select the arc style in onDraw; the constructor always sets STROKE and no setter changes
		 * it.
		 */
		public static final int STROKE = 0;
		public static final int FILL = 1;
		/**
		 * Set by the constructor; onDraw does not read it.
		 */
		public int needleWidth = 0;

		/**
		 * 画笔对象
		 */
		private Paint paint = new Paint();

		/**
		 * 圆环的颜色
		 */
		private int roundColor = Color.parseColor("#FF7C7C7C");

		/**
		 * 圆环进度的颜色
		 */
		private int roundProgressColor = Color.rgb(255, 191, 0);

		/**
		 * 中间进度百分比的字符串的颜色
		 */
		private int textColor = Color.WHITE;

		/**
		 * 中间进度百分比的字符串的字体
		 */
		private float textSize = 60;

		/**
		 * 圆环的宽度
		 */
		private float roundWidth;

		/**
		 * 是否显示中间的进度
		 */
		private boolean textIsDisplayable;

		/**
		 * 进度的风格，实心或者空心
		 */
		private int style;

		/**
		 * rWidth becomes the ring stroke width; max starts at 100.
		 */
		public RoundProgressBar(Context context, float rWidth, int needleWidth) {
			super(context);
			roundWidth = rWidth;
			max = 100;
			textIsDisplayable = true;
			style = STROKE;
			this.needleWidth = needleWidth;

		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Centre and radius come from the width alone, so the view is drawn as a square;
			// showMessage makes width and height both frame size minus 30.
			int centre = getWidth() / 2; // 获取圆心的x坐标
			// Inset by half the stroke so the stroke stays inside the view. Example: width 300,
			// stroke 37 gives centre 150 and radius (int)(150 - 18.5) = 131.
			int radius = (int) (centre - roundWidth / 2); // 圆环的半径
			paint.setColor(roundColor); // 设置圆环的颜色
			paint.setStyle(Paint.Style.STROKE); // 设置空心
			paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
			paint.setAntiAlias(true); // 消除锯齿
			canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
			// 当前进度的百分比
			int percent = (int) (((float) progress / (float) max) * 100);
			if (textIsDisplayable && percent != 0 && style == STROKE) {
			}

			paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
			paint.setColor(roundProgressColor); // 设置进度的颜色
			// Same bounds as the ring, so the progress arc lies exactly on it.
			RectF oval = new RectF(centre - radius, centre - radius, centre + radius,
							centre + radius); // 用于定义的圆弧的形状和大小的界限

			switch (style) {
				case STROKE: {
					paint.setStyle(Paint.Style.STROKE);
					// Integer sweep: progress 85 with max 100 gives 360*85/100 = 306 degrees.
					canvas.drawArc(oval, -90, 360 * progress / max, false,
									paint); // 根据进度画圆弧
					break;
				}
				case FILL: {
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					// With useCenter true the arc is drawn as a filled wedge; zero progress draws
					// nothing.
					if (progress != 0)
						canvas.drawArc(oval, -90, 360 * progress / max, true,
										paint); // 根据进度画圆弧
					break;
				}
				default:
					break;
			}

		}

		public synchronized int getMax() {
			return max;
		}

		/**
		 * 设置进度的最大值
		 */
		public synchronized void setMax(int max) {
			// Zero is accepted; only negative values are rejected.
			if (max < 0) {
				throw new IllegalArgumentException("max not less than 0");
			}
			this.max = max;
		}

		/**
		 * 获取进度.需要同步
		 */
		public synchronized int getProgress() {
			return progress;
		}

		/**
		 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
		 */
		public synchronized void setProgress(int progress) {
			if (progress < 0) {
				throw new IllegalArgumentException("progress not less than 0");
			}
			// Values above max are clamped first, so the following check always passes and the
			// view is redrawn; postInvalidate may be called from any thread.
			if (progress > max) {
				progress = max;
			}
			if (progress <= max) {
				this.progress = progress;
				postInvalidate();
			}

		}

		public int getCricleColor() {
			return roundColor;
		}

		public void setCricleColor(int cricleColor) {
			roundColor = cricleColor;
		}

		public int getCricleProgressColor() {
			return roundProgressColor;
		}

		public void setCricleProgressColor(int cricleProgressColor) {
			roundProgressColor = cricleProgressColor;
		}

		public int getTextColor() {
			return textColor;
		}

		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}

		public float getTextSize() {
			return textSize;
		}

		public void setTextSize(float textSize) {
			this.textSize = textSize;
		}

		public float getRoundWidth() {
			return roundWidth;
		}

		public void setRoundWidth(float roundWidth) {
			this.roundWidth = roundWidth;
		}

		@SuppressLint("FloatMath")
		public float[] roteation(int center, int x, int y) {
			Matrix matrix = new Matrix();
			// Integer division; with max 100 the rotation is 72 degrees.
			matrix.preRotate(7200 / max);

			float[] values = new float[10];
			matrix.getValues(values); // 获取数组数据

			// 计算旋转之后的a点位置
			float dx = x - center / 2 * values[0] - center / 2 * values[1];
			// Subtracts the rotated offset of (center/2, center/2) from the point, using the
			// matrix's scale and skew entries; center/2 is integer division.
			float dy = y - center / 2 * values[3] - center / 2 * values[4];

			return new float[]{dx, dy};
		}

		/**
		 * Returns a height-by-height bitmap holding an amber filled triangle with its apex at top
		 * centre.
		 */
		public Bitmap getTrangle(int center, int height) {
			Path path = new Path();
			path.reset();
			path.moveTo(height / 2, 0);
			path.lineTo(0, height);
			path.lineTo(height, height);
			path.close(); // 使这些点构成封闭的多边形
			Paint paintBitmap = new Paint();
			paint.setAntiAlias(true); // 消除锯齿
			Bitmap bitmap = Bitmap.createBitmap(height, height,
							Bitmap.Config.ARGB_4444);
			Canvas canvasBitmap = new Canvas(bitmap);
			paintBitmap.setColor(Color.WHITE);
			// Alpha 0 makes the background rectangle fully transparent, so only the triangle is
			// visible.
			paintBitmap.setAlpha(0);
			canvasBitmap.drawRect(0, 0, height, height, paintBitmap);
			paintBitmap.setColor(Color.rgb(255, 191, 0));
			paintBitmap.setAlpha(255);
			paintBitmap.setStyle(Paint.Style.FILL);
			canvasBitmap.drawPath(path, paintBitmap);
			return bitmap;
		}
	}

}
