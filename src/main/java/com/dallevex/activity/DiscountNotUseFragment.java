/*
 * Loads the current customer's coupons with status "NOTUSE" each time this fragment's view is
 * created and lists them. onCreateView inflates the layout, binds CouponAdapter through init, then
 * setData starts GetDataAsyncTask. On success onPostExecute copies each CouponDetail into a map in
 * listItems, which the adapter reads by key, then posts the row count to the hosting
 * DiscountActivity's handler as NUMBER_CHANGE_ONE and refreshes the list.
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
import android.widget.AdapterView;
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

public class DiscountNotUseFragment extends Fragment implements AdapterView.OnItemClickListener {
	private Context context;
	private CouponAdapter adapter;
	private ArrayList<CouponDetail> details;
	private RelativeLayout no_discount;
	private ListView listView;
	private DiscountActivity activity;
	/**
	 * Rows are maps keyed "expTime", "amount", "couponNo", "status" and "couponType"; getView
	 * reads only amount, couponType and expTime.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.discount_not_use, container, false);
		// The adapter inflates rows through this context, so it must be set before the list draws.
		context = getActivity();
		listView = (ListView) v.findViewById(R.id.for_discount_not_use);
		no_discount = (RelativeLayout) v.findViewById(R.id.no_discount);
		listView.setOnItemClickListener(this);

		init();
		// Runs on every onCreateView, so each view creation issues a new request.
		setData();
		return v;
	}

	public void setData() {
		new GetDataAsyncTask().execute("");
	}

	/**
	 * 初始化适配器
	 */
	private void init() {
		adapter = new CouponAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Replaces the rows in listItems, so a load after the view is created again shows each coupon
	 * once.
	 */
	private void initList(ArrayList<CouponDetail> cp) {
		listItems.clear();
		Map<String, Object> map;
		// A null list from the response throws here, and the exception lands in onPostExecute's
		// catch as a format-error toast.
		for (CouponDetail cd : cp) {
			map = new HashMap<String, Object>();
			map.put("expTime", cd.getExpTime());
			map.put("amount", cd.getAmount());
			map.put("couponNo", cd.getCouponNo());
			map.put("status", cd.getStatus());
			map.put("couponType", cd.getCouponType());
			listItems.add(map);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			CouponAdapter.ViewHolder viewHolder = null;
			// Recycled rows reuse the ViewHolder stored in their tag, skipping the findViewById
			// lookups.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.discount_list, null);
				viewHolder = new ViewHolder();
				viewHolder.amount = (TextView) convertView.findViewById(R.id.jia_ge);
				viewHolder.couponType = (TextView) convertView.findViewById(R.id.discount_type);
				viewHolder.expTime = (TextView) convertView.findViewById(R.id.exp_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CouponAdapter.ViewHolder) convertView.getTag();
			}
			// Each row map must hold non-null amount, couponType and expTime values; toString on a
			// missing one throws.
			viewHolder.amount.setText(
					listItems.get(position).get("amount").toString());
			viewHolder.couponType.setText(
					listItems.get(position).get("couponType").toString());
			viewHolder.expTime.setText(
					listItems.get(position).get("expTime").toString());
			return convertView;
		}

		public final class ViewHolder {
			public TextView amount;
			public TextView couponType;
			public TextView status;
			public TextView expTime;
		}

	}

	class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		public GetDataAsyncTask() {
			// getActivity is read when the task is constructed, so the task must be created while
			// the fragment is attached.
			MyToast.showDialog(getActivity(), "数据加载中...", R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("customerno", MyApplication.getInstance().customerno);
			requestData.put("couponType", "");
			requestData.put("status", "NOTUSE");
			String s;
			try {
				HttpPostUtil httpPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "couponQuery");
				RequestParamsUtil.genRequestData(httpPostUtil, requestData);
				// 发送请求
				s = httpPostUtil.doSend();
			} catch (Exception e) {
				s = "";
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty result is what doInBackground returns when the request threw.
			if (result == null || result.isEmpty()) {
				Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_LONG).show();
				MyToast.dismissDialog();
				return;
			}
			try {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				// The response code is checked before the payload is decoded, so a refusal shows
				// only the server's info text.
				if ("00".equals(r.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
					MyToast.dismissDialog();
					Coupon cp = JacsonUtils.json2T(reqData, Coupon.class);
					if (cp != null) {
						details = cp.getList();
						initList(details);

						// 通知Activity更新未使用数量
						DiscountActivity activity = (DiscountActivity) getActivity();

						Handler handler = activity.handler;
						Message msg = new Message();
						msg.what = DiscountActivity.NUMBER_CHANGE_ONE;
						Bundle bundle = new Bundle();
						// The count is read after initList, so it is this response's rows.
						bundle.putInt("number_change", adapter.getCount());
						// Only shows this fragment's own placeholder; the activity's handler
						// separately toggles its no_discount layout from the same count.
						if (adapter.getCount() == 0) {
							no_discount.setVisibility(android.view.View.VISIBLE);
						}
						msg.setData(bundle);
						// The handler runs the label update later on the thread whose looper it is
						// bound to, after this method returns.
						handler.sendMessage(msg);
						// Called after listItems is refilled so the list redraws with the new
						// rows.
						adapter.notifyDataSetChanged();

					}
				} else {
					Toast.makeText(getActivity(), r.getResponseInfo(), Toast.LENGTH_LONG).show();
					MyToast.dismissDialog();
				}
			} catch (Exception e) {
				// Covers parse failures and any exception thrown above, appending the exception
				// message to the toast.
				Toast.makeText(getActivity(), "数据格式错误---" + e.getMessage(), Toast.LENGTH_LONG).show();
				MyToast.dismissDialog();
			}
		}
	}

}
