/*
 * Withdraws money from one account type chosen by the caller. onCreate reads the withdrawtype and
 * backActivity extras, then sends async requests for the settlement account (flag 2) and, except
 * for the 会员 type, the withdrawal rules (flag 0). The rules are cached in AndroidSessionUtils, and
 * calculateResult uses them to show a net total while the amount is typed or after a coupon
 * returns from DiscountActivity. Submitting sends that net total and the coupon code (flag 1); a
 * success response leaves through onBackPressed. An inner RoundProgressBar draws a ring at a fixed
 * 95% progress.
 */
package com.dallevex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.DecimalInputView;
import com.lx.helper.MyApplication;
import com.lx.helper.UIhelper;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.SettleAccountInfo;
import com.dallevex.model.message.WithdrawQuery;
import com.dallevex.model.message.WithdrawRuleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 金额转账
 */
public class WithdrawDepositPageActivity extends AllBaseActivity implements
		View.OnClickListener {

	/**
	 * The caller's name. "PartnerActivity" stops onBackPressed from opening MoneyBagActivity.
	 */
	private String backActivity;
	
	private TextView result_text;
	private DecimalInputView input_view;


	
	/**
	 * A label from the intent. It builds the title, is mapped to an accountType code in requests,
	 * and "会员" switches to the local fee rule in the text watcher.
	 */
	private String withdrawtype;

	


	/**
	 * Set by calculateResult from the coupon field and sent as couponCode. It stays empty until a
	 * calculation reaches that step.
	 */
	private String Card_Coupon = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_deposit_page_activity_layout);
		
		// Both extras must be read before init(), because init() branches on withdrawtype.
		withdrawtype = CurrentAppOption.geIntentExtra(this, "withdrawtype");
		backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");
		init();
		
		
		
		initView();
		initListener();

	}

	private void initView() {
	    
		
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), withdrawtype+"提现");
		
		UIhelper.fixUINormalFirstRow(findViewById(R.id.card_number));
		UIhelper.fixUINormalLinearRow(findViewById(R.id.line_one));
		UIhelper.fixUINormalRow(findViewById(R.id.withdraw_deposit_activity_amount));
        UIhelper.fixUINormalSelectFirstRow(findViewById(R.id.card_coupon),findViewById(R.id.card_coupon_select));
		UIhelper.fixUINormalBtn(findViewById(R.id.commit));
	
		
		CurrentAppOption.fixTextSize(findViewById(R.id.card_number), 24, Color.TRANSPARENT, Color.parseColor("#7C7C7C"));
		
	}

	private void initListener() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.withdraw_deposit_activity_main_address_btn)
				.setOnClickListener(this);
		findViewById(R.id.withdraw_deposit_discount_choose).setOnClickListener(this);
		
	}

	private void init() {
		// The 会员 type needs no rules request, because its fee is computed locally in
		// afterTextChanged.
		if(!"会员".equals(withdrawtype)){
			new GetDataAsyncTask(0).execute("");
		}
		new GetDataAsyncTask(2).execute("");
		result_text = (TextView) findViewById(R.id.totalText);
		input_view = (DecimalInputView) findViewById(R.id.withdraw_deposit_activity_amount);
		input_view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

				if("会员".equals(withdrawtype)){
					if (editable.toString() == null
							|| editable.toString().length() == 0) {
						result_text.setText("0.00");
						return;
					}
					// Throws on text like "." if DecimalInputView lets it through; the result is
					// shown rounded to two decimals, as calculateResult does.
					double result = Double.parseDouble(editable.toString());
					// Examples: 1.5 is shown unchanged; 100 shows 98.0 after a flat 2 is deducted;
					// 600 shows 600.0 with nothing deducted.
					if (result < 2) {
						result_text.setText("" + result);
					}else if(result<=500){
						result_text.setText("" + Double.parseDouble(CurrentAppOption.get2SitDouble(result - 2)));
					}else{
						result_text.setText("" +result);
					}
					
				}else{
					if (editable.toString() == null
							|| editable.toString().length() == 0) {
						result_text.setText("0.00");
						return;
					}
					// calculateResult returns -1 without writing totalText when the amount is zero
					// or the rules are not cached yet, so that -1.0 is shown here.
					double result = calculateResult();
					result_text.setText("" + result);
				}
				
			}
			
		});
	   
		// 进度圆环
		FrameLayout frame = (FrameLayout) findViewById(R.id.back_ground_image);
		
		FrameLayout.LayoutParams tparams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// The frame's own layout width and height are copied so the ring fills the frame. This
		// needs explicit pixel sizes in the frame's layout params.
		tparams.width=frame.getLayoutParams().width;
		tparams.height=frame.getLayoutParams().height;
		
		// Both stroke widths are one fifteenth of the frame width. Example: a 300 px frame gives
		// 20 px strokes.
		RoundProgressBar rpb = new RoundProgressBar(this, tparams.width / 15,
				tparams.width / 15);
		rpb.setProgress(95);
		frame.addView(rpb, tparams);
		
	}



	@Override
	public void onBackPressed() {
		if (input_view != null) {
			input_view.hideKeyboard();
		 }
		CurrentAppOption.appDing();
		
		// Unless the screen came from PartnerActivity, the wallet screen is reopened; the activity
		// finishes either way.
		if(!"PartnerActivity".equals(backActivity)){
			 Intent intent=new Intent(this,MoneyBagActivity.class);
			 startActivity(intent);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {   
		switch (v.getId()) {
		case R.id.mer_detial_back:
			this.onBackPressed();
			break;
		case R.id.withdraw_deposit_discount_choose:
			
			if (input_view != null) {
				input_view.hideKeyboard();
			 }
								
			// Request code 0 is the only case handled in onActivityResult.
			Intent intent =new Intent(WithdrawDepositPageActivity.this, DiscountActivity.class);				
			intent.putExtra("backActivity", "WithdrawDeposit");
			startActivityForResult(intent, 0);	
			
			break;
		case R.id.withdraw_deposit_activity_main_address_btn:
			if (input_view != null) {
				input_view.hideKeyboard();
			 }
			// Submits the shown net total as the amount, not the typed gross amount. An empty or
			// non-positive total ("0.00", or calculateResult's -1 before the rules load) is not sent.
			if(result_text.getText()!=null&&result_text.getText().length()!=0
					&&Double.parseDouble(result_text.getText().toString())>0){
			new GetDataAsyncTask(1).execute(result_text.getText().toString()+"");
			if (input_view != null) {
				input_view.hideKeyboard();
			 }
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result is used only when it carries both CouponNo and Amount; otherwise the coupon
		// fields stay as they were.
		if (data != null &&data.hasExtra("CouponNo") && data != null&&data.hasExtra("Amount")) {
		
 			String CouponNo = data.getStringExtra("CouponNo");
 			String Amount = data.getStringExtra("Amount");
			
			switch (requestCode) {
			case 0:
				String num = data.getExtras().getString("num");

				CurrentAppOption.setViewString(
						findViewById(R.id.withdraw_deposit_discount_id), CouponNo);
				CurrentAppOption.setViewString(
						findViewById(R.id.withdraw_deposit_discount_amount), Amount);
				// Recalculating makes the total reflect the new coupon and stores its number in
				// Card_Coupon for submission.
				calculateResult();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 提现请求
	 */
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Selects the request: 0 for rules, 1 for withdraw, 2 for settlement account. The same
		 * value chooses the response handling in onPostExecute.
		 */
		private int flag = 0;

		public GetDataAsyncTask(int type) {
			flag = type;
		}

		@Override
		protected void onPreExecute() {
			
				}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if anything throws, and onPostExecute treats an empty result as a
			// network failure.
			String result = "";
			// 提交表单
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();

				HttpPostUtil httPostUtil = null;
				if (flag == 0) {
					Log.e("flag", "0");
					requestData.put("accountId",
							MyApplication.getInstance().accountid);
					// Maps the label to the server's accountType code. A label matching none of
					// these adds no accountType key.
					if ("T+0".equals(withdrawtype)) {
						requestData.put("accountType", "T0");
					}
					if ("T+1".equals(withdrawtype)) {
						requestData.put("accountType", "T1");
					}
					
					if ("D+0".equals(withdrawtype)) {
						requestData.put("accountType", "D0");
					}
					
					if ("佣金".equals(withdrawtype)) {
						requestData.put("accountType", "CM");
					}
					
					if ("会员".equals(withdrawtype)) {
						requestData.put("accountType", "MEMBER");
					}
					
					if ("微信".equals(withdrawtype)) {
						requestData.put("accountType", "WECHAT");
					}
					
					
					
					
					
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"withdrawRuleInfo");
				}
				if (flag == 1) {
					Log.e("flag", "1");
					requestData.put("accountId",
							MyApplication.getInstance().accountid);
					if ("T+0".equals(withdrawtype)) {
						requestData.put("accountType", "T0");
					}
					if ("T+1".equals(withdrawtype)) {
						requestData.put("accountType", "T1");
					}
					
					if ("D+0".equals(withdrawtype)) {
						requestData.put("accountType", "D0");
					}
					
					if ("佣金".equals(withdrawtype)) {
						requestData.put("accountType", "CM");
					}
					
					if ("会员".equals(withdrawtype)) {
						requestData.put("accountType", "MEMBER");
					}
					
					
					if ("微信".equals(withdrawtype)) {
						requestData.put("accountType", "WECHAT");
					}
					
					
					// params[0] is the net total string passed from onClick, not the typed gross
					// amount.
					requestData.put("amount", params[0]);
					requestData.put("couponCode", Card_Coupon);
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"withdraw");
				}
				
				if (flag == 2) {
					Log.e("flag", "2");
					
					requestData.put("customerNo",
							MyApplication.getInstance().customerno);
				
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"settleAccountInfo");
				}
				
				// With a flag other than 0, 1 or 2, httPostUtil stays null. The send then throws
				// at the latest, and the catch turns that into an empty result.
				RequestParamsUtil.genRequestData(httPostUtil, requestData);

				result = httPostUtil.doSend();
			} catch (Exception e) {

				
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if (result != null && !result.isEmpty()) {
				try {
					// The envelope's responseData is decoded by parseResponseData. Response code
					// "00" means success, and anything else shows the server's info with the
					// decoded data.
					ResultData r = JacsonUtils.json2T(result,
							ResultData.class);
					String reqData = RequestParamsUtil
							.parseResponseData(r.getResponseData());

					if ("00".equals(r.getResponseCode())) {
						if (flag == 0) {

							WithdrawRuleInfo wri=JacsonUtils.json2T(reqData,WithdrawRuleInfo.class);
							String str="";
							// Caches the rules under the key that calculateFee reads back.
							AndroidSessionUtils.put("withdrawRuleInfo", wri);
							str+="单笔提现上限"+wri.getMaxAmount()+"    ";
							str+="单笔提现下限"+wri.getMinAmount()+"    \n";
							str+="日限次数"+wri.getDayMaxCount()+"    ";
							str+="费率"+wri.getRate()+"    \n";
							str+="固定手续费"+wri.getFixedFee()+"  ";
							str+="手续费上限"+wri.getUpperLimitFee()+"  ";
							str+="手续费下限"+wri.getLowerLimitFee()+"  ";
							
							CurrentAppOption.setViewString(findViewById(R.id.withdraw_rule_info_text), str);
						}
						if (flag == 1) {

							WithdrawQuery wq=JacsonUtils.json2T(reqData,WithdrawQuery.class);
							AndroidSessionUtils.put("withdraw", wq);
							
							// A successful withdrawal leaves the same way the Back button does.
							onBackPressed();
						}
						
						
						if (flag == 2) {

							SettleAccountInfo sai=JacsonUtils.json2T(reqData,SettleAccountInfo.class);
							AndroidSessionUtils.put("settleAccountInfo", sai);
							
							
							CurrentAppOption.setViewString(findViewById(R.id.card_number), sai.getBankAccountName()+" "+sai.getBankAccountNo()+" (1-20分钟内到帐)");
						}
						
						
					} else {

						Toast.makeText(WithdrawDepositPageActivity.this,
								r.getResponseInfo() + "  " + reqData,
								Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}

				} catch (Exception e) {

					// Any exception while parsing the response or updating views ends up here.
					Toast.makeText(WithdrawDepositPageActivity.this,
							"返回数据格式错误~", Toast.LENGTH_SHORT).show();
					
				}

			} else {

				Toast.makeText(WithdrawDepositPageActivity.this,
						"请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				
			}
		}
	}

	/**
	 * 计算费用
	 * 
	 * @param total
	 * @return 无提现规则时返回-1
	 */
	public double calculateFee(double total) {
		// Returns -1 while the rules are not cached, for example before the flag 0 request
		// completes or for the 会员 type, which never requests them.
		WithdrawRuleInfo wri=(WithdrawRuleInfo) AndroidSessionUtils.get("withdrawRuleInfo");
		 if(wri==null){
			 return -1;
		 }
		 
		return calculateFee(wri.getComputeMode(),total,wri.getRate(),wri.getFixedFee(),wri.getUpperLimitFee(),wri.getLowerLimitFee());
	}
	
	/**
	 * 根据固定费用，手续费，来计算
	 */
	public double calculateFee(String computeMode,double total, double  rate,double  fixedFee,double  upperLimitFee,double   lowerLimitFee) {
		 // A non-zero fixed fee replaces the rate-based fee. The upper cap is applied first, then
		 // the lower floor, so the floor wins if it exceeds the cap. Example: total 1000, rate
		 // 0.006, no fixed fee, cap 5, floor 2 gives 6, capped to 5.
		 double currentfee=total*rate;
		 currentfee=fixedFee!=0?fixedFee:currentfee;
		 
		 if(currentfee>upperLimitFee){
			 currentfee=upperLimitFee;
		 }
		 
		 if(currentfee<lowerLimitFee){
			 currentfee=lowerLimitFee;
		 }
		 return currentfee;
	}

	/**
	 * 计算优惠券费用
	 * 
	 * @param total
	 * @param disamount
	 * @param fee
	 */
	public double calculateDiscount(double total, double disamount, double fee) {
		// The coupon offsets the fee only up to the fee's size. Example: total 100, fee 5, coupon
		// 3 gives 98; a coupon of 6 gives 100, and the excess is not added.
		return disamount < fee ? total - (fee - disamount) : total;
	}
	
	
	/**
	 * 计算结果
	 */
	public double calculateResult() {
		
		double result = 0.00;
		String amount = CurrentAppOption.getViewString(findViewById(R.id.withdraw_deposit_activity_amount));
		// Empty or near-zero amounts return -1 before any fee lookup, leaving totalText untouched.
		if (amount == null || amount.length() == 0
				|| Double.parseDouble(amount)<0.00001) {
			return  -1;
		}
		
		double fee = calculateFee(Double.parseDouble(amount));
		
		// Passes on calculateFee's -1 for missing rules.
		if(fee<-0.0001){
			return fee;
		}
		
		String couponNo = CurrentAppOption.getViewString(findViewById(R.id.withdraw_deposit_discount_id));
		
		String cpuponAmount = CurrentAppOption.getViewString(findViewById(R.id.withdraw_deposit_discount_amount));
		Card_Coupon = couponNo;
		
		// The label is written even when no coupon amount is set.
		CurrentAppOption.setViewString(findViewById(R.id.card_coupon_select), "折扣金额"+cpuponAmount+"元");
		
		if (cpuponAmount != null && cpuponAmount.length() != 0) {
			result = calculateDiscount(Double.parseDouble(amount),
					Double.parseDouble(cpuponAmount), fee);
		} else {

			result = Double.parseDouble(amount) - fee;
		}
		
		// The value is normalised to two decimals through get2SitDouble's string form before being
		// shown and returned.
		result=Double.parseDouble(CurrentAppOption.get2SitDouble(result));
		CurrentAppOption.setViewString(findViewById(R.id.totalText), result+"");
		return result;
	}
	
	
	/**
	 * A view that draws a transparent outer ring, then a yellow background ring of the same
	 * radius, then a progress arc starting at -135 degrees.
	 */
	class RoundProgressBar extends View {

		private int progress;

		private Paint paint = new Paint();
		/**
		 * 圆环的颜色
		 */
		private int roundColor;
		/**
		 * 圆环进度的颜色
		 */
		private int roundProgressColor = Color.parseColor("#FFFC6746");

		private int roundBackColor = Color.YELLOW;
		/**
		 * 中间进度百分比的字符串的颜色
		 */
		private int textColor;

		/**
		 * 中间进度百分比的字符串的字体
		 */
		private float textSize;

		/**
		 * 圆环的宽度
		 */
		private float roundWidth;
		private float roundBackground;

		private int max;

		private boolean textIsDisplayable;

		private int style;
		public static final int STROKE = 0;
		public static final int FILL = 1;

		public RoundProgressBar(Context context, float rWidth, float rRound) {

			super(context);
			roundColor = Color.TRANSPARENT;
			textColor = Color.WHITE;
			textSize = 60;
			roundWidth = rWidth;
			roundBackground = rRound;
			max = 100;
			textIsDisplayable = true;
			style = STROKE;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			/**
			 * 画最外层的大圆环
			 */
			int centre = getWidth() / 2; // 获取圆心的x坐标
			// Subtracting half the stroke keeps the ring inside the view. Example: a width of 300
			// with a 20 px stroke gives centre 150 and radius 140.
			int radius = (int) (centre - roundWidth / 2); // 圆环的半径
			paint.setColor(roundColor); // 设置圆环的颜色
			paint.setStyle(Paint.Style.STROKE); // 设置空心
			paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
			paint.setAntiAlias(true); // 消除锯齿
			canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

			paint.setColor(roundBackColor); // 设置圆环的颜色
			paint.setStyle(Paint.Style.STROKE); // 设置空心
			paint.setStrokeWidth(roundBackground); // 设置圆环的宽度
			paint.setAntiAlias(true); // 消除锯齿
			canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

			/**
			 * 画最外层的大圆弧
			 */
			// 设置进度是实心还是空心
			paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
			paint.setColor(roundProgressColor); // 设置进度的颜色
			RectF oval = new RectF(centre - radius, centre - radius, centre
					+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

			switch (style) {
			case STROKE: {
				paint.setStyle(Paint.Style.STROKE);
				// The sweep uses integer arithmetic. Example: progress 95 with max 100 gives 342
				// degrees.
				canvas.drawArc(oval, -135, progress * 360 / max, false, paint); // 根据进度画圆弧
				break;
			}
			case FILL: {
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				if (progress != 0)
					canvas.drawArc(oval, -135, progress * 360 / max, true, paint); // 根据进度画圆弧
				break;
			}
			default:break;
			}

		}

		public synchronized int getMax() {
			return max;
		}

		/**
		 * 设置进度的最大值
		 * 
		 * @param max
		 */
		public synchronized void setMax(int max) {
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
		 * 
		 * @param progress
		 */
		public synchronized void setProgress(int progress) {
			// Negative progress is rejected, and values above max are clamped to max.
			// postInvalidate allows the call from any thread.
			if (progress < 0) {
				throw new IllegalArgumentException("progress not less than 0");
			}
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

		public float[] roteation(int center, int x, int y) {
			Matrix matrix = new Matrix();
			matrix.preRotate(7200 / max);
			float[] values = new float[10];
			matrix.getValues(values);
			float dx = x - center / 2 * values[0] - center / 2 * values[1];
			float dy = y - center / 2 * values[3] - center / 2 * values[4];
			return new float[] { dx, dy };
		}
	}
	
	
}
