/*
 * Uses the same coupon query, row mapping and reply handling as DiscountOverdueFragment; the
 * status filter, the layouts and the message code are what set it apart. The fragment's view, its
 * CouponAdapter and its GetDataAsyncTask meet at listItems: the task rewrites it on the UI thread
 * in onPostExecute, and the adapter reads it when the ListView asks for rows. The view has to be
 * created first, since the task's result handling uses the adapter built in init.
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
 * Same flow as DiscountOverdueFragment, but with its own layouts and handler code 293.
 * DiscountActivity shows it under its third tab, 已过期, so it asks for the OVERDUE coupons.
 */
public class DiscountUsedFragment extends Fragment{

	/**
	 * Holds the host activity from onCreateView so getView can look up the layout inflater.
	 */
	private Context context;
	private ListView listView;
	private CouponAdapter adapter;
	/**
	 * Rebuilt from each successful reply by initList and read by every adapter method.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private ArrayList<CouponDetail> details;
	
	/**
	 * Builds the adapter before starting the fetch, so the reply always finds an adapter to count
	 * and notify.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.discount_overdue, container, false);
		context = getActivity();
		listView = (ListView)v.findViewById(R.id.discount_overdued);
		init();
		setData();
		return v;
	}
	
	void init() {
		adapter = new CouponAdapter();
		listView.setAdapter(adapter);
	}
	
	public void setData(){
		// The empty-string argument is passed to doInBackground, which never reads its params.
		new GetDataAsyncTask().execute("");
	}
	
	/**
	 * Expects a non-null list; a null one throws NullPointerException inside onPostExecute's try
	 * and ends in the format-error toast.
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
			// Rows are inflated only for new views; reused ones get their ViewHolder back from the
			// tag.
			if (convertView == null ) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.discount_list_exptime, null);
				viewHolder = new ViewHolder();
				viewHolder.amount = (TextView) convertView.findViewById(R.id.jia_ge);
				viewHolder.couponType = (TextView) convertView.findViewById(R.id.discount_type);
				viewHolder.expTime = (TextView) convertView.findViewById(R.id.exp_time);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// Values are written with toString(), so each mapped amount, couponType and expTime
			// must be non-null.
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
	
	class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * Shows the loading dialog as soon as setData builds the task, before any request is sent.
		 */
		public GetDataAsyncTask() {
			MyToast.showDialog(getActivity(), "数据加载中...",
					R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("customerno", MyApplication.getInstance().customerno);
			requestData.put("couponType", "");
			requestData.put("status", "OVERDUE");
			// Any send failure is printed and leaves this empty, which onPostExecute treats as no
			// network.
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
			if (result == null || result.isEmpty()) {
				Toast.makeText(DiscountUsedFragment.this.getActivity(),
						"请检查网络连接", Toast.LENGTH_LONG).show();
				MyToast.dismissDialog();
				return;
			}
			try {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				// Code 00 means success; any other code shows responseInfo from the reply.
				if ("00".equals(r.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(r
							.getResponseData());
					MyToast.dismissDialog();
					Coupon cp = JacsonUtils.json2T(reqData, Coupon.class);
					// A null payload leaves the list and the count unchanged.
					if(cp!=null){
						details = cp.getList();
						// This replaces the rows, so reloading the data shows each coupon once.
						initList(details);
						// Throws inside the try if the host isn't a DiscountActivity or the
						// fragment has been detached, so the user sees the format-error toast.
						DiscountActivity activity = (DiscountActivity)getActivity();
						Handler handler = activity.handler;
						Message msg = new Message();
		                msg.what = DiscountActivity.NUMBER_CHANGE_THREE;       
		                Bundle bundle = new Bundle();
		                // Carries the fresh row count under number_change, for example 0 when the
		                // reply lists no coupons.
		                bundle.putInt("number_change", adapter.getCount());
	                	msg.setData(bundle);
	                	handler.sendMessage(msg);
	                	adapter.notifyDataSetChanged(); 
					}
				} else {
					Toast.makeText(DiscountUsedFragment.this.getActivity(),
							r.getResponseInfo(), Toast.LENGTH_LONG).show();
					MyToast.dismissDialog();
				}
			} catch (Exception e) {
				Toast.makeText(DiscountUsedFragment.this.getActivity(),
						"数据格式错误---" + e.getMessage(), Toast.LENGTH_LONG)
						.show();
				MyToast.dismissDialog();
			}

		}

	}
	
	
}
