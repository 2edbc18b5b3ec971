/*
 * Loads the coupons for the customer number held by MyApplication from the couponQuery service and
 * shows each as a row with amount, coupon type and expiry time. onCreateView wires the adapter and
 * then starts GetDataAsyncTask. The task's constructor shows a loading dialog, doInBackground
 * sends the request on a worker thread, and onPostExecute, back on the UI thread, decodes the
 * reply, rebuilds listItems and posts the row count to the host's handler. listItems is the state
 * shared by the task and CouponAdapter: initList rewrites it and the adapter only reads it. Every
 * branch of onPostExecute dismisses the loading dialog.
 */
package com.dallevex.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.message.Coupon;
import com.dallevex.model.message.CouponDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists coupons fetched from the coupon query and reports the row count to the hosting
 * DiscountActivity. Assumes the host activity is a DiscountActivity, because the result handler
 * casts getActivity() to it. DiscountActivity shows it under its second tab, 已使用: its layouts,
 * its rows and its count code 292 are the used ones, so it asks for the USED coupons.
 */
public class DiscountOverdueFragment extends Fragment {
	/**
	 * Set to the host activity in onCreateView; getView uses it to reach the layout inflater
	 * service, so rows can't be built before onCreateView runs.
	 */
	private Context context;
	private DiscountActivity activity;
	private ListView listView;
	private CouponAdapter adapter;
	/**
	 * The coupon list from the most recent successful reply; listItems is built from it.
	 */
	private ArrayList<CouponDetail> details;
	/**
	 * One map per coupon with keys expTime, amount, couponNo, status and couponType; the adapter
	 * reads only amount, couponType and expTime.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private RelativeLayout no_discount;
	/**
	 * init must run before setData, because the task's onPostExecute calls adapter.getCount() and
	 * notifyDataSetChanged() on the adapter that init creates.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.discount_used, container, false);
		context = getActivity();
		no_discount=(RelativeLayout) v.findViewById(R.id.no_discount);
		listView = (ListView) v.findViewById(R.id.for_discount_used);
		init();
		setData();
		return v;
	}

	/**
	 * Each call builds a new task, so each call shows the loading dialog again and sends a fresh
	 * query; AsyncTask.execute has to be called on the UI thread.
	 */
	public void setData() {
		new GetDataAsyncTask().execute();
	}

	void init() {
		adapter = new CouponAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Expects a non-null list; a null cp makes the for-each throw NullPointerException, which
	 * onPostExecute's catch reports as the format-error toast.
	 */
	private void initList(ArrayList<CouponDetail> cp) {
		listItems.clear();
		for (CouponDetail cd : cp) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("expTime", cd.getExpTime());
			map.put("amount", cd.getAmount());
			map.put("couponNo", cd.getCouponNo());
			map.put("status", cd.getStatus());
			map.put("couponType", cd.getCouponType());
			listItems.add(map);
		}
	}

	/**
	 * Row count and row contents both come from listItems, so a change there shows up in the
	 * ListView only after notifyDataSetChanged().
	 */
	class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null ) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.discount_list_used, null);
				viewHolder = new ViewHolder();
				viewHolder.amount = (TextView) convertView.findViewById(R.id.jia_ge);
				viewHolder.couponType = (TextView) convertView.findViewById(R.id.discount_type);
				viewHolder.expTime = (TextView) convertView.findViewById(R.id.exp_time);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// toString() needs amount, couponType and expTime to be non-null in the row map, and
			// getView runs outside the task's try, so nothing here is caught.
			viewHolder.amount.setText(listItems.get(position).get("amount")
					.toString());
			viewHolder.couponType.setText(listItems.get(position)
					.get("couponType").toString());
			viewHolder.expTime.setText(listItems.get(position).get("expTime")
					.toString());
			return convertView;
		}

		class ViewHolder {
			TextView amount;
			TextView expTime;
			TextView couponType;
			TextView status;
		}

	}

	/**
	 * The constructor runs on the thread that creates the task, here the UI thread in setData, so
	 * the dialog appears before the request starts.
	 */
	class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		public GetDataAsyncTask() {
			MyToast.showDialog(getActivity(), "数据加载中...",
					R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("customerno", MyApplication.getInstance().customerno);
			// The status filter picks the coupons of this tab; DiscountUsedFragment asks for
			// OVERDUE.
			requestData.put("couponType", "");
			requestData.put("status", "USED");
			// Starts empty so that any exception below leaves it empty, and onPostExecute then
			// takes the network-error branch.
			String responseValue = "";
			try {
				HttpPostUtil httpPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
						"couponQuery");
				RequestParamsUtil.genRequestData(httpPostUtil, requestData);
				responseValue = httpPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseValue;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Covers both a failed send and an empty body; for example, no connection gives "" and
			// the 请检查网络连接 toast.
			if (result == null || result.isEmpty()) {
				Toast.makeText(DiscountOverdueFragment.this.getActivity(),
						"请检查网络连接", Toast.LENGTH_LONG).show();
				MyToast.dismissDialog();
				return;
			}
			try {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				// Only code 00 counts as success; any other code shows the server's responseInfo
				// text instead.
				if ("00".equals(r.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(r
							.getResponseData());
					// Dismissed before decoding; if json2T throws after this, the catch dismisses
					// again.
					MyToast.dismissDialog();
					Coupon cp = JacsonUtils.json2T(reqData, Coupon.class);
					// When the payload decodes to null, the rows and the count stay as they were
					// and no message is sent.
					if(cp!=null){
						details = cp.getList();
						// initList replaces the rows, so calling setData again shows each coupon
						// once.
						initList(details);
						// If the host is not a DiscountActivity, or the fragment is detached and
						// getActivity() is null, the cast or the field read throws and the catch
						// shows the format-error toast.
						DiscountActivity activity = (DiscountActivity)getActivity();
						Handler handler = activity.handler;
						// msg.what carries this tab's code, and the bundle's number_change key
						// carries the row count, for example 3 for a reply listing 3 coupons.
						Message msg = new Message();
		                msg.what = DiscountActivity.NUMBER_CHANGE_TWO;       
		                Bundle bundle = new Bundle();
		                // getCount() reads listItems after initList has filled it, so the count
		                // sent is this response's rows.
		                bundle.putInt("number_change", adapter.getCount());
	                	msg.setData(bundle);
	                	handler.sendMessage(msg);
	                	// Tells the ListView to re-read getCount and getView now that listItems
	                	// holds the new rows.
	                	adapter.notifyDataSetChanged(); 
					}
				} else {
					Toast.makeText(DiscountOverdueFragment.this.getActivity(),
							r.getResponseInfo(), Toast.LENGTH_LONG).show();
					MyToast.dismissDialog();
				}
			} catch (Exception e) {
				// Any decoding or handler failure lands here, with the exception message appended
				// to the toast.
				Toast.makeText(DiscountOverdueFragment.this.getActivity(),
						"数据格式错误---" + e.getMessage(), Toast.LENGTH_LONG)
						.show();
				MyToast.dismissDialog();
			}

		}

	}
	

}
