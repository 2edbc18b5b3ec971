/*
 * Builds the account panel of the home page: it inflates a layout, sets the menu icons and arrows,
 * and sizes each row through CurrentAppOption. It also shows the user's avatar and two level
 * badges. When the application holds an avatar url, the avatar is loaded with rounded corners. The
 * badges come from a CustomerInfo cached in AndroidSessionUtils, or, if none is cached, from
 * GetDataAsyncTask, which fetches it, caches it and then sets the badges. Without a url, a default
 * avatar is shown and neither the badges nor the request are touched.
 */
package com.dallevex.activity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dallevex.R;
import com.dallevex.activity.HomePageFragmentActivity;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.LeveLMessage;
import com.dallevex.model.message.CustomerInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * All three constructors hand off to init, so the layout is inflated and filled however the view
 * is created, in code or from XML.
 */
public class MainPageLoginLayout extends RelativeLayout {
	/**
	 * The shared singleton used for the avatar; the background image in init goes through the host
	 * activity's own loader instead.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Same caching and scaling as options, plus a RoundedBitmapDisplayer with radius 90, used only
	 * for the avatar image.
	 */
	public DisplayImageOptions options_two;

	public MainPageLoginLayout(Context context) {
		super(context);
		init(context);

	}

	public MainPageLoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MainPageLoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Inflating must come first: every findViewById below searches the children this inflate
	 * attaches to the view. Casting the context throws ClassCastException if the host is not a
	 * HomePageFragmentActivity.
	 */
	public void init(Context context) {

		LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layoutinflater.inflate(R.layout.mainpageloginlayout, MainPageLoginLayout.this);

		HomePageFragmentActivity hpfa = (HomePageFragmentActivity) context;

		// RGB_565 stores 2 bytes per pixel rather than 4 for ARGB_8888, which halves the memory of
		// decoded bitmaps; IN_SAMPLE_INT downsamples by whole powers of two.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		CurrentAppOption.displayURL((ImageView) findViewById(R.id.ll_img), hpfa.imageLoader, options,
				"drawable://2130837840");

