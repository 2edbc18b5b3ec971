/*
 * Adapts a list of CommonModel transactions to rows of the order_transcation_item layout for a
 * list view. getView reuses a recycled row through its ViewHolder tag, except at position 0, then
 * fills it: a date header shown only when the item has a transaction date, the day total and
 * amount prefixed with the fullwidth currency sign U+FFE5, status text with CLOSED and SUCCESS
 * mapped to Chinese labels, then time and order id. A null list reports zero rows.
 */
package com.dallevex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.model.message.CommonModel;

import java.util.List;

public class OrderTranscationAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<CommonModel> list;

	public OrderTranscationAdapter(Context context, List<CommonModel> list) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index the list directly, so they
		// must only be called with a non-null list.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift when items are added, removed or reordered.
		return position;
	}

	private int count = 0;

	@Override
	public int getItemViewType(int position) {
		// Every row gets the base type, so all recycled views share one layout and the ViewHolder
		// cast in getView holds.
		return super.getItemViewType(position);
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView amount_tv;
		TextView day_tv;
		TextView status_tv;
		TextView dayTotal_tv;
		TextView transTime_tv;
		TextView orderId_tv;
		FrameLayout detail_frame;
		ImageView status_iv;
		View heard_row;

		LinearLayout wx_ll;
		TextView wx_orderId, wx_jiner, wx_shmc, wx_skfs, wx_zffs, wx_weizhixinxi;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		int item_type = getItemViewType(position);
		CommonModel item = list.get(position);

		// 第一项总是重新创建视图
		if (position == 0) {
			convertView = null;

		}
		// A fresh row is inflated with no parent and tagged with its holder; a recycled row reads
		// the holder back from that tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.order_transcation_item, null);

			viewHolder.day_tv = (TextView) convertView
					.findViewById(R.id.day_tv);
			viewHolder.dayTotal_tv = (TextView) convertView
					.findViewById(R.id.dayTotal_tv);
			viewHolder.status_tv = (TextView) convertView
					.findViewById(R.id.status_tv);
			viewHolder.transTime_tv = (TextView) convertView
					.findViewById(R.id.transTime_tv);
			viewHolder.amount_tv = (TextView) convertView
					.findViewById(R.id.amount_tv);
			viewHolder.orderId_tv = (TextView) convertView
					.findViewById(R.id.orderId_tv);
			viewHolder.heard_row = convertView.findViewById(R.id.heard_row);
			viewHolder.status_iv = (ImageView) convertView
					.findViewById(R.id.status_iv);
			viewHolder.detail_frame = (FrameLayout) convertView
					.findViewById(R.id.detail_frame);

			viewHolder.wx_ll = (LinearLayout) convertView.findViewById(R.id.wx_ll);
			viewHolder.wx_orderId = (TextView) convertView
					.findViewById(R.id.wx_orderId);
			viewHolder.wx_jiner = (TextView) convertView
					.findViewById(R.id.wx_jiner);
			viewHolder.wx_shmc = (TextView) convertView
					.findViewById(R.id.wx_shmc);
			viewHolder.wx_skfs = (TextView) convertView
					.findViewById(R.id.wx_skfs);
			viewHolder.wx_zffs = (TextView) convertView
					.findViewById(R.id.wx_zffs);
			viewHolder.wx_weizhixinxi = (TextView) convertView
					.findViewById(R.id.wx_weizhixinxi);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		// Both branches are needed because a recycled row may still carry GONE from an earlier
		// item that had no date.
		if (item.getTransDate() == null) {
			viewHolder.heard_row.setVisibility(View.GONE);
		} else {
			viewHolder.heard_row.setVisibility(View.VISIBLE);
		}

		// The detail frame is tagged with its item and hidden on every bind, so a recycled row
		// never shows a frame left open by a previous item.
		viewHolder.detail_frame.setTag(item);
		viewHolder.detail_frame.setVisibility(View.GONE);
		viewHolder.day_tv.setText(item.getTransDate());

		// The sign is concatenated with the raw total, so if getTotalAmount returns null the text
		// reads as the sign followed by "null".
		viewHolder.dayTotal_tv.setText("\uffe5" + item.getTotalAmount());
		// Comparing from the constant keeps a null status from throwing; any status other than
		// CLOSED or SUCCESS is shown as given.
		if ("CLOSED".equals(item.getStatus())) {
			viewHolder.status_tv.setText("已关闭");
		} else if ("SUCCESS".equals(item.getStatus())) {
			viewHolder.status_tv.setText("成功");
		} else {
			viewHolder.status_tv.setText(item.getStatus());
		}
		Log.e("getStatus", "//" + item.getStatus());
		viewHolder.transTime_tv.setText(item.getTransTime());
		viewHolder.amount_tv.setText("\uffe5" + item.getAmount());

		viewHolder.orderId_tv.setText(item.getOrderId());

		return convertView;
	}
}
