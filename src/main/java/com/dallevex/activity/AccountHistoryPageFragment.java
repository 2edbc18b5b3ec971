/*
 * Lists account flow records in a pull-to-refresh list filled from a server query. A pull-down
 * refresh starts GetDataTask, which sends the "accountHistoryQuery" GET request off the main
 * thread and hands the raw reply to onPostExecute on the main thread. There the reply is checked
 * for response code "00", unwrapped, parsed as AccountHistory and turned by processOrder into row
 * maps added to listItems, the same list the SimpleAdapter reads. The mIsStart flag is set by the
 * refresh callbacks and cleared by processOrder, and it decides whether the old rows are dropped
 * first.
 */
package com.dallevex.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dallevex.model.message.AccountHistory;
import com.dallevex.model.message.AccountHistoryDetail;
import com.dallevex.view.pullrefresh.PullToRefreshBase;
import com.dallevex.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.dallevex.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountHistoryPageFragment extends Fragment {
	
	//流水列表
	private PullToRefreshListView mPullListView;
	private ListView cashListView;
	/**
	 * True when the next reply should replace the rows rather than be appended. processOrder
	 * resets it to false after a load.
	 */
	private boolean mIsStart = true;
	private int currentPage = 1;
	private int totalPage = 0;
	private boolean hasMoreData = true;
	private SimpleAdapter adapter;
	/**
	 * Backing data for the adapter. It is changed in place, so notifyDataSetChanged must follow
	 * each change for the list to redraw.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View v = inflater.inflate(
				R.layout.account_history_page_fragment_layout, container,
				false);
		
		LinearLayout ll_list = (LinearLayout) v.findViewById(R.id.account_history_list);
		
		
		
		mPullListView = new PullToRefreshListView(getActivity());
		// listview设置pull参数
		ll_list.addView(mPullListView);
		// Pull-up loading is off and scroll-to-end loading is on, so reaching the end of the list,
		// not a pull gesture, triggers onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		// listview设置adapter
		adapter = new SimpleAdapter(
				getActivity(),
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
						R.id.list_item_textview_six });
		cashListView = mPullListView.getRefreshableView();
		cashListView.setCacheColorHint(Color.TRANSPARENT);
		cashListView.setDividerHeight(0);
		// The adapter binds each key in its key array to the view at the same index in its id
		// array, so both arrays must stay in the same order. A row map without a key gives that
		// view no value.
		cashListView.setAdapter(adapter);
		cashListView.setSelector(getResources().getDrawable(
				R.drawable.rounded_linearlayout_item));
		cashListView.setBackgroundResource(R.drawable.rounded_linearlayout2);
		

		// listView的item点击事件
		cashListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

			}
		});

		mPullListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Setting this to true makes the reply replace the current rows. The page
						// number sent is whatever currentPage holds, which starts at 1.
						mIsStart = true;
						
						new GetDataTask().execute(
								MyApplication.getInstance().customerno,
								currentPage + "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = false;
						// totalPage starts at 0 and is never assigned here, so this test is always
						// true and scrolling past the end ends the loading footer with no more data.
						if (currentPage >= totalPage) {
							hasMoreData = false;
							mPullListView.setHasMoreData(hasMoreData);
							mPullListView.onPullUpRefreshComplete();
						} else {
							currentPage += 1;
							new GetDataTask().execute(
									MyApplication.getInstance().customerno,
									currentPage + "");
						}
					}
				});

		
		mPullListView.setLastUpdatedLabel(DateTimeUtils
				.magicTime("MM-dd HH:mm"));
		
		// Starts the first load as if the user had pulled down, after a 100 ms delay, so the list
		// fills as soon as the screen opens.
		mPullListView.doPullRefreshing(true, 100);
		return v;
	}

	/**
	 * 异步任务执行相关事物
	 * 
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The query asks for up to 1000 records of one page. Account type, business type and
			// direction are left empty, and the page number comes from the second execute
			// argument.
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("accountId", MyApplication.getInstance().accountid );
			requestData.put("transDate",
					CurrentAppOption.getCurrentDate(0));
			requestData.put("accountType", "");
			requestData.put("bizType", "");
			requestData.put("accountForward", "");
			requestData.put("pageSize", "1000");
			requestData.put("currentPage", params[1]);

			// Any failure in building or sending the request is only printed and leaves the empty
			// string, which onPostExecute treats as no reply.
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
			// Left before the reply came: there is no screen to show it on.
			if (getActivity() == null) {
				return;
			}
			// An empty reply skips all parsing, but the refresh indicators at the end are still
			// closed.
			if (result != null && !result.isEmpty()) {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if (r == null) {
					Toast.makeText(getActivity(), "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				} else if ("00".equals(r.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(r
							.getResponseData());
					// When the unwrapped data is the empty object "{}", a no-settlement-data toast
					// is shown and nothing is parsed.
					if (reqData != null && !reqData.equals("{}")) {
						
						AccountHistory oq = JacsonUtils.json2T(reqData,
								AccountHistory.class);
						if (oq == null) {
							return;
						}
						
						// Both branches call processOrder. They differ only in whether the old
						// rows are cleared first.
						if (mIsStart) {
							listItems.clear();
							processOrder(oq.getList());
						} else {
							processOrder(oq.getList());
						}
						adapter.notifyDataSetChanged();
						mPullListView.setHasMoreData(hasMoreData);
						mPullListView.setLastUpdatedLabel(DateTimeUtils
								.magicTime("MM-dd HH:mm"));
					} else {
						Toast.makeText(getActivity(), "暂无结算数据~", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(getActivity(), r.getResponseInfo(),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Both the pull-down and the load-more indicators are closed, since either refresh
			// path can start this task.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	/**
	 * Turns each record into one row map and appends it to listItems. A null list adds nothing and
	 * leaves mIsStart unchanged; a non-null list, even an empty one, sets it to false.
	 */
	void processOrder(ArrayList<AccountHistoryDetail> list_order) {
		Map<String, Object> mp;
		if (list_order != null) {
			for (AccountHistoryDetail o : list_order) {
				mp = new HashMap<String, Object>();
				mp.put("list_item_textview_zero", o.getAccountId());
				mp.put("list_item_textview_one", o.getDescription());
				mp.put("list_item_textview_two", o.getTransTime());
				// The business type is shown only for the T+0, T+1 and D+0 account types. Other
				// rows have no value under that key.
				if("T+0".equals(o.getAccountType()) || "T+1".equals(o.getAccountType())||"D+0".equals(o.getAccountType()) ){
					mp.put("list_item_textview_four",  o.getBizType());
				}
				mp.put("list_item_textview_six", o.getAmount() );
				
				listItems.add(mp);
				mp = new HashMap<String, Object>();
			}

			mIsStart = false;
		}
	}

	/**
	 * 格式化日期
	 */
	String processDate(String dateStr) {
		// Builds a label of month, ".", day, two spaces and weekday from the parsed date, using
		// whatever form DateTimeUtils returns for each part.
		StringBuffer sb = new StringBuffer();
		Date d = DateTimeUtils.String2Date(dateStr);
		sb.append(DateTimeUtils.getMonthByDate(d)).append(".")
				.append(DateTimeUtils.getDateByDate(d)).append("  ")
				.append(DateTimeUtils.getWeekOfDate(d));
		return sb.toString();
	}
	
	String getData(int year,int month,int day){
		return "";
	}
}
