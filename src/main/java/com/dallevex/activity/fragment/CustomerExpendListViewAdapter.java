/*
 * Supplies a single customer-info row to a list. getView inflates customer_info_expand_list_group
 * and runs UIhelper's row-layout helpers on its title, text and image views. A recycled view
 * passed back in is returned untouched.
 */
package com.dallevex.activity.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lx.helper.UIhelper;
import com.dallevex.R;

public  class  CustomerExpendListViewAdapter extends BaseAdapter{
	/**
	 * This is null after the String[] constructor until the first getView fills it from the
	 * parent's context.
	 */
	private LayoutInflater inflater;
	/**
	 * This constructor has no context: getView takes the inflater from the list it fills.
	 */
	public CustomerExpendListViewAdapter(String[] group) {
	 }
	
	public CustomerExpendListViewAdapter(Context context) {
		super();
		 initData(context);
	}
	
	private void initData(Context context){
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Fixed at one, so the list asks getView only for position 0.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than a data object; getItemId is 0 for the lone row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView skips inflation and the helpers; if it came from this method it
		// was already styled when first inflated.
		if (convertView == null&&position==0) {
			if (inflater == null) {
				initData(parent.getContext());
			}
			convertView = inflater.inflate(R.layout.customer_info_expand_list_group, null);
			UIhelper.fixUIViewRow(convertView.findViewById(R.id.customer_one_title), convertView.findViewById(R.id.customer_one_text));
			UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_two_title), convertView.findViewById(R.id.customer_two_text),convertView.findViewById(R.id.customer_two_img));
			UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_two_title), convertView.findViewById(R.id.customer_two_text),convertView.findViewById(R.id.customer_two_img));
			UIhelper.fixUIViewRow(convertView.findViewById(R.id.customer_one_title), convertView.findViewById(R.id.customer_one_text));
			UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_two_title), convertView.findViewById(R.id.customer_two_text),convertView.findViewById(R.id.customer_two_img));
			UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_two_title), convertView.findViewById(R.id.customer_two_text),convertView.findViewById(R.id.customer_two_img));

		}
		return convertView;
	};
}