		CurrentAppOption.setViewImage(findViewById(R.id.login_one_img), R.drawable.denglvmima);
		CurrentAppOption.setViewImage(findViewById(R.id.login_two_img), R.drawable.zhifumima);
		CurrentAppOption.setViewImage(findViewById(R.id.login_three_img), R.drawable.tuisong);
		CurrentAppOption.setViewImage(findViewById(R.id.login_four_img), R.drawable.shoushimima);
		CurrentAppOption.setViewImage(findViewById(R.id.login_five_img), R.drawable.guangyu);
		options_two = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(90)).build();
		// iv_head_icon becomes a grey circle with blank text behind the avatar. It is sized 160
		// against the avatar's 150, and its offsets 43 and 132 are each 5 less than the avatar's
		// 48 and 137, which is half of the 10-unit size difference.
		DrawableProvider drawableprovider = new DrawableProvider(context);
		CurrentAppOption.setViewImage(findViewById(R.id.iv_head_icon),
				drawableprovider.getRoundAndColor(" ", Color.parseColor("#EEEEEE")));
		// The length check makes an empty url take the same branch as a null one.
		if (MyApplication.getInstance().url != null && MyApplication.getInstance().url.length() > 0) {
			CurrentAppOption.displayURL((ImageView) findViewById(R.id.iv_head_icon_two), imageLoader, options_two, MyApplication.getInstance().url);

			// A CustomerInfo already in the session is reused, so the network request runs only
			// when nothing is cached yet.
			CustomerInfo customerinfo = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
			if (customerinfo != null) {
				CurrentAppOption.setViewImage(findViewById(R.id.login_user_level), LeveLMessage.getUserLevel(3, customerinfo.getRecommendLevel()));
				CurrentAppOption.setViewImage(findViewById(R.id.login_user_vip), LeveLMessage.getUserLevel(0, customerinfo.getCustomerLevel()));
			} else {
				// doInBackground ignores its argument; the empty string is there only to satisfy
				// execute.
				new GetDataAsyncTask().execute("");
			}
		} else {
			// With no url, the badge views keep whatever the layout gave them.
			CurrentAppOption.setViewImage(findViewById(R.id.iv_head_icon_two), R.drawable.touxiang);
		}

		// The fixViewSizeDesign and fixTextSize values below are in the units CurrentAppOption
		// expects. Each menu row repeats one pattern: row 120 with offset 48, icon 50 by 50, text
		// 350 with offset 18, and arrow 25 by 25 with offset 18.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.ll1), 360, 0, null, null);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.iv_head_icon), 160, 160, null, new int[] { 43, 132, 0, 0 });
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.iv_head_icon_two), 150, 150, null, new int[] { 48, 137, 0, 0 });
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_user_name_lefttop), 0, 0, null, new int[] { 210, 150, 0, 0 });
		CurrentAppOption.fixTextSize(findViewById(R.id.login_user_name_lefttop), 40, 0, -1);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_user_level), 45, 45, null, new int[] { 230, 230, 0, 0 });
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_user_vip), 45, 45, null, new int[] { 290, 230, 0, 0 });

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow2), 120, 0, null, new int[] { 48, 0, 0, 0 });
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_one_img), 50, 50, null, null);

		// Text size 30 is shared by every menu label; only the exit label uses 24.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_one_text), 0, 350, null, new int[] { 18, 0, 0, 0 });
		CurrentAppOption.fixTextSize(findViewById(R.id.login_one_text), 30, 0, -1);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_one_img_jiantou), 25, 25, null, new int[] { 18, 0, 0, 0 });
		CurrentAppOption.setViewImage(findViewById(R.id.login_one_img_jiantou), R.drawable.icon_jiantou);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow3), 120, 0, null, new int[] { 48, 0, 0, 0 });
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_two_img), 50, 50, null, null);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_two_text), 0, 350, null, new int[] { 18, 0, 0, 0 });
		CurrentAppOption.fixTextSize(findViewById(R.id.login_two_text), 30, 0, -1);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_two_img_jiantou), 25, 25, null, new int[] { 18, 0, 0, 0 });
		CurrentAppOption.setViewImage(findViewById(R.id.login_two_img_jiantou), R.drawable.icon_jiantou);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow5), 120, 0, null, new int[] { 48, 0, 0, 0 });
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_four_img), 50, 50, null, null);

		// This label gets 200 instead of 350 so that it and cache_size_tv (150) together fill the
		// same 350 as the other rows' text.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_four_text), 0, 200, null, new int[] { 18, 0, 0, 0 });
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.cache_size_tv), 0, 150, null, new int[] { 0, 0, 0, 0 });

		CurrentAppOption.fixTextSize(findViewById(R.id.login_four_text), 30, 0, -1);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_four_img_jiantou), 25, 25, null, new int[] { 18, 0, 0, 0 });
		CurrentAppOption.setViewImage(findViewById(R.id.login_four_img_jiantou), R.drawable.icon_jiantou);
		// Row ids do not follow the visual numbering (tableRow4 holds the "three" views), so match
		// rows to their contents by id, not by order.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow4), 120, 0, null, new int[] { 48, 0, 0, 0 });
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_three_img), 50, 50, null, null);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_three_text), 0, 350, null, new int[] { 18, 0, 0, 0 });
		CurrentAppOption.fixTextSize(findViewById(R.id.login_three_text), 30, 0, -1);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_three_img_jiantou), 25, 25, null, new int[] { 18, 0, 0, 0 });
		CurrentAppOption.setViewImage(findViewById(R.id.login_three_img_jiantou), R.drawable.icon_jiantou);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow7), 120, 0, null, new int[] { 48, 0, 0, 0 });
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_five_img), 50, 50, null, null);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_five_text), 0, 350, null, new int[] { 18, 0, 0, 0 });
		CurrentAppOption.fixTextSize(findViewById(R.id.login_five_text), 30, 0, -1);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_five_img_jiantou), 25, 25, null, new int[] { 18, 0, 0, 0 });
		CurrentAppOption.setViewImage(findViewById(R.id.login_five_img_jiantou), R.drawable.icon_jiantou);
		// The exit row is the only one with a nonzero fourth offset, 44.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow10), 120, 0, null, new int[] { 48, 0, 0, 44 });
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_img_exit), 25, 25, null, null);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.main_page_login_menu_exit), 0, 350, null, new int[] { 18, 0, 0, 0 });

		CurrentAppOption.fixTextSize(findViewById(R.id.main_page_login_menu_exit), 24, 0, -1);

	}

	/**
	 * An inner, non-static class, so findViewById in onPostExecute searches the enclosing layout.
	 * The request runs on a background thread, and the views are updated in onPostExecute on the
	 * main thread.
	 */
	class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		public GetDataAsyncTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			String s;
			try {
				// A GET to the "customerInfo" endpoint, keyed by the customer number held on the
				// application.
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "customerInfo");
				requestData.put("customerNo", MyApplication.getInstance().customerno);

				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
				s = "";
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty body leaves the badges unchanged and caches nothing.
			if (result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// Only response code "00" is handled; any other code is dropped silently, with
					// no message and no retry.
					if ("00".equals(r.getResponseCode())) {
						String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
						CustomerInfo customerinfo = JacsonUtils.json2T(reqData, CustomerInfo.class);

						// Caching here lets later init calls take the session branch and skip the
						// request.
						AndroidSessionUtils.put("customerInfo", customerinfo);
						// The recommend level is turned into its string form here before the
						// lookup, while init passes the cached value directly.
						CurrentAppOption.setViewImage(findViewById(R.id.login_user_level), LeveLMessage.getUserLevel(3, customerinfo.getRecommendLevel() + ""));
						CurrentAppOption.setViewImage(findViewById(R.id.login_user_vip), LeveLMessage.getUserLevel(0, customerinfo.getCustomerLevel()));
					}

				} catch (Exception e) {
					// A malformed body or missing field is only logged; the badges keep their
					// previous images.
					e.printStackTrace();
				}
			}
		}

	}

}
