/*
 * Shows a coupon screen with three tabs; each tab swaps a lazily created fragment into
 * R.id.discount_page, and the tab labels show counts that fragments post back through handler.
 * onCreate reads the "backActivity" extra, wires the back button and tabs, then opens tab 0
 * through setChoiceItem and setTabSelected. When that extra equals "WithdrawDeposit",
 * GetDataAsyncTask also queries the customer's "NOTUSE" coupons, and initList fills a list whose
 * row taps return that coupon's number and amount to the caller. Fragments are only hidden or
 * shown after creation, so each keeps its loaded state across tab switches.
 */
package com.dallevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResourceReader;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.DensityUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.Coupon;
import com.dallevex.model.message.CouponDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscountActivity extends AllBaseActivity implements View.OnClickListener {
	/**
	 * Holds the "backActivity" extra; the value "WithdrawDeposit" turns the screen into a coupon
	 * picker that loads its own list and returns a result.
	 */
	String back_str = "";
	private SwipeMenuListView mListView;
	private Button btnTab001, btnTab002, btnTab003;
	private LinearLayout layout_tab;
	private Drawable selectedDrawable = null;
	private TextView title;
	private RelativeLayout relative;
	private FragmentManager fragmentManager;
	private DiscountNotUseFragment notUsed;
	private DiscountOverdueFragment overDue;
	private DiscountUsedFragment used;
	/**
	 * Message codes for the tab-count updates that the fragments send to handler.
	 */
	static int NUMBER_CHANGE_ONE = 291;
	static int NUMBER_CHANGE_TWO = 292;
	static int NUMBER_CHANGE_THREE = 293;
	/**
	 * Each message carries "number_change" in its data bundle. The matching tab label gets the
	 * count in parentheses, and the shared no_discount layout is hidden when the count is above
	 * zero and shown otherwise, so whichever tab reported last decides it. Example:
	 * NUMBER_CHANGE_ONE with 3 rewrites btnTab001 with "(3)" and hides relative.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == NUMBER_CHANGE_ONE) {
				int number_change = msg.getData().getInt("number_change");
				btnTab001.setText("未使用(" + number_change + ")");
				if (number_change > 0) {
					relative.setVisibility(android.view.View.GONE);
				} else {
					relative.setVisibility(android.view.View.VISIBLE);
				}
			} else if (msg.what == NUMBER_CHANGE_TWO) {
				int number_change = msg.getData().getInt("number_change");
				btnTab002.setText("已使用(" + number_change + ")");
				if (number_change > 0) {
					relative.setVisibility(android.view.View.GONE);
				} else {
					relative.setVisibility(android.view.View.VISIBLE);
				}
			} else if (msg.what == NUMBER_CHANGE_THREE) {
				int number_change = msg.getData().getInt("number_change");
				btnTab003.setText("已过期(" + number_change + ")");
				if (number_change > 0) {
					relative.setVisibility(android.view.View.GONE);
				} else {
					relative.setVisibility(android.view.View.VISIBLE);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_ticket_activity_layout);
		back_str = CurrentAppOption.geIntentExtra(this, "backActivity");
		// init must run before any fragment posts a count, because handleMessage dereferences
		// relative, which init assigns.
		init();
		fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction();
		title = (TextView) findViewById(R.id.bar_title_text);
		btnTab001 = (Button) findViewById(R.id.btnTab001);
		btnTab002 = (Button) findViewById(R.id.btnTab002);
		btnTab003 = (Button) findViewById(R.id.btnTab003);
		layout_tab = (LinearLayout) findViewById(R.id.layout_tab);
		// Needs the three buttons and layout_tab found above, since setTabSelected walks
		// layout_tab's children to clear the other tabs.
		initAllViews();
		// Only in picker mode does the activity load coupons itself; the tab fragment added by
		// initAllViews runs its own request in parallel.
		if ("WithdrawDeposit".equals(back_str)) {
			new GetDataAsyncTask().execute("");
		}
	}

	private void initAllViews() {
		btnTab001.setOnClickListener(this);
		btnTab002.setOnClickListener(this);
		btnTab003.setOnClickListener(this);
		setChoiceItem(0);
		setTabSelected(btnTab001);
	}

	private void initList(ArrayList<CouponDetail> myitems) {
		mListView = (SwipeMenuListView) findViewById(R.id.discount_ticket_activity_listview);
		// The adapter keeps the list passed in from the server response and reads it directly for
		// every row.
		AppAdapter mAdapter = new AppAdapter(this, myitems);
		mListView.setAdapter(mAdapter);
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		if (!"WithdrawDeposit".equals(back_str)) {
			// set creator
			mListView.setMenuCreator(creator);
		} else {
			// Picker mode: tapping a row finishes the screen with that coupon instead of opening
			// anything.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (null != back_str && back_str.length() > 0) {
						// getItemAtPosition goes through AppAdapter.getItem, which returns the
						// CouponDetail at that row.
						CouponDetail c = (CouponDetail) mListView.getItemAtPosition(position);
						Intent mIntent = new Intent();
						mIntent.putExtra("CouponNo", c.getCouponNo());
						mIntent.putExtra("Amount", c.getAmount());
						// The caller reads the "CouponNo" and "Amount" extras from the result
						// delivered with code 0.
						setResult(0, mIntent);
						finish();
					}
				}
			});
		}
	}

	private void init() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		relative = (RelativeLayout) findViewById(R.id.no_discount);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "优惠券");
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		// Both branches finish the activity, so the caller mode does not change back behaviour.
		if ("WithdrawDeposit".equals(back_str)) {
			finish();
		} else {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the drawable's callback so the last tab indicator no longer points back into this
		// activity's views.
		if (selectedDrawable != null) {
			selectedDrawable.setCallback(null);
			selectedDrawable = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏所有fragment
		hideFragments(transaction);
		// The back button also arrives here; the tab cases do their own hiding and showing inside
		// setChoiceItem's transaction, which is the one committed.
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.btnTab001:
			setChoiceItem(0);
			setTabSelected(btnTab001);
			break;
		case R.id.btnTab002:
			setChoiceItem(1);
			setTabSelected(btnTab002);
			break;
		case R.id.btnTab003:
			setChoiceItem(2);
			setTabSelected(btnTab003);
			break;
		default:
			break;
		}
	}

	/*
	 * 选择
	 */
	public void setChoiceItem(int item) {
		// Any exception thrown while building or committing the transaction is ignored, leaving
		// the previously shown tab on screen.
		try {
			// 隐藏所有Fragment
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
			// Item 0 maps to notUsed, 1 to overDue and 2 to used; any other value only hides every
			// existing fragment.
			switch (item) {
			case 0:
				// A fragment is added once on first visit; later visits only show it, so its view
				// and data are not rebuilt.
				if (notUsed == null) {
					// 如果Fragment为空，则创建一个并添加到界面上
					notUsed = new DiscountNotUseFragment();
					transaction.add(R.id.discount_page, notUsed);
				} else {
					// 如果Fragment不为空，则直接将它显示出来
					transaction.show(notUsed);
				}
				break;
			case 1:
				if (overDue == null) {
					// 如果Fragment为空，则创建一个并添加到界面上
					overDue = new DiscountOverdueFragment();
					transaction.add(R.id.discount_page, overDue);
				} else {
					// 如果Fragment不为空，则直接将它显示出来
					transaction.show(overDue);
				}
				break;
			case 2:
				if (used == null) {
					// 如果Fragment为空，则创建一个并添加到界面上
					used = new DiscountUsedFragment();
					transaction.add(R.id.discount_page, used);
				} else {
					// 如果Fragment不为空，则直接将它显示出来
					transaction.show(used);
				}
				break;
			}

			transaction.commit();
		} catch (Exception e) {
		}

	}

	/**
	 * 隐藏所有fragment
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks are needed because a fragment exists only after its tab has been opened
		// once.
		if (notUsed != null) {
			transaction.hide(notUsed);
		}
		if (overDue != null) {
			transaction.hide(overDue);
		}
		if (used != null) {
			transaction.hide(used);
		}
	}

	// 改变选中的标签状态
	private void setTabSelected(Button btnSelected) {
		// A new drawable is read on every tab change; only the latest one is kept in
		// selectedDrawable for onDestroy to release.
		selectedDrawable = ResourceReader.readDrawable(this, R.drawable.orange);
		int[] window_size = DensityUtils.getScreenSize(this);
		// The indicator spans one third of the screen width and is 3dp high; e.g. a 1080px-wide
		// screen gives a 360px bar.
		selectedDrawable.setBounds(0, 0, window_size[0] / 3, DensityUtils.dipTopx(this, 3.0F));
		btnSelected.setSelected(true);
		btnSelected.setCompoundDrawables(null, null, null, selectedDrawable);
		// 设置所有其他按钮为默认状态
		int size = layout_tab.getChildCount();
		for (int i = 0; i < size; i++) {
			// Matches by view id, and the cast below requires every child of layout_tab to be a
			// Button.
			if (btnSelected.getId() != layout_tab.getChildAt(i).getId()) {
				layout_tab.getChildAt(i).setSelected(false);
				((Button) layout_tab.getChildAt(i)).setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * Converts dp to pixels with the display density; e.g. 90dp at density 2.0 gives 180px,
	 * truncated to int.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * app adapter
	 */
	class AppAdapter extends BaseAdapter {

		private ArrayList<CouponDetail> myitemlist;
		private Activity context;

		public AppAdapter(Activity context, ArrayList<CouponDetail> myitems) {
			this.context = context;
			myitemlist = myitems;
		}

		@Override
		public int getCount() {
			return myitemlist.size();
		}

		@Override
		public CouponDetail getItem(int position) {
			return myitemlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused.
			convertView = View.inflate(DiscountActivity.this, R.layout.discount_ticket_list_item, null);
			CouponDetail my_item = myitemlist.get(position);
			CurrentAppOption.setViewString(convertView.findViewById(R.id.discount_ticket_list_item_type),
					my_item.getCouponType());
			CurrentAppOption.setViewString(convertView.findViewById(R.id.discount_ticket_list_item_amount),
					"" + my_item.getAmount());
			CurrentAppOption.setViewString(convertView.findViewById(R.id.discount_ticket_list_item_expTime),
					my_item.getExpTime());

			return convertView;
		}
	}

	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * The loading dialog appears when the task is constructed, before execute is called.
		 */
		public GetDataAsyncTask() {

			MyToast.showDialog(DiscountActivity.this, "数据载入中～", R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String s;
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				requestData.put("couponType", "");
				requestData.put("status", "NOTUSE");
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "couponQuery");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				// 发送请求
				s = httPostUtil.doSend();
			} catch (Exception e) {
				// An empty string is the failure signal that onPostExecute checks for.
				s = "";
				e.printStackTrace();
			}
			return s;

		}

		@Override
		protected void onPostExecute(String result) {
			// Every branch dismisses the loading dialog, whether the request failed, the server
			// refused or parsing threw.
			if (result == null || result.isEmpty()) {
				MyToast.dismissDialog();
				Toast.makeText(DiscountActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
			} else {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// Response data is decoded before the code is checked so a refusal message can
					// append it.
					String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
					// "00" is the only response code treated as success.
					if ("00".equals(r.getResponseCode())) {
						MyToast.dismissDialog();
						Coupon c = JacsonUtils.json2T(reqData, Coupon.class);
						// A null Coupon leaves the list unset and shows no message.
						if (c != null) {
							initList(c.getList());
						}
					} else {
						MyToast.dismissDialog();
						Toast.makeText(DiscountActivity.this, r.getResponseInfo() + reqData, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					MyToast.dismissDialog();
					Toast.makeText(DiscountActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
