/*
 * Shows a pull-to-refresh list of recommended orders for the current customer number, filtered by
 * the current month and the commission type held in refreshType. onCreateView builds the list and
 * starts a first pull-down, whose listener runs a GetDataTask. The task sends a GET request in the
 * background, then on the UI thread replaces listItems through processOrder and refreshes the
 * adapter. processOrder writes six-string rows and PaidListAdapter reads them by slot, so the two
 * must keep the same slot order. Each row's commission depends on whether the current customer is
 * the order's parent recommender.
 */
package com.dallevex.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dallevex.R;
import com.dallevex.common.DateTimeUtils;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.message.RecommendOrder;
import com.dallevex.model.message.RecommendOrderDetail;
import com.dallevex.view.pullrefresh.PullToRefreshBase;
import com.dallevex.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartnerIndentFragment extends Fragment {
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private PaidListAdapter adapter;
	/**
	 * Sent as the page number; a pull-up raises it by one before fetching.
	 */
	private int currentPage = 1;// 当前页
	/**
	 * With the starting values currentPage 1 and totalPage 0, the first pull-up only clears
	 * hasMoreData and sends no request.
	 */
	private int totalPage = 0;
	private boolean hasMoreData = true;
	private RelativeLayout nulldata_rl;
	/**
	 * Each row holds six strings: [0] the id used in the head image file name, [1] short name, [2]
	 * recommend number, [3] pay amount, [4] transaction time, [5] commission.
	 */
	private List<String[]> listItems = new ArrayList<String[]>();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Read by doInBackground when each request is built, so a new value takes effect on the next
	 * GetDataTask.
	 */
	public String refreshType = "RECEIPT_COMM";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Memory and disk caching, integer-factor downscaling, RGB_565 decoding and rounded
		// corners of radius 90 for the head images.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(90)).build();
		

		View v = inflater.inflate(R.layout.money_bag_page_indent_fragment_layout, container ,false);
		
		nulldata_rl = (RelativeLayout)v.findViewById(R.id.nulldata_rl);

		LinearLayout ll_list = (LinearLayout) v.findViewById(R.id.listview);
		// 新建自定义list并添加到ll_list中
		mPullListView = new PullToRefreshListView(getActivity());
		// The pull-to-refresh list is built in code and placed inside the layout's LinearLayout
		// placeholder.
		ll_list.addView(mPullListView);

		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		adapter = new PaidListAdapter();
		mListView = mPullListView.getRefreshableView();

		// A cache color hint of 0 is transparent, and a divider height of 0 leaves no gap between
		// rows.
		mListView.setCacheColorHint(0);
		mListView.setDividerHeight(0);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		// 加载更多监听
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down refetches currentPage. The response then replaces the rows shown.
				new GetDataTask().execute(MyApplication.getInstance().customerno, currentPage + "");
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Fetches the next page only while currentPage is below totalPage; otherwise it
				// just marks that there is no more data.
				if (currentPage >= totalPage) {
					hasMoreData = false;
				} else {
					currentPage++;
					new GetDataTask().execute(MyApplication.getInstance().customerno, currentPage + "");
				}
			}
		});
		mPullListView
				.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));

		// 第一次加载数据
		mPullListView.doPullRefreshing(true, 100);
		return v;
	}
	
	// 把推荐订单转换成列表行
	void processOrder(List<RecommendOrderDetail> list_order) {
		// A null list adds nothing; rows are appended, so the caller clears listItems first.
		if (list_order != null) {
			for (RecommendOrderDetail o : list_order) {
				String[] ls_tmp = new String[6];
				ls_tmp[0] = o.getWatchId();
				ls_tmp[1] = o.getShortName();
				ls_tmp[2] = o.getRecommendNo();
				// String concatenation turns the amount into text, whatever its type.
				ls_tmp[3] = o.getPayAmount()+"";
				ls_tmp[4] = o.getTransTime();
				// equals is called on customerno, so it must not be null here. For example,
				// customerno "A" with parentRecommendNo "A" shows precommendCommission, and any
				// other parent shows recommendCommission.
				if (MyApplication.getInstance().customerno.equals(o.getParentRecommendNo())) {
					ls_tmp[5] = o.getPrecommendCommission()+"";
				} else {
					ls_tmp[5] = o.getRecommendCommission()+"";
				}
				listItems.add(ls_tmp);
			}
		}
	}

	/**
	 * Stops the loader returned by ImageLoader.getInstance(), which is shared, so loading stops
	 * for every user of it.
	 */
	public void Clear() {
		if (imageLoader != null) {
			imageLoader.stop();
		}
	}

	/**
	 * Reads listItems directly, so it must only be changed on the UI thread, followed by
	 * notifyDataSetChanged.
	 */
	class PaidListAdapter extends BaseAdapter {

		private String refreshday = "";

		public PaidListAdapter() {
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			refreshday = "";
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates the three-style row and looks up its views only for a new row; recycled
			// rows reuse the holder from the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.partner_list_item_three_layout,
						null);

				vh.imageViews[0] = (ImageView) convertView.findViewById(R.id.list_item_img);
				vh.textViews[0] = (TextView) convertView.findViewById(R.id.list_text_one);
				vh.textViews[1] = (TextView) convertView.findViewById(R.id.list_text_two);
				vh.textViews[2] = (TextView) convertView.findViewById(R.id.list_text_three);
				vh.textViews[3] = (TextView) convertView.findViewById(R.id.list_text_four);
				vh.textViews[4] = (TextView) convertView.findViewById(R.id.list_text_five);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The head image file name is slot 0 plus ".png"; a null watch id becomes the text
			// "null" in the name.
			CurrentAppOption.displayURL(vh.imageViews[0],
					imageLoader, options, "http://img.service.example/mpos/showImg.action?fileName=headimg/"
							+ listItems.get(position)[0] + ".png");
			
			// Row slots 1 to 5 fill textViews 0 to 4 in order.
			vh.textViews[0].setText(listItems.get(position)[1]);
			vh.textViews[1].setText(listItems.get(position)[2]);
			vh.textViews[2].setText(listItems.get(position)[3]);
			vh.textViews[3].setText(listItems.get(position)[4]);
			vh.textViews[4].setText(listItems.get(position)[5]);
			
			return convertView;
		}

	}

	private class GetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("customerNo", params[0]);
			// The month comes from CurrentAppOption.getCurrentDate(1) and the commission type from
			// refreshType, both read when the task runs.
			requestData.put("month", CurrentAppOption.getCurrentDate(1));
			requestData.put("commType", refreshType);
			requestData.put("currentPage", params[1]);
			requestData.put("pageSize", "1000");
			// Starting from "" means any exception returns an empty string, which onPostExecute
			// shows as no data.
			String result = "";
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "recommendOrderQuery");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				result = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void onPostExecute(String result) {
			// Left before the reply came: there is no screen to show it on.
			if (getActivity() == null) {
				return;
			}
			if (result != null && !result.isEmpty()) {
				// A body that is not JSON parses to null and shows the empty view.
				ResultData r = JacsonUtils.json2T(result, ResultData.class);

				if (r == null) {
					nulldata_rl.setVisibility(View.VISIBLE);
				} else if ("00".equals(r.getResponseCode())) {

					// Only a "00" code gets here; the payload is unwrapped, and null or "{}"
					// counts as no data.
					String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
					if(reqData==null||reqData.equals("{}")){
						nulldata_rl.setVisibility(View.VISIBLE);
						Toast.makeText(getActivity(), "暂无数据~", Toast.LENGTH_LONG).show();
						// This early return skips the completion call at the end, so it ends the
						// refresh itself.
						mPullListView.onPullDownRefreshComplete();
						return;
					}
					RecommendOrder oq = JacsonUtils.json2T(reqData,
							RecommendOrder.class);
					// A payload that does not map to RecommendOrder returns here, before the list,
					// the empty view and the final completion call.
					if (oq == null) {
						return;
					}
					// Every response replaces the rows instead of appending to them.
					listItems.clear();
					processOrder(oq.getList());
					if (listItems.size() == 0) {
						nulldata_rl.setVisibility(View.VISIBLE);
					} else {
						nulldata_rl.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();

					mPullListView.setHasMoreData(hasMoreData);
					// 最后更新刷新的标签
					mPullListView
							.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
				} else {
					nulldata_rl.setVisibility(View.VISIBLE);
					// Any response code other than "00" shows the server's responseInfo as a
					// toast.
					Toast.makeText(getActivity(), r.getResponseInfo(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				nulldata_rl.setVisibility(View.VISIBLE);
			}

			// 摇完成 数据装载完成 通知摇刷新状态
			mPullListView.onPullDownRefreshComplete();
		}
	}

	/**
	 * One image and five text views, matching the lookups in getView.
	 */
	class ViewHolder {
		ImageView[] imageViews = new ImageView[1];
		TextView[] textViews = new TextView[5];
	}

	/**
	 * Joins the month and day from DateTimeUtils with a dot, then adds two spaces and the weekday.
	 */
	String processDate(String str) {
		StringBuffer sb = new StringBuffer();
		Date d = DateTimeUtils.String2Date(str);
		sb.append(DateTimeUtils.getMonthByDate(d)).append(".")
				.append(DateTimeUtils.getDateByDate(d)).append("  ")
				.append(DateTimeUtils.getWeekOfDate(d));
		return sb.toString();
	}

	String getData(int year, int month, int day) {
		return "";
	}

}
