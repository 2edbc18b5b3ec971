/*
 * Shows a merchant's order transactions one day at a time in a pull-to-refresh list, with a switch
 * between POS and WeChat orders and three status tabs. Each tab click, pay-type switch, refresh or
 * load-more sets the shared fields transDate, queryStatus, payType and mIsStart, then starts a
 * GetDataTask. That task reads those fields when it runs and adds the day's orders to listItems,
 * the list the adapter shows. Tapping a row expands its detail frame: POS rows fetch order detail
 * through GetDataAsyncTask, while WeChat rows are filled from the CommonModel stored as the
 * frame's tag. Load-more steps back one day from lastDate, which moves each time a new day is
 * added.
 */
package com.dallevex.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatia.xlistview.XListView;
import com.alvatia.xlistview.XListView.IXListViewListener;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.adapter.OrderTranscationAdapter;
import com.dallevex.common.DateTimeUtils;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.HttpPostUtil.HttpMethod;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.common.utils.StringUtils;
import com.dallevex.model.message.CommonModel;
import com.dallevex.model.message.OrderDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the XListView listener for refresh and load-more, and as the click listener for the
 * pay-type menu and its two entries.
 */
public class OrderTranscactionActivity extends Activity implements IXListViewListener,OnClickListener {

	private ImageButton tran_detial_back;
	LinearLayout view;//整个的线性布局
	private XListView mListView;
	private OrderTranscationAdapter adapter;

	/**
	 * When true, the next successful list response replaces listItems; when false, it is appended.
	 * onRefresh sets it true and onLoadMore sets it false; tab and pay-type switches leave it
	 * alone and clear listItems themselves.
	 */
	private boolean mIsStart = true;
	private double totalAmount = 0;// 总价

	private int currentPage = 1;// pos交易当前页
	private int totalPage = 0;
	private boolean hasMoreData = true;

	/**
	 * Date sent as transDate in yyyy-MM-dd form. It is reset before every query, from
	 * DateTimeUtils.magicTime or CurrentAppOption.getCurrentDate(0).
	 */
	private String transDate = DateTimeUtils.magicTime("yyyy-MM-dd");// 当前页的时间
	/**
	 * transDate of the most recently added day; onLoadMore queries the day before it. If it does
	 * not parse (String2Date returns null), load-more queries today instead.
	 */
	private String lastDate = "";// 上一页的时间
	private List<CommonModel> listItems = new ArrayList<CommonModel>();// 存放列表

	/**
	 * Running total of orders received across all list responses; it is never reset here. counts
	 * gets count+1 each time a new day is added.
	 */
	int count = 0;
	
	private List<Integer> counts = new ArrayList<Integer>();

	private ImageView chenggong_line;
	private ImageView shibai_line;
	private ImageView shenhe_line;

	private TextView chenggong;
	private TextView shibai;
	private TextView shenhe;
	
	private TextView shenheNum;
	
	private LinearLayout trantype_layout;
	
	private TextView tran_orderType;
	
	private TextView tran_orderType_pos;
	
	private TextView tran_orderType_wx;
	
	private TextView tv;

	 /**
	  * Status sent to the server: "SUCCESS" on the first tab, then "INIT"/"REPEAL" for POS or
	  * "FAIL"/"NOTPAY" for WeChat on the other two tabs.
	  */
	 private String queryStatus = "SUCCESS";// 交易状态

	/**
	 * Selects the query endpoint in GetDataTask and how a tapped row fills its detail frame.
	 */
	private String payType = "pos"; // pos 或 wx

	/**
	 * Each POS detail fetched by GetDataAsyncTask is stored here, keyed by its order id.
	 */
	private HashMap<Integer, OrderDetail> orderHashMap = new HashMap<Integer, OrderDetail>();
	
