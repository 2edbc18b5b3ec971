/*
 * Shows a list whose rows reveal a swipe menu. When the view is created, ten placeholder items
 * labelled "0" to "9" are added to mArrayList and bound through AppAdapter to a SwipeMenuListView.
 * Each row's menu gets one item, 90dp wide, with a solid color background. Rows inflate a card
 * layout and use each item's drawableid as their background.
 */
package com.dallevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dallevex.R;

import java.util.ArrayList;

public class ProductChampionFragmentOne extends Fragment implements View.OnClickListener {
	private View rootView = null;
	private SwipeMenuListView mListView;
	private ArrayList<MyItem> mArrayList = new ArrayList<MyItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载布局
		View v = inflater.inflate(R.layout.product_champion_fragment_one_layout, container, false);
		init(v);
		return v;
	}

	private void init(View view) {

		// init never clears mArrayList, which is a field, so each new view creation adds another
		// ten items to the same list.
		for (int i = 0; i < 10; i++) {
			MyItem card = new MyItem();
			card.text = "" + i;
			mArrayList.add(card);
		}

		mListView = (SwipeMenuListView) view.findViewById(R.id.product_champion_fragment_listview);
		final AppAdapter mAdapter = new AppAdapter(getActivity(), mArrayList);
		mListView.setAdapter(mAdapter);

		// The creator is called for each row's menu and adds one item with no title or icon.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
				// For example, at density 2.0, 90dp becomes 180px.
				deleteItem.setWidth(dp2px(90));
				menu.addMenuItem(deleteItem);
			}
		};

		mListView.setMenuCreator(creator);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * applyDimension multiplies dp by the screen density, and the int cast drops any fractional
	 * pixel.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}


	class AppAdapter extends BaseAdapter {

		private Activity context;
		private ArrayList<MyItem> myitemlist;

		public AppAdapter(Activity context, ArrayList<MyItem> myitems) {

			this.context = context;
			this.myitemlist = myitems;
		}

		public int getCount() {
			return myitemlist.size();
		}

		public MyItem getItem(int position) {
			return myitemlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and does not reuse convertView.
			View view = View.inflate(getActivity(), R.layout.bank_card_choose_list_item, null);
			View bank_background_image = view.findViewById(R.id.bank_card_list_back_ground);
			// This reads the fragment's mArrayList, the same list given to the constructor, so
			// positions match getCount.
			MyItem my_item = mArrayList.get(position);
			// init leaves drawableid at 0 for every item, and setBackgroundResource(0) clears the
			// row background.
			bank_background_image.setBackgroundResource(my_item.drawableid);
			return view;
		}
	}

	/**
	 * Holds one row: a label and a drawable resource id, where 0 means no background.
	 */
	class MyItem {
		public String text = "";
		public int drawableid = 0;
	}
}
