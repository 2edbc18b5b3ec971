/*
 * Lists the account flow records of one account type in a pull-to-refresh list; the type and the
 * screen title come in as intent extras. A pull-down refresh, including the one started
 * automatically in onCreate, runs GetDataTask with the stored type. The task sends an
 * "accountHistoryQuery" GET request off the main thread. Its onPostExecute checks the reply code,
 * unwraps the reply, parses it as AccountHistory, and then processOrder rebuilds listItems, the
 * list the SimpleAdapter reads. Each successful reply replaces the whole list.
 */
package com.dallevex.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.DateTimeUtils;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.AccountHistory;
import com.dallevex.model.message.AccountHistoryDetail;
import com.dallevex.view.pullrefresh.PullToRefreshBase;
import com.dallevex.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.dallevex.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountHistoryRecord extends AllBaseActivity implements OnClickListener {

	//流水列表
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private boolean mIsStart = true;
	private int currentPage = 1;
	private int totalPage = 0;
	private boolean hasMoreData = true;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	/**
	 * The account type sent with each query. When it is empty, no query is ever sent.
	 */
	private String mType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_history_record_layout);

		mType = CurrentAppOption.geIntentExtra(this, "type");
		Log.e("type", "/"+mType);
		
		String title = CurrentAppOption.geIntentExtra(this, "title");
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), title);
		
		LinearLayout ll_list = (LinearLayout) findViewById(R.id.listview);

		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		
		mPullListView = new PullToRefreshListView(this);
		// listview设置pull参数
		ll_list.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		// listview设置adapter
		adapter = new SimpleAdapter(
				this,
				listItems,
				R.layout.account_history_page_fragment_list_item_layout,
				new String[] { "list_item_textview_zero",
						"list_item_textview_one", "list_item_textview_two",
						"list_item_textview_three", "list_item_textview_four",
						"list_item_textview_six" }, new int[] {
						R.id.list_item_textview_zero,
						R.id.list_item_textview_one,
						R.id.list_item_textview_two,
						R.id.list_item_textview_three,
						R.id.list_item_textview_four,
						R.id.list_item_textview_six});
		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDividerHeight(0);
		// The adapter binds each key to the view at the same index. Column three receives a
		// drawable resource id that processOrder picks from the account type.
		mListView.setAdapter(adapter);

		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// mIsStart is set to false here, yet onPostExecute clears the rows in
						// either case, so each refresh replaces the list.
						mIsStart = false;
						// When there is no type extra, the refresh sends no request.
						if(mType.length() !=0){
							new GetDataTask(mType).execute(currentPage + "");
						}
					}

					// Loading more loads nothing: the single 1000-row page is taken as the whole
					// list, so the loading footer ends with no more data.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPullListView.setHasMoreData(false);
						mPullListView.onPullUpRefreshComplete();
					}
				});

		mPullListView.setLastUpdatedLabel(DateTimeUtils
				.magicTime("MM-dd HH:mm"));
		
		// Starts the first load as a pull-down refresh after a 100 ms delay.
		mPullListView.doPullRefreshing(true, 100);
	}

	/**
	 * 异步任务执行相关事物
	 * 
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {

		/**
		 * The type is captured when the task is built, so a later reassignment of mType doesn't
		 * change a request already under way.
		 */
		public String type;
		public GetDataTask(String type){
			this.type = type;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// The query asks for up to 1000 records of the page given as the first execute
			// argument, filtered by this task's account type. Business type and direction are left
			// empty.
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("accountId", MyApplication.getInstance().accountid );
			requestData.put("transDate",
					CurrentAppOption.getCurrentDate(0));
			requestData.put("accountType", type);
			requestData.put("bizType", "");
			requestData.put("accountForward", "");
			requestData.put("pageSize", "1000");
			requestData.put("currentPage", params[0]);

			// Failures in sending are only printed and leave the empty string, which onPostExecute
			// treats as no reply.
			String s = "";
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "accountHistoryQuery");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply skips parsing but still closes the pull-down indicator.
			if (result != null && !result.isEmpty()) {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if (r == null) {
					Toast.makeText(AccountHistoryRecord.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				} else if ("00".equals(r.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
					Log.e("result", "/"+reqData);
					
					// When the unwrapped data is "{}", a no-data toast is shown and nothing is
					// parsed.
					if (reqData != null && !reqData.equals("{}")) {
						
						AccountHistory oq = JacsonUtils.json2T(reqData,
								AccountHistory.class);
						if (oq == null) {
							return;
						}

						if (mIsStart) {
							listItems.clear();
							processOrder(oq.getList());
						} else {
							listItems.clear();
							processOrder(oq.getList());
						}
						// The view with id moneybag_wujiaoyitishi is hidden once any reply has
						// rows. Nothing here shows it again, so it stays hidden after a later
						// empty reply.
						if(oq.getList()!=null&&oq.getList().size()>0){
							findViewById(R.id.moneybag_wujiaoyitishi).setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
						mPullListView.setHasMoreData(hasMoreData);
						mPullListView.setLastUpdatedLabel(DateTimeUtils
								.magicTime("MM-dd HH:mm"));
					} else {
						Toast.makeText(AccountHistoryRecord.this, "暂无数据~", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(AccountHistoryRecord.this, r.getResponseInfo(),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Only the pull-down indicator is closed here, because onPullUpToRefresh ends the
			// pull-up state itself.
			mPullListView.onPullDownRefreshComplete();
		}
	}

	/**
	 * Turns each record into one row map appended to listItems. A null list adds nothing and
	 * leaves mIsStart as it was.
	 */
	void processOrder(ArrayList<AccountHistoryDetail> list_order) {
		Map<String, Object> mp;
		if (list_order != null) {
			for (AccountHistoryDetail o : list_order) {
				mp = new HashMap<String, Object>();
				mp.put("list_item_textview_zero", o.getAccountId());
				String ls_tmp = o.getDescription();
				// A description longer than 10 characters is cut to the characters at indexes 5 to
				// 9, so "abcdefghijkl" becomes "fghij". A description of 10 or fewer characters is
				// shown whole.
				if(ls_tmp!=null&&ls_tmp.length()>10){
					ls_tmp = o.getDescription().substring(5, 10);
				}
				mp.put("list_item_textview_one",ls_tmp );
				mp.put("list_item_textview_two", o.getTransTime());
				// Each known account type picks a drawable for column three. The checks are
				// separate ifs, but the types all differ, so at most one matches; an unknown type
				// leaves the key unset.
				if("T+0".equals(o.getAccountType())){
					mp.put("list_item_textview_three", R.drawable.icon_tzero);
				}
				if("T+1".equals(o.getAccountType())){
					mp.put("list_item_textview_three", R.drawable.icon_tone);
				}
				if("D+0".equals(o.getAccountType())){
					mp.put("list_item_textview_three", R.drawable.icon_dzero);
				}
				if("佣金账户".equals(o.getAccountType())){
					mp.put("list_item_textview_three", R.drawable.icon_yongjin);
				}
				if("会员账户".equals(o.getAccountType())){
					mp.put("list_item_textview_three", R.drawable.icon_huiyuan);
				}
				if("微信账户".equals(o.getAccountType())){
					mp.put("list_item_textview_three", R.drawable.icon_weixin);
				}
				mp.put("list_item_textview_four",  o.getBizType());
				mp.put("list_item_textview_six", o.getAmount() );
				
				listItems.add(mp);
			}

			mIsStart = false;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.mer_detial_back:
			
			onBackPressed();
			break;

		}
	}
	
	@Override
	public void onBackPressed() {
		// Closes the activity. Both the system back key and the title-bar back control end here.
		finish();
	}
	
}