	/**
	 * Incremented each time a GetDataTask finishes; onRefresh resets it to 0.
	 */
	int first = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_transcaction);
		
		tran_detial_back = (ImageButton) findViewById(R.id.mer_detial_back);
		tran_detial_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				OrderTranscactionActivity.this.finish();
			}
		});
		
		shenheNum = (TextView) findViewById(R.id.shenheNum);
		
		trantype_layout = (LinearLayout) findViewById(R.id.trantype_layout);
		tran_orderType = (TextView) findViewById(R.id.tran_orderType);
		tran_orderType.setOnClickListener(OrderTranscactionActivity.this);
		
		tran_orderType_pos = (TextView) findViewById(R.id.tran_orderType_pos);
		tran_orderType_pos.setOnClickListener(OrderTranscactionActivity.this);
		tran_orderType_wx = (TextView) findViewById(R.id.tran_orderType_wx);
		tran_orderType_wx.setOnClickListener(OrderTranscactionActivity.this);

		adapter = new OrderTranscationAdapter(this, listItems);
		// The list view is built in code rather than in the layout, then added into tran_layout
		// further down.
		mListView = new XListView(this);
		ViewGroup.LayoutParams param = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		param.width = ViewGroup.LayoutParams.FILL_PARENT;
		param.height = ViewGroup.LayoutParams.FILL_PARENT;
		mListView.setLayoutParams(param);
		mListView.setCacheColorHint(0);
		mListView.setDividerHeight(0);
		mListView.setAdapter(adapter);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setVerticalScrollBarEnabled(false);

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		view = (LinearLayout) this.findViewById(R.id.tran_layout);
		view.addView(mListView);
		
		/**
		 * 点击列表项，放下或缩回
		 */
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View row, int arg2,
					long arg3) {
				if (row != null) {
					// Each tap toggles the row's detail_frame. Only the expanding tap fills it
					// with data, so collapsing costs no request.
					View view = row
							.findViewById(R.id.detail_frame);
					if (view.getVisibility() == View.VISIBLE) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
						TextView idView = (TextView) row
								.findViewById(R.id.orderId_tv);
						if (idView != null) {
							// For POS, every expansion starts a new detail request by the order id
							// shown in the row, and the frame is registered with this activity's
							// click listener.
							if ("pos".equals(payType)) {
								view.findViewById(R.id.pos_ll).setVisibility(View.VISIBLE);
								view.findViewById(R.id.wx_ll).setVisibility(View.GONE);
								new GetDataAsyncTask(OrderTranscactionActivity.this , view).execute(idView.getText().toString());
								view.setVisibility(View.VISIBLE);
								view.setOnClickListener(OrderTranscactionActivity.this);
							} else {
								// For WeChat, no request is made: the row's CommonModel is taken
								// from the frame's tag.
								CommonModel detail = (CommonModel)view.getTag();
								view.findViewById(R.id.pos_ll).setVisibility(View.GONE);
								view.findViewById(R.id.wx_ll).setVisibility(View.VISIBLE);
								CurrentAppOption.setViewString(view.findViewById(R.id.wx_orderId), detail.getOrderId());
								CurrentAppOption.setViewString(view.findViewById(R.id.wx_jiner), detail.getAmount());
								CurrentAppOption.setViewString(view.findViewById(R.id.wx_zffs), detail.getIssuer());
								CurrentAppOption.setViewString(view.findViewById(R.id.wx_skfs), detail.getReceiveType());
								CurrentAppOption.setViewString(view.findViewById(R.id.wx_shmc), detail.getMchId());
								try {
									// Element 2 of the parsed location is shown as the address.
									// Any exception here, such as an array with fewer than three
									// entries, is swallowed and leaves the field as it was.
									String[] address = StringUtils.getLocation(detail.getLocation());
									if(address != null) {
										CurrentAppOption.setViewString(view.findViewById(R.id.wx_weizhixinxi), address[2]);
									}
								} catch(Exception e){}
							}
						}
					}

				}
			}
		});
		

		// 设置切换
		
		chenggong_line = (ImageView) findViewById(R.id.chenggong_line);
		shibai_line = (ImageView) findViewById(R.id.shibai_line);
		shenhe_line = (ImageView) findViewById(R.id.shenhe_line);

		// 成功按钮
		chenggong = (TextView) findViewById(R.id.chenggong);
		chenggong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Both dates go back to today so the new tab starts fresh. transDate is
				// overwritten again by getCurrentDate(0) before the query, and lastDate makes the
				// next load-more ask for yesterday.
				transDate = DateTimeUtils.magicTime("yyyy-MM-dd");// 当前页的时间
				lastDate = DateTimeUtils.magicTime("yyyy-MM-dd");// 上一页的时间

				queryStatus = "SUCCESS";
				chenggong.setTextColor(0xff3772B1);
				shibai.setTextColor(0xff555555);
				shenhe.setTextColor(0xff555555);

				chenggong_line.setVisibility(View.VISIBLE);
				shibai_line.setVisibility(View.INVISIBLE);
				shenhe_line.setVisibility(View.INVISIBLE);
				// The list is cleared before the fetch so the previous tab's rows vanish at once.
				// This also stops GetDataTask's duplicate-date check from skipping today's
				// response.
				listItems.clear();
				adapter.notifyDataSetChanged();
				transDate = CurrentAppOption.getCurrentDate(0);

				new GetDataTask().execute(transDate, queryStatus);
			}
		});
		// 失败、未支付
		shibai = (TextView) findViewById(R.id.shibai);
		shibai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				transDate = DateTimeUtils.magicTime("yyyy-MM-dd");// 当前页的时间
				lastDate = DateTimeUtils.magicTime("yyyy-MM-dd");// 上一页的时间
				
				// The failure tab sends a different status per pay type: FAIL for WeChat, INIT for
				// POS.
				if("wx".equals(payType)) {
					queryStatus = "FAIL";
				} else {
				queryStatus = "INIT";
				}
				shibai_line.setVisibility(View.VISIBLE);
				chenggong_line.setVisibility(View.INVISIBLE);
				shenhe_line.setVisibility(View.INVISIBLE);
				shibai.setTextColor(0xff3772B1);
				chenggong.setTextColor(0xff555555);
				shenhe.setTextColor(0xff555555);

				listItems.clear();
				adapter.notifyDataSetChanged();
				transDate = CurrentAppOption.getCurrentDate(0);

				new GetDataTask().execute(transDate, queryStatus);
			}
		});
		// 未支付、已撤销
		shenhe = (TextView) findViewById(R.id.shenhe);
		shenhe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				transDate = DateTimeUtils.magicTime("yyyy-MM-dd");// 当前页的时间
				lastDate = DateTimeUtils.magicTime("yyyy-MM-dd");// 上一页的时间
				// The third tab is "revoked" for POS (REPEAL) and "unpaid" for WeChat (NOTPAY).
				if("wx".equals(payType)) {
					queryStatus = "NOTPAY";
				} else {
				queryStatus = "REPEAL";
				}
				shibai_line.setVisibility(View.INVISIBLE);
				chenggong_line.setVisibility(View.INVISIBLE);
				shenhe_line.setVisibility(View.VISIBLE);
				shibai.setTextColor(0xff555555);
				chenggong.setTextColor(0xff555555);
				shenhe.setTextColor(0xff3772B1);

				listItems.clear();
				adapter.notifyDataSetChanged();
				transDate = CurrentAppOption.getCurrentDate(0);

				new GetDataTask().execute(transDate, queryStatus);
				}
		});
		// The first load shows today's successful POS orders, since payType and queryStatus start
		// as "pos" and "SUCCESS".
		transDate = CurrentAppOption.getCurrentDate(0);
		new GetDataTask().execute(transDate, queryStatus);
	}
	

	@Override
	public void onClick(View v) {
		int pid = v.getId();
		// Dispatches by view id; ids other than the three tested here do nothing.
		if ( pid == R.id.tran_orderType ) {
			// This toggles the pay-type menu between hidden and shown.
			if ( View.GONE == trantype_layout.getVisibility() ) {
				trantype_layout.setVisibility(View.VISIBLE);
			} else {
				trantype_layout.setVisibility(View.GONE);
			}
		} else if (pid == R.id.tran_orderType_pos ) {
			// Switching to POS returns to the success tab, relabels the third tab, closes the menu
			// and reloads today.
			payType = "pos";
			queryStatus = "SUCCESS";
			shenhe.setText("已撤销订单");
			tran_orderType.setText("POS订单");
			trantype_layout.setVisibility(View.GONE);
			listItems.clear();
			adapter.notifyDataSetChanged();
			
			chenggong.setTextColor(0xff3772B1);
			shibai.setTextColor(0xff555555);
			shenhe.setTextColor(0xff555555);

			chenggong_line.setVisibility(View.VISIBLE);
			shibai_line.setVisibility(View.INVISIBLE);
			shenhe_line.setVisibility(View.INVISIBLE);
			transDate = CurrentAppOption.getCurrentDate(0);
			
			new GetDataTask().execute(transDate, queryStatus);

		} else if (pid == R.id.tran_orderType_wx ) {
			// Switching to WeChat also hides the shenheNum badge; the POS branch leaves that
			// badge's visibility as it is.
			payType = "wx";
			queryStatus = "SUCCESS";
			shenhe.setText("未支付");
			tran_orderType.setText("微信订单");
			listItems.clear();
			adapter.notifyDataSetChanged();
			trantype_layout.setVisibility(View.GONE);
			chenggong.setTextColor(0xff3772B1);
			shibai.setTextColor(0xff555555);
			shenhe.setTextColor(0xff555555);

			chenggong_line.setVisibility(View.VISIBLE);
			shibai_line.setVisibility(View.INVISIBLE);
			shenhe_line.setVisibility(View.INVISIBLE);
			shenheNum.setVisibility(View.GONE);
			transDate = CurrentAppOption.getCurrentDate(0);
			
			new GetDataTask().execute(transDate, queryStatus);
		} 
	}

	/**
	 * 把cm中的订单逐条加入列表，并设置交易类型；
	 * 第一条订单带上当天的总交易额和交易日期
	 */
	void processOrder(CommonModel cm) {
		// Copies the response's pay type onto every order, but the day's total and date only onto
		// the first. For example, a day with three orders adds three rows, and only the first
		// carries totalAmount and transDate.
		int i = 0;
		for (CommonModel o : cm.getList()) {
			o.setPayType(cm.getPayType());
			if (i == 0) {
				o.setTotalAmount(cm.getTotalAmount());
				o.setTransDate(cm.getTransDate());
			} 
			listItems.add(o);
			i ++;
		}
	}
	
	/**
	 * Pull-to-refresh reloads today with the current status. The refresh indicator stops as soon
	 * as the task starts, not when its response arrives.
	 */
	public void onRefresh() {
		mIsStart = true;
		 first = 0;
		transDate = DateTimeUtils.magicTime("yyyy-MM-dd");
		new GetDataTask().execute(transDate, queryStatus);
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

		// Appending mode. The query date is lastDate minus 86,400,000 ms (24*60*60*1000), which is
		// the previous day in yyyy-MM-dd form; as with refresh, the indicator stops right away.
		mIsStart = false;
		Date ldt = DateTimeUtils.String2Date(lastDate, "yyyy-MM-dd");
		if (ldt == null) {
			transDate = DateTimeUtils.magicTime("yyyy-MM-dd");
		} else {
			ldt.setTime(ldt.getTime() - 24 * 60 * 60 * 1000);
			transDate = DateTimeUtils.Date2String(ldt, "yyyy-MM-dd");
		}
		new GetDataTask().execute(transDate, queryStatus);
		mListView.stopLoadMore();
	}

	/**
	 * Fetches one POS order's detail and writes it into the detail frame it was given. The loading
	 * dialog opens in the constructor, and every path of onPostExecute dismisses it.
	 */
	class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		private Activity context;
		private View detailView;

		public GetDataAsyncTask(Activity context , View view) {
			this.context = context;
			this.detailView = view;
			MyToast.showDialog(OrderTranscactionActivity.this, "查询中,请稍后~",
					R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			// A failed request leaves s empty, which onPostExecute reports as a network problem.
			String s = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("orderId", params[0]);
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpMethod.GET,
						"orderDetail");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null || result.isEmpty()) {
				Toast.makeText(context, "请检查网络连接~", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			} else {
					OrderDetail detail;
					try {
						MyToast.dismissDialog();
						ResultData r = JacsonUtils.json2T(result,
								ResultData.class);
						// Response code "00" means success; any other code shows the server's
						// responseInfo and leaves the frame unfilled.
						if (!"00".equals(r.getResponseCode())) {
							Toast.makeText(context, r.getResponseInfo(),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// The response data is decoded by parseResponseData before it is mapped to
						// OrderDetail.
						String reqData = RequestParamsUtil
								.parseResponseData(r.getResponseData());
						detail = JacsonUtils.json2T(reqData, OrderDetail.class);
						orderHashMap.put(detail.getOrderId(), detail);//订单号，详情

						
						// A missing POS terminal number is shown as an empty string rather than
						// left as it was.
						if(!StringUtils.isNull(detail.getPosCati())){
							CurrentAppOption.setViewString(detailView.findViewById(R.id.pos_number), ""+detail.getPosCati());
						}else{
							CurrentAppOption.setViewString(detailView.findViewById(R.id.pos_number), "");
						}
						CurrentAppOption.setViewString(detailView.findViewById(R.id.pos_jiner), ""+detail.getAmount());
						CurrentAppOption.setViewString(detailView.findViewById(R.id.pos_shouxufei), ""+detail.getFee());
						CurrentAppOption.setViewString(detailView.findViewById(R.id.pos_jiaoyileixing), ""+detail.getTransType());
						CurrentAppOption.setViewString(detailView.findViewById(R.id.pos_jiejika), detail.getExternalId());
						CurrentAppOption.setViewString(detailView.findViewById(R.id.pos_jiaoyishijian), ""+detail.getTransTime());
						CurrentAppOption.setViewString(detailView.findViewById(R.id.pos_fakahang), detail.getIssuer());
					} catch (Exception e) {
						// Any parse or view error ends the method here, so the location below is
						// filled only when every field above succeeded.
						Toast.makeText(OrderTranscactionActivity.this,
								"返回数据格式错误~", Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
						return;
					}
					// The location is filled in its own try so that a bad location string cannot
					// undo the fields already shown.
					try {
						String[] address = StringUtils.getLocation(detail.getLocation());
						if(address != null) {
							CurrentAppOption.setViewString(detailView.findViewById(R.id.pos_weizhixinxi), address[2]);
						}
					} catch(Exception e){}
				
			}
		}
	}

	
	/**
	 * 查询某一天的订单列表：pos订单走orderQuery，微信订单走wechatOrderQuery
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {
		/**
		 * Snapshot of queryStatus taken when the task runs; payType is likewise read at run time,
		 * not when the task is created.
		 */
		private String currQueryStatus;
		/**
		 * Opens the loading dialog at creation; onPostExecute closes it as its first step.
		 */
		public GetDataTask() {
			MyToast.showDialog(OrderTranscactionActivity.this, "登陆中,请稍后~",
					R.layout.mydialog_network_load);
		}
		@Override
		protected String doInBackground(String... params) {
			String url = "";
			if ( "wx".equals(payType) ) {
				url = "wechatOrderQuery";
			} else {
				url = "orderQuery";
			}
			currQueryStatus = queryStatus;
			
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("transDate", params[0]);
			// Always asks for page 1 of a single day, so paging happens by date through onLoadMore
			// rather than by page number.
			requestData.put("currentPage", "1");
			requestData.put("customerNo", MyApplication.getInstance().customerno);
			requestData.put("status", currQueryStatus);
			String s = "";
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpMethod.GET,
						url);
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			MyToast.dismissDialog();
			first ++ ;
			if (result == null || result.isEmpty()) {
				// 没有返回数据时不做处理
			} else {
				// A response that cannot be parsed shows a format error. A parsed response whose
				// code is not "00" falls through to the last branch.
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if (r == null) {
					Toast.makeText(OrderTranscactionActivity.this, "返回数据格式错误~", Toast.LENGTH_SHORT).show();
				} else if ("00".equals(r.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
					CommonModel cm = JacsonUtils.json2T(reqData, CommonModel.class);

					// A day whose list is absent counts as a day without orders.
					if(cm.getList() == null){
						cm.setList(new ArrayList<CommonModel>());
					}
					if(!cm.getList().isEmpty()){
						count += cm.getList().size();
					}
					// In refresh mode, the new day replaces everything. In load-more mode, an
					// empty day shows "no more data" but is still checked and, if new, recorded
					// below.
					if (mIsStart) {
						listItems.clear();
					} else {
						
						if ((cm.getList() == null )|| (cm.getList().size() == 0)) {
							Toast.makeText(OrderTranscactionActivity.this, "没数据了", Toast.LENGTH_SHORT).show();
						} 
					}
			
					// A day whose transDate is already in listItems is dropped. For example, when
					// lastDate cannot be parsed, load-more queries today again and adds nothing if
					// today is already listed.
					boolean isIn = false;
					for(int i=0; i<listItems.size(); i++) {
						if ( cm.getTransDate() != null && cm.getTransDate().equals(listItems.get(i).getTransDate()) ) {
							isIn = true;
							break;
						}
					}
					if(!isIn){
						counts.add(count+1);
						CommonModel mp = new CommonModel();
						mp.setTransDate(cm.getTransDate());
						mp.setTotalAmount(cm.getTotalAmount());
						
						// lastDate moves to the day just added, so the next load-more asks for the
						// day before it.
						lastDate = cm.getTransDate();
						currentPage = 1;
						cm.setPayType(payType);
						processOrder(cm);
					}
					// When nothing is left to show, a single row with modelIsNull set stands for
					// the empty list.
					if(listItems.size() == 0) {
						CommonModel mp = new CommonModel();
						mp.setModelIsNull(true);
						listItems.add(mp);
					}
					adapter.notifyDataSetChanged();
				} else {
					// For a non-"00" code, an empty list gets the placeholder row, and a non-empty
					// list keeps its rows and shows "no more data".
					if (listItems.size() == 0) {
						CommonModel mp = new CommonModel();
						mp.setModelIsNull(true);
						listItems.add(mp);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(OrderTranscactionActivity.this, "没数据了", Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	}

}
