/*
 * Shows a wallet's balance split over four buckets as a pie chart, with a paged list of withdrawal
 * records below it. On view creation, GetDataAsyncTask fetches account info and passes the four
 * balances to setData. setData stores them in lf_tmps, works out a rotation angle per slice in
 * angleSit and draws the chart, and the total becomes the center text. GetDataTask loads
 * withdrawal records page by page into listItems, which a SimpleAdapter shows. Tapping a slice
 * spins it into place and calls ClickReportItem, which shows the withdraw panel with that bucket's
 * amount and stores the bucket index that the withdraw button passes on; touching the chart hides
 * the panel again.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.DateTimeUtils;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.message.AccountInfo;
import com.dallevex.model.message.Detail;
import com.dallevex.model.message.WithdrawQuery;
import com.dallevex.view.pullrefresh.PullToRefreshBase;
import com.dallevex.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneyBagPageReportFragment extends Fragment implements
		View.OnClickListener {
	private PieChart mChart;
	private Typeface tf;
	private View report_withdraw;
	/**
	 * True while the pending GetDataTask reply should replace the list (pull-down); false when it
	 * should be appended (pull-up).
	 */
	private boolean mIsStart = true;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	/**
	 * Page number sent with each withdrawal query; pull-up raises it only while it is below
	 * totalPage.
	 */
	private int currentPage = 1;
	private int totalPage = 0;
	private boolean hasMoreData = true;
	/**
	 * Backing rows for the SimpleAdapter; each map holds values keyed by the adapter's "from"
	 * names, and the adapter must be notified after each change.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private DrawableProvider drawableprovider;
	/**
	 * Bucket balances by slice index (0 T+0, 1 T+1, 2 D+0, 3 commission); null until setData runs,
	 * and ClickReportItem does nothing until then.
	 */
	private float[] lf_tmps;
	/**
	 * Slice labels; the order must match the x-indexes setData gives the entries, because a
	 * selected slice is found again by comparing its label with this array.
	 */
	protected String[] mParties = new String[] { "T+0", "T+1", "D+0", "佣金" };
	/**
	 * Rotation angle per slice that puts the middle of that slice at 90 degrees; filled by
	 * setData.
	 */
	private float[] angleSit = new float[4];
	/**
	 * Index into mParties of the last bucket shown by ClickReportItem; the withdraw button sends
	 * that label, or "T+0" if no bucket was shown yet.
	 */
	private int withdrawflag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.money_bag_page_report_fragment_layout, container, false);
		report_withdraw = v.findViewById(R.id.money_bag_page_report_withdraw);
		// The account request runs while the chart is being set up; its reply fills the chart
		// later in onPostExecute.
		new GetDataAsyncTask().execute("");

		mChart = (PieChart) v.findViewById(R.id.chart1);
		mChart.setUsePercentValues(true);
		mChart.setDescription("");
		mChart.setExtraOffsets(5, 10, 5, 5);
		mChart.setDragDecelerationFrictionCoef(0.95f);
		tf = Typeface.createFromAsset(v.getContext().getAssets(),
				"OpenSans-Regular.ttf");
		mChart.setCenterTextTypeface(Typeface.createFromAsset(
				v.getContext().getAssets(), "OpenSans-Light.ttf"));

		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColorTransparent(true);

		mChart.setTransparentCircleColor(Color.WHITE);
		mChart.setTransparentCircleAlpha(110);

		mChart.setHoleRadius(58f);
		mChart.setTransparentCircleRadius(61f);

		mChart.setDrawCenterText(true);

		mChart.setRotationAngle(0);

		mChart.setRotationEnabled(true);
		mChart.setHighlightPerTapEnabled(true);

		mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		l.setXEntrySpace(0f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);
		l.setEnabled(false);

		LinearLayout ll_list = (LinearLayout) v.findViewById(R.id.listview);
		mPullListView = new PullToRefreshListView(getActivity());
		ll_list.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false);
		// Paging comes from scrolling to the end of the list instead of an explicit pull-up
		// gesture.
		mPullListView.setScrollLoadEnabled(true);
		adapter = new SimpleAdapter(getActivity(), listItems, R.layout.money_bag_page_indent_list_item_layout, new String[] {
				"list_item_textview_one", "list_item_textview_two", "list_item_textview_three" }, new int[] { R.id.list_item_textview_one,
				R.id.list_item_textview_two, R.id.list_item_textview_three });
		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDividerHeight(0);
		mListView.setAdapter(adapter);
		mListView.setSelector(getResources().getDrawable(R.drawable.rounded_linearlayout_item));
		mListView.setBackgroundResource(R.drawable.rounded_linearlayout2);
		mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
		// Starts a pull-down refresh at once, which runs onPullDownToRefresh and loads the first
		// page without user action.
		mPullListView.doPullRefreshing(true, 100);
		drawableprovider = new DrawableProvider(getActivity());

		init(v);
		return v;
	}

	private void init(View v) {
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// The entry's label is mapped back to its mParties index; if no label matches,
				// li_index stays 0.
				String ls_text = mChart.getXValue(e.getXIndex());
				final float fromAngle = mChart.getRawRotationAngle();
				int li_index = 0;
				for (int i = 0; i < mParties.length; i++) {
					if (ls_text.equals(mParties[i])) {
						li_index = i;
					}
				}
				// Spins from the current raw rotation to the stored angle for this slice, bringing
				// its middle to 90 degrees, then shows that bucket's amount.
				mChart.spin(300, fromAngle, angleSit[li_index],
						Easing.EasingOption.Linear);
				ClickReportItem(li_index);
			}

			@Override
			public void onNothingSelected() {

			}
		});

		mChart.setOnTouchListener(new ChartTouchListener(mChart) {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false lets the chart still handle the touch.
				report_withdraw.setVisibility(View.GONE);
				// Hiding the panel on every touch means a tap on a slice hides it first, then
				// onValueSelected shows it again for the new bucket.
				return false;
			}
		});

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
				// Pull-down sets mIsStart so the reply replaces the rows instead of adding to
				// them.
				new GetDataTask().execute(MyApplication.getInstance().customerno, currentPage + "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = false;
				// Once the last known page has been loaded, the page counter stops advancing and
				// the list ends its loading footer with "no more data".
				if (currentPage >= totalPage) {
					hasMoreData = false;
					mPullListView.setHasMoreData(hasMoreData);
					mPullListView.onPullUpRefreshComplete();
				} else {
					currentPage++;
					new GetDataTask().execute(MyApplication.getInstance().customerno, currentPage + "");
				}
			}
		});
		v.findViewById(R.id.bag_page_report_withdraw_btn).setOnClickListener(this);
	}

	/**
	 * Turns each record into one adapter row; a null list adds nothing, and the first text column
	 * key is never filled here.
	 */
	void processOrder(List<Detail> list_detail) {
		if (list_detail != null) {
			for (Detail o : list_detail) {
				Map<String, Object> mp = new HashMap<String, Object>();
				// Keeps characters 5 to 9 of the creation time, the month-day part of a
				// "yyyy-MM-dd..." string; a shorter string throws StringIndexOutOfBoundsException.
				mp.put("list_item_textview_two", o.getCreateTime().substring(5, 10));
				mp.put("list_item_textview_three", o.getAmount());
				listItems.add(mp);
			}
		}
	}

	/**
	 * Builds "month.day  weekday" from a date string using the DateTimeUtils helpers.
	 */
	String processDate(String dateString) {
		StringBuffer sb = new StringBuffer();
		Date d = DateTimeUtils.String2Date(dateString);
		sb.append(DateTimeUtils.getMonthByDate(d)).append(".").append(DateTimeUtils.getDateByDate(d)).append("  ").append(DateTimeUtils.getWeekOfDate(d));
		return sb.toString();
	}

	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String s;
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				// GET request for account info with the customer number as its only parameter.
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "accountInfo");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request becomes an empty string, which onPostExecute treats as no reply
				// and leaves the chart empty.
				s = "";
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only response code "00" updates anything; any other code and any parse exception
			// leave the chart and panel as they were.
			if (result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					if ("00".equals(r.getResponseCode())) {
						String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
						AccountInfo ai = JacsonUtils.json2T(reqData, AccountInfo.class);
						// Stores the account id on the application object as a string for other
						// screens to read.
						MyApplication.getInstance().accountid = ai.getAccountId() + "";
						setData(ai.getBalanceT0(), ai.getBalanceT1(), ai.getBalanceD0(), ai.getBalanceComm());
						mChart.setCenterText(generateCenterSpannableText("" + ai.getBalance()));
						// Shows the T+0 amount first; ClickReportItem skips it if that balance is
						// zero.
						ClickReportItem(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Center label: a fixed prefix followed by the total balance as given.
	 */
	private SpannableString generateCenterSpannableText(String amount) {
		return new SpannableString("总额" + amount);
	}

	private void setData(float t0, float t1, float d0, float commission) {
		int count = 4;

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		float lf_sum = 0;
		// A new array each call, so ClickReportItem always reads the balances from the latest
		// reply.
		lf_tmps = new float[count];

		yVals1.add(new Entry(t0, 0));
		lf_sum += t0;
		lf_tmps[0] = t0;
		yVals1.add(new Entry(t1, 1));
		lf_sum += t1;
		lf_tmps[1] = t1;
		yVals1.add(new Entry(d0, 2));
		lf_sum += d0;
		lf_tmps[2] = d0;
		yVals1.add(new Entry(commission, 3));
		lf_sum += commission;
		lf_tmps[3] = commission;

		// rotation angle for each slice so that its middle lands at 90 degrees
		float lf_onePice = 360.0f / lf_sum;
		// Each slice spans value times 360 over the sum, starts after all earlier slices, and is
		// rotated so its middle sits at 90. Example: balances 100, 100, 200, 0 give a sum of 400
		// and 0.9 degrees per unit, so slices of 90, 90, 180 and 0 degrees and angles 90-45=45,
		// 90-45-90=-45, 90-90-180=-180 and 90-0-360=-270.
		for (int i = 0; i < lf_tmps.length; i++) {
			float lf_offset = 0;
			float lf_tmp = lf_tmps[i] * lf_onePice;
			for (int j = 0; j < i; j++) {
				lf_offset += (lf_tmps[j] * lf_onePice);
			}
			angleSit[i] = 90 - lf_tmp / 2 - lf_offset;
		}
		ArrayList<String> xVals = new ArrayList<String>();

		// count equals mParties.length, so the modulo leaves i unchanged and label i matches entry
		// index i.
		for (int i = 0; i < count; i++)
			xVals.add(mParties[i % mParties.length]);

		PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
		dataSet.setSelectionShift(5f);

		// add a lot of colors
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.JOYFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.COLORFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.LIBERTY_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.PASTEL_COLORS)
			colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		// With four entries, the slices take the list's first four colors in order.
		dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.BLACK);
		data.setValueTypeface(tf);
		mChart.setData(data);
		// Starts with the T+0 slice centered at 90 degrees, the same place a tap on it would spin
		// it to.
		mChart.setRotationAngle(angleSit[0]);

		// undo all highlights
		mChart.highlightValues(null);

		mChart.invalidate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bag_page_report_withdraw_btn:
				Intent intent = new Intent(getActivity(), WithdrawDepositPageActivity.class);
				// Passes the label of the last bucket shown, such as "T+1" when withdrawflag is 1.
				intent.putExtra("withdrawtype", mParties[withdrawflag]);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	public void ClickReportItem(int position) {
		// Skips the call before setData has run or when position is outside the four buckets.
		if (lf_tmps == null || lf_tmps.length == 0 || lf_tmps.length < position + 1) {
			return;
		}
		// A bucket of zero, or within 1e-7 of it, opens no panel and keeps the earlier
		// withdrawflag, so the button still refers to the last non-empty bucket.
		if (lf_tmps[position] <= 0.0000001) {
			return;
		}
		report_withdraw.setVisibility(View.VISIBLE);
		withdrawflag = position;
		// Looks the text view up in the activity's layout, not this fragment's view, and shows the
		// float amount as a raw string.
		CurrentAppOption.setViewString(getActivity().findViewById(R.id.money_bag_page_report_text), "" + lf_tmps[position]);
	}

	/**
	 * Loads one page of withdrawal records; params[0] is the owner id and params[1] the page
	 * number as a string.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("ownerId", params[0]);
			// The time window is the prefix from getCurrentDate(1) with day 01 at 00:00:00 as
			// start and day 31 at 23:59:59 as end.
			requestData.put("createTimeStart", CurrentAppOption.getCurrentDate(1) + "-01 00:00:00");
			requestData.put("createTimeEnd", CurrentAppOption.getCurrentDate(1) + "-31 23:59:59");
			// Empty status and accountType are sent as given, placing no value in those request
			// fields.
			requestData.put("status", "");
			requestData.put("accountType", "");
			requestData.put("currentPage", params[1]);
			String s;
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "withdrawQuery");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
				s = "";
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// Left before the reply came: there is no screen to show it on.
			if (getActivity() == null) {
				return;
			}
			if (result != null && !result.isEmpty()) {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if (r == null) {
					Toast.makeText(getActivity(), "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				} else if ("00".equals(r.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
					// A missing body or a literal "{}" shows a "no settlement data" toast and
					// leaves the list unchanged.
					if (reqData == null || reqData.equals("{}")) {
						Toast.makeText(getActivity(), "暂无结算数据~", Toast.LENGTH_LONG).show();
					} else {
						WithdrawQuery wq = JacsonUtils.json2T(reqData, WithdrawQuery.class);
						if (wq == null) {
							return;
						}
						// Pull-down clears the old rows before adding the page; pull-up keeps them
						// and appends.
						if (mIsStart) {
							listItems.clear();
							processOrder(wq.getList());
						} else {
							processOrder(wq.getList());
						}
						adapter.notifyDataSetChanged();
						mPullListView.setHasMoreData(hasMoreData);
						mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
					}
				} else {
					// Any other response code shows the server's own message.
					Toast.makeText(getActivity(), r.getResponseInfo(), Toast.LENGTH_SHORT).show();
				}
			}
			// Both pull states are ended whatever the reply was, so the header and footer stop
			// showing loading; the earlier returns skip this.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
}
