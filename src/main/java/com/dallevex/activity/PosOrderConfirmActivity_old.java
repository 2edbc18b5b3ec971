/*
 * Order confirmation screen for buying a device. It reads the product from the launching Intent,
 * fills the buyer's address, name and phone from the session, and shows the total as unit price
 * times quantity plus the shipping fee. If the product's shipping flag is not "Y", a background
 * query loads the shipping companies and selects the first one; otherwise a zero-price entry
 * tagged "BY" is used. Submitting sends the order through BuyPosAsyncTask, whose reply becomes a
 * signed Alipay order string that is paid on a worker thread, and mHandler takes the raw result
 * back on the main thread. currLogistics is the state shared by checkAmount, the submit check and
 * the order request.
 */
package com.dallevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class PosOrderConfirmActivity_old extends Activity implements View.OnClickListener {
	/**
	 * Shared loader singleton; images are shown with the options built in onCreate.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private ImageView chan_pin_img, returnBack;
	private TextView jian_jie, pos_name;

	private TextView numbers, numbers_label;

	private TextView jia_ge, submit, address_more;
	private ImageView findMore;

	private TextView logistics_name, logistics_price; // 物流

	/**
	 * A new dialog is built on each tap of the quantity views. The minus, plus and confirm cases
	 * in onClick read its tv_sum, so they only work after one of those taps has created it.
	 */
	BuyNumberDialog buyNumberDialog;
	private EditText address_ev, person_name, phone_number;

	/**
	 * currLogistics stays null until the free-shipping branch sets it, the query picks the first
	 * company, or the user picks one in the dialog. Submit refuses to run while it is null.
	 */
	private CommonModel posProductDetail, currLogistics; // 商品详情 当前选择的物流公司
	/**
	 * Stays null until the query succeeds, and is never filled for free-shipping products because
	 * the query is not started for them.
	 */
	private List<CommonModel> logisticsList; // 所有物流公司

	private TextView amount_tv; // 总金额 

	private String code; // 设备编号
	/**
	 * Starts at 0.0 and keeps its value if the product's price string fails to parse in setData.
	 */
	private double price; // 商品价格 

	/**
	 * Values for Message.what, used to tell apart the messages that reach mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * The Handler is created while the activity is built on the main thread, so handleMessage runs
	 * there. This lets the result from the payment thread show Toasts and start activities.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// msg.obj is the raw string returned by PayTask.pay on the payment thread.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PosOrderConfirmActivity_old.this, "支付成功", Toast.LENGTH_SHORT).show();
					// 跳转 ---> 订单信息页
					Intent intentOne = new Intent(PosOrderConfirmActivity_old.this,
							PosEquipmentOrderActivity.class);
					// The order page gets the PAY_SUCCESS state, and finish() keeps Back from
					// returning to this already-paid screen.
					intentOne.putExtra("OrderState", "PAY_SUCCESS");
					startActivity(intentOne);
					finish();
					
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PosOrderConfirmActivity_old.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PosOrderConfirmActivity_old.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			case SDK_CHECK_FLAG: {
				// Only shows the message text; no state changes.
				Toast.makeText(PosOrderConfirmActivity_old.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.posorder_confirm_activity);
		// Images are cached on disk only, not in memory, and are decoded at reduced size by an
		// integer sampling factor.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// initView must run first because setListener and setData use the views. setData must run
		// before the shipping check below because it assigns posProductDetail.
		initView();
		setListener();
		setData();
		// The task's constructor shows the loading dialog at once, before execute starts the
		// request.
		if (!"Y".equals(posProductDetail.getHasShipping())) {
			// 获取物流公司
			new LogisticsQueryAsyncTask().execute();
		}
		
		if("Y".equals(posProductDetail.getHasShipping())){
			// 包邮，运费为0
			currLogistics = new CommonModel();
			currLogistics.setLogistics("BY");
			currLogistics.setPrice("0");
		}
	}

	private void initView() {
		address_more = (TextView) findViewById(R.id.address_more);
		findMore = (ImageView) findViewById(R.id.find_more);
		returnBack = (ImageView) findViewById(R.id.mer_detial_back);
		jian_jie = (TextView) findViewById(R.id.jian_jie);
		pos_name = (TextView) findViewById(R.id.pos_name);
		chan_pin_img = (ImageView) findViewById(R.id.chan_pin);
		numbers = (TextView) findViewById(R.id.numbers);
		numbers_label = (TextView) findViewById(R.id.numbers_label);
		jia_ge = (TextView) findViewById(R.id.jia_ge);
		submit = (TextView) findViewById(R.id.submit);
		logistics_name = (TextView) findViewById(R.id.logistics_name);
		logistics_price = (TextView) findViewById(R.id.logistics_price);
		address_ev = (EditText) findViewById(R.id.address_ev);
		person_name = (EditText) findViewById(R.id.person_name);
		phone_number = (EditText) findViewById(R.id.phone_number);
		amount_tv = (TextView) findViewById(R.id.amount_tv);
	}

	private void setListener() {
		address_more.setOnClickListener(this);
		findMore.setOnClickListener(this);
		returnBack.setOnClickListener(this);
		submit.setOnClickListener(this);
		numbers.setOnClickListener(this);
		numbers_label.setOnClickListener(this);
		logistics_name.setOnClickListener(this);
		logistics_price.setOnClickListener(this);
	}

	// 核对金额
	private void checkAmount() {
		// 计算并设置：1，选择商品与价格 2，物流公司选择
		int count = Integer.parseInt(numbers.getText().toString());
		// Worked example: price 100, quantity text "2", shipping "12" gives 100*2+12 = 212.0,
		// shown as "￥212.0". A null currLogistics adds 0. A quantity text that is not an integer
		// makes parseInt throw.
		double amount = price * count + (currLogistics == null ? 0 : Double.parseDouble(currLogistics.getPrice()));
		amount_tv.setText("￥" + amount);
	}

	// 通过跳转来设置数据
	private void setData() {
		// The launching Intent must carry a Serializable CommonModel under "posProductDetail",
		// because the next line dereferences it right away.
		posProductDetail = (CommonModel) getIntent().getSerializableExtra("posProductDetail");
		code=posProductDetail.getCode();
		try {
			price = Double.parseDouble(posProductDetail.getPrice());
		} catch (Exception e) {
		}
		jia_ge.setText("$" + price);
		pos_name.setText(posProductDetail.getName());
		jian_jie.setText(posProductDetail.getDescription());

		// 获取登录用户信息
		CustomerInfo info = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
		// The contact fields and the product image are only filled when a customer is stored in
		// the session.
		if (info != null) {
			address_ev.setText(info.getReceiveAddress());
			person_name.setText(info.getLegalPerson());
			phone_number.setText(info.getPhoneNo());
			imageLoader.displayImage(posProductDetail.getProductUrl(), chan_pin_img, options);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			finish();
			break;

		case R.id.find_more:
			Intent intentOne = new Intent(PosOrderConfirmActivity_old.this, PosEquipmentOrderActivity.class); // 订单信息页
			startActivity(intentOne);
			finish();
			break;
		// tv_del, tv_add and number_submit belong to buyNumberDialog and reach this switch because
		// the dialog's listeners are set to this activity. The minus case clamps at 1, so "1"
		// becomes 0 and then 1 again.
		case R.id.tv_del: // 减号
			String numberMinus = buyNumberDialog.tv_sum.getText().toString().trim();
			int number = Integer.valueOf(numberMinus);
			number = number - 1;
			if (number < 1) {
				number = 1;
			}
			buyNumberDialog.tv_sum.setText(String.valueOf(number));
			numbers.setText("" + number);
			checkAmount();
			break;
		// There is no upper bound, so each tap adds one and refreshes the total.
		case R.id.tv_add: // 加号
			String numberAdd = buyNumberDialog.tv_sum.getText().toString().trim();
			int num = Integer.valueOf(numberAdd);
			num = num + 1;
			buyNumberDialog.tv_sum.setText(String.valueOf(num));
			numbers.setText("" + num);
			checkAmount();
			break;
		case R.id.number_submit: // 确定
			String numberText = buyNumberDialog.tv_sum.getText().toString().trim();
			// Copies the dialog's text unchanged into the quantity label, then recomputes the
			// total before closing.
			numbers.setText("" + numberText);
			checkAmount();
			buyNumberDialog.dismiss();
			break;
		case R.id.numbers_label:
		case R.id.numbers: // 选择购买数量
			// Each tap builds a fresh dialog, seeded with the quantity currently shown.
			buyNumberDialog = new BuyNumberDialog(PosOrderConfirmActivity_old.this);
			buyNumberDialog.tv_add.setOnClickListener(this);
			buyNumberDialog.tv_del.setOnClickListener(this);
			buyNumberDialog.number_submit.setOnClickListener(this);
			buyNumberDialog.tv_sum.setText(numbers.getText().toString());
			break;

		case R.id.logistics_name:
		case R.id.logistics_price:
			
			// For free-shipping products the tap just resets the zero-price entry and shows no
			// picker.
			if("Y".equals(posProductDetail.getHasShipping())){
				// 包邮，运费为0
				currLogistics = new CommonModel();
				currLogistics.setLogistics("BY");
				currLogistics.setPrice("0");
				break;
			}
			
			// 显示物流公司 并允许选择
			if (logisticsList != null && logisticsList.size() > 0) {
				// 显示提供相关物流公司的名字Dialog
				String[] items = new String[logisticsList.size()];
				for (int i = 0; i < logisticsList.size(); i++) {
					CommonModel log = logisticsList.get(i);
					// Row i describes logisticsList.get(i), so the "which" index from the picker
					// maps straight back to the list.
					items[i] = "\t" + log.getLogistics() + "\t\t\t\t运费:" + log.getPrice();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(PosOrderConfirmActivity_old.this);
				builder.setTitle("选择物流公司");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						currLogistics = logisticsList.get(which);
						logistics_name.setText(currLogistics.getLogistics() + "：");
						logistics_price.setText("￥" + currLogistics.getPrice());
						checkAmount();
					}
				});
				builder.create().show();
			}
			break;
		case R.id.submit:

			// 确认
			if (address_ev.getText().toString() == null || "".equals(address_ev.getText().toString())) {
				Toast.makeText(PosOrderConfirmActivity_old.this, "请输入收货地址！", Toast.LENGTH_SHORT).show();
				break;
			}

			// This is null when the shipping query has not returned yet or returned no companies.
			if (currLogistics == null) {
				Toast.makeText(PosOrderConfirmActivity_old.this, "请选择物流公司！", Toast.LENGTH_SHORT).show();
				break;
			}

			// 购买pos机
			new BuyPosAsyncTask().execute();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// 物流公司查询
	public class LogisticsQueryAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * The loading dialog opens in the constructor, on the thread that creates the task.
		 * onPostExecute closes it.
		 */
		public LogisticsQueryAsyncTask() {
			MyToast.showDialog(PosOrderConfirmActivity_old.this, "数据加载中～", R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Any exception leaves the empty string, which onPostExecute reports as a network
			// problem.
			String s = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				// A GET named "logisticsQuery" that carries only the customer number;
				// RequestParamsUtil builds the actual request from the map.
				HttpPostUtil httpPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "logisticsQuery");
				RequestParamsUtil.genRequestData(httpPostUtil, requestData);
				s = httpPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			MyToast.dismissDialog();
			// The loader is dismissed first, so every branch below ends with it closed.
			if (result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// 根据返回码判断
					if ("00".equals(r.getResponseCode())) {
						// 返回此处 再根据key来解析返回数据
						String reqData = r.getResponseData();
						// The response data must be unpacked by parseResponseData before it can be
						// read as JSON.
						reqData = RequestParamsUtil.parseResponseData(reqData);
						CommonModel cm = JacsonUtils.json2T(reqData, CommonModel.class);
						logisticsList = cm.getList();
						if (logisticsList != null && logisticsList.size() > 0) {
							// Selects the first company by default, updates both labels and
							// recomputes the total.
							currLogistics = cm.getList().get(0);
							logistics_name.setText(cm.getList().get(0).getLogistics() + "：");
							logistics_price.setText("￥" + cm.getList().get(0).getPrice());
							checkAmount();
						}
					} else {
						Toast.makeText(PosOrderConfirmActivity_old.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					MyToast.dismissDialog();
					// Any failure in parsing or reading the reply, including a null field, ends
					// here with the format-error message.
					Toast.makeText(PosOrderConfirmActivity_old.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(PosOrderConfirmActivity_old.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 购买pos机
	public class BuyPosAsyncTask extends AsyncTask<String, Void, String> {

		public BuyPosAsyncTask() {
			MyToast.showDialog(PosOrderConfirmActivity_old.this, "数据加载中～", R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {
			// As in the query task, an exception leaves "" and is reported as a network problem.
			String s = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "buyPos");
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				// The product code from setData is sent as posType.
				requestData.put("posType", PosOrderConfirmActivity_old.this.code); //设备编号 
				// The price is sent as a double string such as "100.0"; the count is the raw text
				// of the quantity label.
				requestData.put("price", "" + price);
				requestData.put("count", numbers.getText().toString());
				requestData.put("linkman", person_name.getText().toString());
				requestData.put("phoneNo", phone_number.getText().toString());
				requestData.put("receiveAddress", address_ev.getText().toString());
				requestData.put("couponNo", "");
				// For free-shipping products this sends "BY".
				requestData.put("logistics", currLogistics.getLogistics());
				
				
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// Unlike the query task, the loader is dismissed inside each branch; on success it
			// closes right after the reply is unpacked.
			if (result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// 根据返回码判断
					if ("00".equals(r.getResponseCode())) {
						// 返回此处 再根据key来解析返回数据
						String reqData = r.getResponseData();
						reqData = RequestParamsUtil.parseResponseData(reqData);
						MyToast.dismissDialog();
						// 解析返回的订单号及支付金额，然后进行支付
						CommonModel model = JacsonUtils.json2T(reqData, CommonModel.class);
						if (model != null) {
							// The amount charged comes from the server reply, not from the total
							// shown on screen. It is combined with the server order number, the
							// product name and description, and the notify URL.
							String payAmount = model.getPayAmount();

							String orderInfo = AlipayUtils.getOrderInfo(model.getOrderNo(),
									posProductDetail.getName(), posProductDetail.getDescription(), payAmount,
									model.getNotifyUrl());

							// The whole order string is signed, then only the signature is
							// URL-encoded. If UTF-8 were unsupported, the raw signature would be
							// kept.
							String sign = AlipayUtils.sign(orderInfo);
							try {
								// 仅需对sign做URL编码
								sign = URLEncoder.encode(sign, "UTF-8");
							} catch (UnsupportedEncodingException e) {

								e.printStackTrace();
							}

							/**
							 * 完整的符合支付宝参数规范的订单信息
							 */
							final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayUtils.getSignType();
							// PayTask.pay blocks until the payment flow ends, so it runs on its
							// own thread. Its result is posted to mHandler under SDK_PAY_FLAG.
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(PosOrderConfirmActivity_old.this);
									// 调用支付接口，获取支付结果
									String result = alipay.pay(payInfo);

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							// 在子线程中调用支付
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}

					} else {
						Toast.makeText(PosOrderConfirmActivity_old.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					MyToast.dismissDialog();
					Toast.makeText(PosOrderConfirmActivity_old.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(PosOrderConfirmActivity_old.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			}
		}
	}
}
