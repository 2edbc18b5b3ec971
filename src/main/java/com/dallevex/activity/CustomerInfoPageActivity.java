/*
 * Shows the signed-in customer's profile: a zooming header with the avatar and name, and a single
 * list row holding the detail fields. onCreate calls init, which sets up image options, the
 * one-row adapter, the header size and the avatar, and then initView sizes the header views.
 * onCreate then starts GetDataTask with the app's customer number. The task fetches customerInfo
 * off the main thread and, on a "00" reply, stores the parsed CustomerInfo in the session and
 * writes the name, customer number, status, phone and identity number into the views.
 */
package com.dallevex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.ecloud.pulltozoomview.PullToZoomListView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.lx.helper.UIhelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.CustomerInfo;

import java.util.HashMap;
import java.util.Map;

public class CustomerInfoPageActivity extends AllBaseActivity 
	implements View.OnClickListener {
	private PullToZoomListView listView;
	/**
	 * The library's shared singleton loader, used for the avatar in both init and initView.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_info_page_activity_layout);
		init();
		new GetDataTask(this).execute(MyApplication.getInstance().customerno);
	}
	public void init(){
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		UIhelper.fixUITitle(findViewById(R.id.bar_title_text), "个人信息");
		// Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
		// instead of four for ARGB_8888, and drawn with corners rounded at radius 90.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(90))
				.build();
		listView = (PullToZoomListView) findViewById(R.id.listview);
		CustomerExpendListViewAdapter customerAdapter = new CustomerExpendListViewAdapter(
				this);
		listView.setAdapter(customerAdapter);
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(
				localDisplayMetrics);
		int heightPixels = localDisplayMetrics.heightPixels;
		int widthPixels = localDisplayMetrics.widthPixels;
		// The header spans the screen width, and its height is the design value 272 converted by
		// getDesignHeight.
		listView.setHeaderViewSize(CurrentAppOption.ScreenWidth,
				CurrentAppOption.getDesignHeight(272));
		// The avatar is loaded only when the stored url is non-null and non-empty.
		if(MyApplication.getInstance().url!=null && MyApplication.getInstance().url.length()>0){
			CurrentAppOption.displayURL((ImageView) findViewById(R.id.iv_user_head), 
					imageLoader, options, MyApplication.getInstance().url);
		}
		initView();
	}
	
	/**
	 * Supplies exactly one row, because getCount returns 1; that row holds all eight detail fields
	 * laid out through UIhelper.
	 */
	class CustomerExpendListViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		public CustomerExpendListViewAdapter(Context context) {
			initData(context);
		}

		private void initData(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * This constructor has no context: getView takes the inflater from the list it fills.
		 */
		public CustomerExpendListViewAdapter(String[] group) {
		}
		@Override
		public int getCount() {
			return 1;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when there is no recycled view, so a reused convertView is returned
			// unchanged with whatever text it already shows.
			if ((convertView == null) && (position == 0)) {
				if (inflater == null) {
					inflater = LayoutInflater.from(parent.getContext());
				}
				convertView = this.inflater
						.inflate(R.layout.customer_info_expand_list_group, null);
				// Rows one, four, seven and eight are set up as plain rows; rows two, three, five
				// and six also pass an image view to fixUIViewSelectRow.
				UIhelper.fixUIViewRow(convertView.findViewById(R.id.customer_one_title),
						convertView.findViewById(R.id.customer_one_text));
				UIhelper.fixUINormalLinearRow(convertView.findViewById(R.id.line_one));
				UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_two_title),
						convertView.findViewById(R.id.customer_two_text), convertView.findViewById(R.id.customer_two_img));
				CurrentAppOption.fixViewSizeDesign(convertView.findViewById(R.id.line_two), 20, 0, null, null);
				UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_three_title),
						convertView.findViewById(R.id.customer_three_text), convertView.findViewById(R.id.customer_three_img));
				UIhelper.fixUINormalLinearRow(convertView.findViewById(R.id.line_three));
				UIhelper.fixUIViewRow(convertView.findViewById(R.id.customer_four_title),
						convertView.findViewById(R.id.customer_four_text));
				CurrentAppOption.fixViewSizeDesign(convertView.findViewById(R.id.line_four), 20, 0, null, null);
				UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_five_title),
						convertView.findViewById(R.id.customer_five_text), convertView.findViewById(R.id.customer_five_img));
				UIhelper.fixUINormalLinearRow(convertView.findViewById(R.id.line_five));
				UIhelper.fixUIViewSelectRow(convertView.findViewById(R.id.customer_six_title),
						convertView.findViewById(R.id.customer_six_text), convertView.findViewById(R.id.customer_six_img));
				UIhelper.fixUIViewRow(convertView.findViewById(R.id.customer_seven_title),
						convertView.findViewById(R.id.customer_seven_text));
				UIhelper.fixUIViewRow(convertView.findViewById(R.id.customer_eight_title),
						convertView.findViewById(R.id.customer_eight_text));
			}
			return convertView;
		}
	}
	
	/**
	 * Sizes the header pieces in design units and picks the avatar source.
	 */
	public void initView(){
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.frame_head), 
				300, 300, null, null);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tv_user_name), 
				0, 0, null, new int[]{0, 185, 0, 0});
		CurrentAppOption.fixTextSize(findViewById(R.id.tv_user_name), 30, 0, Color.parseColor("#FFFFFF"));
		DrawableProvider drawableprovider = new DrawableProvider(this);
		CurrentAppOption.setViewImage(findViewById(R.id.iv_user_head_back),
				drawableprovider.getRoundAndColor(" ",Color.parseColor("#EEEEEE")));
		if(MyApplication.getInstance().url!=null && MyApplication.getInstance().url.length()>0){
			CurrentAppOption.displayURL((ImageView) findViewById(R.id.iv_user_head), 
					imageLoader, options, MyApplication.getInstance().url);
		}else{
			// With no stored url, the bundled touxiang drawable is shown instead.
			CurrentAppOption.setViewImage(findViewById(R.id.iv_user_head), R.drawable.touxiang);
		}
		// The backing circle is 10 units wider than the avatar (160 against 150), and its second
		// offset entry is 5 smaller (20 against 25), which is half of that difference.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.iv_user_head_back), 
				160, 160, null, new int[]{0, 20, 0, 0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.iv_user_head), 
				150, 150, null, new int[]{0, 25, 0, 0});
	}

	@Override
	public void onBackPressed() {
		// Only finishes the screen; no result is set for a caller.
		CurrentAppOption.appDing();
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	/**
	 * The loading dialog is shown from the constructor, so the task must be created on the main
	 * thread; onPostExecute dismisses it on every path.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String>{
		
		Context context;
		AlertDialog myDialog;
		public GetDataTask(Context context) {
			this.context = context;
			MyToast.showDialog(CustomerInfoPageActivity.this,
					"数据加载中,请稍后~",R.layout.mydialog_network_load);
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			String netReturn = "";
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "customerInfo");
				// params[0] is the customer number that onCreate passes from MyApplication.
				requestData.put("customerNo", params[0]);
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				netReturn = httPostUtil.doSend();
			} catch (Exception e) {
				// Any failure here becomes an empty string, which onPostExecute reports as a
				// network problem.
				e.printStackTrace();
				netReturn = "";
			}
			return netReturn;
		}
		@Override
		protected void onPostExecute(String result) {
			if (result == null || result.isEmpty()) {
				Toast.makeText(CustomerInfoPageActivity.this, "请检查网络连接~", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			} else {
				try {
					MyToast.dismissDialog();
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					if ("00".equals(r.getResponseCode())) {
						String reqData = RequestParamsUtil
								.parseResponseData(r.getResponseData());
						CustomerInfo customerinfo = JacsonUtils.json2T(reqData, 
								CustomerInfo.class);
						// The parsed object goes into the session under "customerInfo" before the
						// null check, so whatever was parsed, null included, is what later reads
						// of that key get.
						AndroidSessionUtils.put("customerInfo", customerinfo);
						if(customerinfo!=null){
							// These views live inside the adapter's single row, found through the
							// activity's view tree, so that row must already be attached when the
							// reply arrives. Fields five to eight are not set here.
							CurrentAppOption.setViewString(findViewById(R.id.tv_user_name), customerinfo.getFullName());
							CurrentAppOption.setViewString(findViewById(R.id.customer_one_text), customerinfo.getCustomerNo());
							CurrentAppOption.setViewString(findViewById(R.id.customer_two_text), customerinfo.getStatus());
							CurrentAppOption.setViewString(findViewById(R.id.customer_three_text), customerinfo.getPhoneNo());
							CurrentAppOption.setViewString(findViewById(R.id.customer_four_text), customerinfo.getIdentityNo());
						}
					} else {
						MyToast.dismissDialog();
						Toast.makeText(CustomerInfoPageActivity.this, r.getResponseInfo(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Catches a bad JSON reply as well as any exception thrown while filling the
					// views above.
					MyToast.dismissDialog();
					Toast.makeText(CustomerInfoPageActivity.this, "返回json数据格式错误~",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
