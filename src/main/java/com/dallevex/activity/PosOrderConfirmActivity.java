/*
 * Confirms and pays for a POS device order. onCreate reads the product from the intent and fills
 * the receiver fields from the session's customer info. Unless the product ships free ("Y"), it
 * fetches carrier options in the background and preselects the first. The quantity dialog and the
 * carrier picker both end in checkAmount, which recomputes unit price times count plus freight.
 * Submitting posts the order through buyPos; on a "00" reply it signs an Alipay order string, runs
 * PayTask on its own thread and hands the result to mHandler, which opens the result screen and
 * closes this one.
 */
package com.dallevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dallevex.R;
import com.dallevex.alipay.AlipayUtils;
import com.dallevex.alipay.PayResult;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.message.CommonModel;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.view.BuyNumberDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosOrderConfirmActivity extends Activity  implements View.OnClickListener{

	private TextView jia_ge,jian_jie,pos_name,submit,amount_tv,address_more,numbers_label,numbers;
	private TextView logistics_name,logistics_price;
	private ImageView returnBack,chan_pin_img,findMore;
	private EditText person_name,phone_number,address_ev;
	/**
	 * Assigned in setData from the "posProductDetail" intent extra; onCreate dereferences it right
	 * after, so the extra must be present.
	 */
	private CommonModel posProductDetail;
	/**
	 * Stays 0 when the product price does not parse, because setData swallows the exception.
	 */
	private double price;
	BuyNumberDialog buyNumberDialog;
	/**
	 * Filled by LogisticsQueryAsyncTask and shown, in this order, as the rows of the carrier
	 * picker.
	 */
	private List<CommonModel> logisticsList;
	/**
	 * Chosen carrier; submit refuses to send while it is null, and checkAmount adds its price to
	 * the total.
	 */
	private CommonModel currLogistics;
	
	public ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.posorder_confirm_activity);
		// Images are cached on disk only, not in memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		
		// initView must run before setData because setData writes into the views, and setData must
		// run before the shipping checks because it assigns posProductDetail.
		initView();
		setListener();
		setData();
		
		// The two tests are complementary: any value other than "Y", null included, starts the
		// remote carrier query, while "Y" installs a fixed zero-cost "BY" carrier so submit and
		// checkAmount never meet a null carrier.
		if(!"Y".equals(posProductDetail.getHasShipping())){
			new LogisticsQueryAsyncTask().execute();
		}
		if("Y".equals(posProductDetail.getHasShipping())){
			currLogistics= new CommonModel();
			currLogistics.setLogistics("BY");
			currLogistics.setPrice("0");
		}
	}

	private void initView() {
		address_more=(TextView) findViewById(R.id.address_more);
		findMore=(ImageView) findViewById(R.id.find_more);
		returnBack=(ImageView) findViewById(R.id.mer_detial_back);
		jian_jie=(TextView) findViewById(R.id.jian_jie);
		pos_name=(TextView) findViewById(R.id.pos_name);
		chan_pin_img=(ImageView) findViewById(R.id.chan_pin);
		numbers=(TextView) findViewById(R.id.numbers);
		numbers_label=(TextView) findViewById(R.id.numbers_label);
		jia_ge=(TextView) findViewById(R.id.jia_ge);
		submit=(TextView) findViewById(R.id.submit);
		logistics_name=(TextView) findViewById(R.id.logistics_name);
		logistics_price=(TextView) findViewById(R.id.logistics_price);
		address_ev=(EditText)findViewById(R.id.address_ev);
		person_name=(EditText) findViewById(R.id.person_name);
		phone_number=(EditText) findViewById(R.id.phone_number);
		amount_tv=(TextView)findViewById(R.id.amount_tv);
		
		@SuppressWarnings("deprecation")
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.product_1);
		// The bundled product_1 drawable is decoded only for its height, so the product image row
		// is sized to that picture whatever image ends up in it.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, bitmap.getHeight());
		chan_pin_img.setLayoutParams(params);
		
	}
	
	private void setListener() {
		address_more.setOnClickListener(this);
		findMore.setOnClickListener(this);
		returnBack.setOnClickListener(this);
		submit.setOnClickListener(this);
		numbers.setOnClickListener(this);
		numbers_label.setOnClickListener(this);
		
		findViewById(R.id.logistics_rl).setOnClickListener(this);
		logistics_name.setOnClickListener(this);
		logistics_price.setOnClickListener(this);
		}
	
	
	private void checkAmount() {
		int count=Integer.parseInt(numbers.getText().toString());
		// Example: price 99.5, count "2" and carrier price "10" give 99.5*2+10 = 209.0. Before a
		// carrier exists, the freight counts as 0; a non-numeric count or freight throws
		// NumberFormatException.
		double amount=price*count+(currLogistics==null?0:Double.parseDouble(currLogistics.getPrice()));
		amount_tv.setText("￥"+amount);
	}

	private void setData() {
		posProductDetail=(CommonModel) this.getIntent().getSerializableExtra("posProductDetail");
		// Kept in the field so BuyPosAsyncTask can send it as posType.
		code=posProductDetail.getCode();
		// On a parse failure price keeps its default 0 and the page shows "$0.0".
		try{
		price=Double.parseDouble(posProductDetail.getPrice());
		}catch (Exception e) {
		}
		jia_ge.setText("$"+price);
		pos_name.setText(posProductDetail.getName());
		jian_jie.setText(posProductDetail.getDescription());
		// Session customer info supplies the default receiver address, name and phone; the user
		// can still edit them before submitting.
		CustomerInfo customerInfo=(CustomerInfo) AndroidSessionUtils.get("customerInfo");
		if(customerInfo!=null){
			address_ev.setText(customerInfo.getReceiveAddress());
			person_name.setText(customerInfo.getLegalPerson());
			phone_number.setText(customerInfo.getPhoneNo());
			
			// The image is chosen only when customerInfo exists: codes ME15 and IC02 use bundled
			// drawables, and any other code loads productUrl through the image loader.
			if("ME15".equals(posProductDetail.getCode())){
				chan_pin_img.setBackgroundResource(R.drawable.product_2);
			}else if("IC02".equals(posProductDetail.getCode())){
				chan_pin_img.setBackgroundResource(R.drawable.product_1);
			}else{
				imageLoader.displayImage(posProductDetail.getProductUrl(), chan_pin_img, options);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			finish();
			break;
		case R.id.find_more:
			Intent intentOne=new Intent(PosOrderConfirmActivity.this,PosEquipmentOrderActivity.class);
			startActivity(intentOne);
			finish();
			break;
		// tv_del, tv_add and number_submit belong to buyNumberDialog and get this listener only in
		// the numbers case below, so these ids reach onClick only after that dialog is built.
		case R.id.tv_del:
			String numberMinus = buyNumberDialog.tv_sum.getText().toString().trim();
            int number = Integer.valueOf(numberMinus);
            number --;
            // The count never drops below 1, while tv_add has no upper bound.
            if(number < 1){
                number = 1;
            }
            buyNumberDialog.tv_sum.setText(String.valueOf(number));
            // The page count and total change on every press, before the dialog is confirmed.
            numbers.setText(""+number);
            checkAmount();
			break;
		case R.id.tv_add:
            String numberAdd = buyNumberDialog.tv_sum.getText().toString().trim();
            int num = Integer.valueOf(numberAdd);
            num ++;
            buyNumberDialog.tv_sum.setText(String.valueOf(num));
            numbers.setText(""+num);
            checkAmount();
			break;
		case R.id.number_submit:
			// The dialog text is copied as-is; checkAmount then parses it.
			String numberText=buyNumberDialog.tv_sum.getText().toString().trim();
            numbers.setText(""+numberText);
            checkAmount();
            buyNumberDialog.dismiss();
			break;
		case R.id.numbers:
		case R.id.numbers_label:
			// A new dialog is built on each tap, seeded with the count currently on the page.
			buyNumberDialog = new BuyNumberDialog(PosOrderConfirmActivity.this);
	        buyNumberDialog.tv_add.setOnClickListener(this);
	        buyNumberDialog.tv_del.setOnClickListener(this);
	        buyNumberDialog.number_submit.setOnClickListener(this);
	        buyNumberDialog.tv_sum.setText(numbers.getText().toString());
			break;
		case R.id.logistics_rl:
			Log.e("配送方式", "running");
			// With free shipping no picker appears; the "BY" zero-price carrier is set again and
			// the method returns without touching the labels or the total.
			if("Y".equals(posProductDetail.getHasShipping())){
				Log.e("配送方式", "running_Y");
				currLogistics= new CommonModel();
				currLogistics.setLogistics("BY");
				currLogistics.setPrice("0");
				return;
			}
			
			Log.e("配送方式", "//"+(logisticsList==null?0:logisticsList.size()));
			// If the query has not returned yet or returned no carriers, the tap does nothing.
			if(logisticsList!=null&&logisticsList.size()>0){
				String []items=new String[logisticsList.size()];
				for (int i = 0; i < logisticsList.size(); i++) {
					CommonModel log=logisticsList.get(i);
					// Each row shows the carrier name, then tabs, then its freight.
					items[i]="\t"+log.getLogistics()+"\t\t\t\t运费:"+log.getPrice();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(PosOrderConfirmActivity.this);
				builder.setTitle("选择物流公司");
				builder.setItems(items, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the row index, and the rows were built in logisticsList order,
						// so it selects the matching carrier.
						currLogistics=logisticsList.get(which);
						logistics_name.setText(currLogistics.getLogistics()+"：");
						logistics_price.setText("￥"+currLogistics.getPrice());
						checkAmount();
					}
				});
				builder.create().show();
			}
			break;
		case R.id.submit:
			// Only an empty address blocks the order; name and phone are not checked here.
			if(address_ev.getText().toString()==null||"".equals(address_ev.getText().toString())){
				Toast.makeText(this, "请输入收货地址！", Toast.LENGTH_SHORT).show();
			}else if(currLogistics==null){
				Toast.makeText(this, "请选择物流公司！", Toast.LENGTH_SHORT).show();
			}else{
				
			new BuyPosAsyncTask().execute();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// finish after the default handling closes the activity on back.
		super.onBackPressed();
		finish();
	}
	
	/**
	 * what codes that mHandler switches on; the pay thread sends SDK_PAY_FLAG.
	 */
	private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;
    @SuppressLint("HandlerLeak") 
    private Handler mHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
    		// The result screen gets order_result PAY_SUCCESS for status "9000", PAY_FAIL for
    		// other codes, and no extra for "8000" (still confirming).
    		Intent intentOne=new Intent(PosOrderConfirmActivity.this,com.dallevex.activity.PayResult.class);
    		switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PosOrderConfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					intentOne.putExtra("order_result", "PAY_SUCCESS");
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PosOrderConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(PosOrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						intentOne.putExtra("order_result", "PAY_FAIL");

					}
				}
				// Every SDK_PAY_FLAG outcome opens the result screen and closes this activity.
				startActivity(intentOne);
				PosOrderConfirmActivity.this.finish();
				break;
			}
			// Shows the message object in a toast and does not navigate.
			case SDK_CHECK_FLAG: {
				Toast.makeText(PosOrderConfirmActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
    	};
    };
    
	/**
	 * Product code copied in setData and sent as posType.
	 */
	private String  code;
	public class BuyPosAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * The loading dialog opens in the constructor, which runs on the UI thread where onClick
		 * creates the task.
		 */
		public BuyPosAsyncTask() {
			MyToast.showDialog(PosOrderConfirmActivity.this, "数据加载中～", R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... params) {
			String responseDatas = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				// Request fields come from the product, the chosen carrier and the current text of
				// the count, name, phone and address views.
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "buyPos");
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				requestData.put("posType", code);
				requestData.put("price", ""+price);
				requestData.put("count", numbers.getText().toString());
				requestData.put("linkman", person_name.getText().toString());
				requestData.put("phoneNo", phone_number.getText().toString());
				requestData.put("receiveAddress", address_ev.getText().toString());
				requestData.put("couponNo", "");
				requestData.put("logistics", currLogistics.getLogistics());
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				responseDatas = httPostUtil.doSend();
				return responseDatas;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// "00" is the server's success code; any other code shows the server's
					// responseInfo.
					if ("00".equals(r.getResponseCode())) {
						String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
						// The loading dialog closes before the payment sheet appears; if the order
						// model parses to null, nothing further happens.
						MyToast.dismissDialog();
						
						CommonModel commonModel=JacsonUtils.json2T(reqData, CommonModel.class);
						if(commonModel!=null){
							String payAmount=commonModel.getPayAmount();
							 // 订单
					        String orderInfo = AlipayUtils.getOrderInfo(commonModel.getOrderNo(), posProductDetail.getName(), posProductDetail.getDescription(), payAmount,commonModel.getNotifyUrl()); 

					        // 对订单做签名
					        String sign = AlipayUtils.sign(orderInfo);
					        try {
					            // 仅需对sign 做URL编码
					            sign = URLEncoder.encode(sign, "UTF-8");
					        } catch (UnsupportedEncodingException e) {
					            e.printStackTrace();
					        }

					        // 完整的符合支付宝参数规范的订单信息
					        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayUtils.getSignType();

					        Runnable payRunnable = new Runnable() {

					            @Override
					            public void run() {
					                // 构造PayTask 对象
					                PayTask alipay = new PayTask(PosOrderConfirmActivity.this);
					                // 调用支付接口，获取支付结果
					                String result = alipay.pay(payInfo);

					                Message msg = new Message();
					                msg.what = SDK_PAY_FLAG;
					                msg.obj = result;
					                mHandler.sendMessage(msg);
					            }
					        };

					        // 必须异步调用
					        Thread payThread = new Thread(payRunnable);
					        payThread.start();
						}
						
						
					} else {
						Toast.makeText(PosOrderConfirmActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					MyToast.dismissDialog();

					Toast.makeText(PosOrderConfirmActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PosOrderConfirmActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			}

		}

	}
	
	/**
	 * Started only from onCreate, and only when the product does not ship free.
	 */
	public class LogisticsQueryAsyncTask extends AsyncTask<String, Void, String> {
		public LogisticsQueryAsyncTask() {
			MyToast.showDialog(PosOrderConfirmActivity.this, "数据加载中～", R.layout.mydialog_network_load);
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... params) {
			String responseDatas = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				HttpPostUtil httpPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,"logisticsQuery");
				RequestParamsUtil.genRequestData(httpPostUtil, requestData);
				responseDatas = httpPostUtil.doSend();
				return responseDatas;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed up front, so the later dismissDialog calls in this method have no visible
			// effect.
			MyToast.dismissDialog();
			
			if (result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					if ("00".equals(r.getResponseCode())) {
						String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
						
						CommonModel cm=JacsonUtils.json2T(reqData, CommonModel.class);
						// The first carrier becomes the default and the total is recomputed; an
						// empty list leaves currLogistics null, so submit asks the user to choose
						// a carrier.
						logisticsList=cm.getList();
						if(logisticsList!=null&&logisticsList.size()>0){
							currLogistics=cm.getList().get(0);
							logistics_name.setText(cm.getList().get(0).getLogistics()+"：");
							logistics_price.setText("￥"+cm.getList().get(0).getPrice());
							checkAmount();
						}
					} else {
						Toast.makeText(PosOrderConfirmActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					MyToast.dismissDialog();

					Toast.makeText(PosOrderConfirmActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PosOrderConfirmActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
			}

		}

	}
}
