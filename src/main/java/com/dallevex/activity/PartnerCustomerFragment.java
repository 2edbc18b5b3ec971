/*
 * Shows a pull-to-refresh list of the customers recommended by the current customer number, one
 * row per customer with a round head image and text fields. onCreateView builds the list and
 * starts a first pull-down, whose listener runs a GetDataTask. The task sends a GET request on a
 * background thread, then on the UI thread parses the reply, refills listItems through
 * processOrder and refreshes the adapter. listItems is the shared state: processOrder writes
 * six-string rows into it and PaidListAdapter reads them back by slot index, so both must agree on
 * the slot order.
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
import com.dallevex.model.message.RecommendCustomer;
import com.dallevex.model.message.RecommendCustomerDetail;
import com.dallevex.view.pullrefresh.PullToRefreshBase;
import com.dallevex.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartnerCustomerFragment extends Fragment {
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private PaidListAdapter adapter;
	/**
	 * A pull-up sets this to true, and a pull-down sets it to false, as does processOrder once it
	 * has added rows; onPostExecute branches on it, and each branch clears and refills listItems.
	 */
	private boolean mIsStart = true;
	private int currentPage = 1;// 当前页
	/**
	 * Paging bound: a pull-up fetches the next page only while currentPage is below it, so with
	 * the starting values currentPage 1 and totalPage 0 the first pull-up only clears hasMoreData.
	 */
	private int totalPage = 0;
	/**
	 * Handed to setHasMoreData after each load that gets through parsing.
	 */
	private boolean hasMoreData = true;
	private RelativeLayout nulldata_rl;
	/**
	 * Each row holds six strings: [0] the id used in the head image file name, [1] short name, [2]
	 * a numeric string for the second image, [3] org name, [4] formatted create time, [5]
	 * recommender name.
	 */
	private List<String[]> listItems = new ArrayList<String[]>();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public static int refreshType = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Images are cached in memory and on disk, decoded scaled down by an integer factor in
		// RGB_565 (two bytes per pixel), and drawn with rounded corners of radius 90.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(90)).build();
		

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.money_bag_page_indent_fragment_layout, container ,false);
		
		nulldata_rl = (RelativeLayout)v.findViewById(R.id.nulldata_rl);

		LinearLayout ll_list = (LinearLayout) v.findViewById(R.id.listview);
		// 新建自定义list并添加到ll_list中
		mPullListView = new PullToRefreshListView(getActivity());
		// The pull-to-refresh list is built in code and placed inside the LinearLayout placeholder
		// from the layout.
		ll_list.addView(mPullListView);

		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		adapter = new PaidListAdapter();
		mListView = mPullListView.getRefreshableView();

		// A hint of 0 is transparent, and a divider height of 0 leaves no gap between rows.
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
				// A pull-down refetches currentPage rather than page 1, so after paging forward it
				// reloads the last page fetched.
				mIsStart = false;
				new GetDataTask().execute(MyApplication.getInstance().customerno, currentPage + "");
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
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

	/**
	 * The loader comes from ImageLoader.getInstance(), so stopping it halts loading for every user
	 * of that shared instance, not just this list.
	 */
	public void Clear() {
		if (imageLoader != null) {
			imageLoader.stop();
		}
	}

	/**
	 * Reads listItems directly, so the list must only change on the UI thread, followed by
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
			// Inflates and looks up the child views only for a new row; recycled rows get their
			// holder back from the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.partner_list_item_layout,
						null);

				vh.imageViews[0] = (ImageView) convertView.findViewById(R.id.list_item_img);
				vh.textViews[0] = (TextView) convertView.findViewById(R.id.list_text_one);
				vh.imageViews[1] = (ImageView) convertView.findViewById(R.id.list_itme_name_img);
				vh.textViews[1] = (TextView) convertView.findViewById(R.id.list_text_two);
				vh.textViews[2] = (TextView) convertView.findViewById(R.id.list_text_three);
				vh.textViews[3] = (TextView) convertView.findViewById(R.id.list_text_four);
				vh.views[0] = convertView.findViewById(R.id.tableRow2);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The head image file name is slot 0 plus ".png"; a null id becomes the text "null" in
			// the name.
			CurrentAppOption.displayURL(vh.imageViews[0],
					imageLoader, options, "http://img.service.example/mpos/showImg.action?fileName=headimg/"
							+ listItems.get(position)[0] + ".png");
			vh.textViews[0].setText(listItems.get(position)[1]);
			// processOrder always puts the same fixed numeric string in slot 2, so parseInt does
			// not throw for rows it built.
			CurrentAppOption.setViewImage(
					vh.imageViews[1], Integer.parseInt(listItems.get(position)[2]));
			vh.textViews[1].setText(listItems.get(position)[3]);
			vh.textViews[2].setText(listItems.get(position)[4]);
			vh.textViews[3].setText(listItems.get(position)[5]);
			
			return convertView;
		}

	}

	/**
	 * Takes two parameters: [0] the customer number and [1] the page number as a string.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("customerNo", params[0]);
			requestData.put("pageSize", "1000");
			requestData.put("currentPage", params[1]);

			// Starting from "" means any exception during the request returns an empty string,
			// which onPostExecute handles as no data.
			String result = "";
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "recommendCustQuery");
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
				// Only a response code of "00" goes on to parsing; any other code shows the
				// server's responseInfo in a toast.
				ResultData r = JacsonUtils.json2T(result, ResultData.class);

				// A body that is not JSON parses to null and is shown like a failed request.
				if (r == null) {
					nulldata_rl.setVisibility(View.VISIBLE);
				} else if ("00".equals(r.getResponseCode())) {

					// The payload goes through parseResponseData first; null or an empty JSON
					// object "{}" counts as no data.
					String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
					if(reqData==null||reqData.equals("{}")){
						nulldata_rl.setVisibility(View.VISIBLE);
						Toast.makeText(getActivity(), "暂无结算数据~", Toast.LENGTH_LONG).show();
						// This path returns early and skips the completion call at the end, so it
						// must end the refresh itself.
						mPullListView.onPullDownRefreshComplete();
						return;
					}
					RecommendCustomer oq = JacsonUtils.json2T(reqData,
							RecommendCustomer.class);
					// A payload that does not map to RecommendCustomer returns here, before the
					// list, the empty view and the completion call at the end.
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
					// The empty view and the list swap based on the row count after the refill.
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
	 * Array sizes cover what getView stores: two images, four of the six text slots, and one row
	 * view.
	 */
	class ViewHolder {
		ImageView[] imageViews = new ImageView[2];
		TextView[] textViews = new TextView[6];
		View[] views = new View[1];
	}

	// 把推荐客户转换成列表行
	void processOrder(List<RecommendCustomerDetail> list_order) {
		// A null list adds nothing and leaves mIsStart unchanged; rows are appended, so callers
		// clear listItems first.
		if (list_order != null) {
			for (RecommendCustomerDetail o : list_order) {
				String[] ls_tmp = new String[6];
				ls_tmp[0] = o.getWechatId();
				ls_tmp[1] = o.getShortName();
				ls_tmp[2] = "2130837647";
				ls_tmp[3] = o.getOrgName();
				ls_tmp[4] = CurrentAppOption.getDateForLength(o.getCreateTime(), 1);
				ls_tmp[5] = o.getRecommendName();
				listItems.add(ls_tmp);
			}
			mIsStart = false;
		}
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
