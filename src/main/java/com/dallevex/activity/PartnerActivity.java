/*
 * Hosts the partner screen: three tabs (merchants, orders, commission orders) that switch child
 * fragments, an account balance, and three recommendation totals. onCreateView wires the views,
 * shows the merchant tab, and starts a chain of two background requests. The first request loads
 * the account and stores its id, and the second uses that id to load the totals. Every click
 * routed through onClick must first pass identity, bank-card and real-name checks, which can open
 * another screen and finish the host instead. The fragment and the host activity share login data
 * through AndroidSessionUtils and the MyApplication singleton.
 */
package com.dallevex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wigdet.view.SpinerWindow;
import com.dallevex.R;
import com.dallevex.common.ResourceReader;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.DensityUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.message.AccountInfo;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.model.message.OperatorLogin;
import com.dallevex.model.message.RecommendTotal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Cast to HomePageFragmentActivity when its view is created, so it only works when attached to
 * that activity.
 */
public class PartnerActivity extends Fragment implements View.OnClickListener {
	private Button btnTab001;// 客户列表合伙人
	private Button btnTab002;// 订单列表合伙人
	private Button btnTab003;// 佣金订单合伙人
	private PartnerCustomerFragment customerfragment;
	private PartnerListFragment listfragment;
	private PartnerIndentFragment indentfragment;
	private FragmentManager fragmentManager;
	private AlertView mAlertView;// alertView
	private HomePageFragmentActivity homeActivity;
	private ImageButton spinnerBtn1;// 客户列表spinner
	private ImageButton spinnerBtn2;// 订单列表spinner
	private ImageButton spinnerBtn3;// 佣金订单spinner
	private LinearLayout layout_tab;
	private TextView total;
	private TextView text_one;
	private TextView text_three;
	private TextView text_five;

	private GifView mGifView;

	public DisplayImageOptions options;// 图片异步加载项
	private Drawable selectedDrawable = null;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ConvenientBanner convenientBanner;// 顶部广告图片轮播管理
	private ArrayList<Integer> localImages;// 顶部广告图片数据源

	/**
	 * Position picked in the commission-type spinner (0 to 2); setChioceItem(2) maps it to the
	 * commission fragment's refreshType, so the default 0 gives RECEIPT_COMM.
	 */
	private int chooseItem = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.partner_activity_main_layout, null);

		// The cast fails with ClassCastException under any other host activity; the host is later
		// used as Context, fragment manager and finisher.
		homeActivity = (HomePageFragmentActivity) getActivity();
		// Child fragments are added through the host's manager rather than a child manager, so
		// they live in the activity's fragment list with container ids from this layout.
		fragmentManager = homeActivity.getSupportFragmentManager();

		this.initView(v);
		this.init(v);
		this.initList(v);
		this.setChioceItem(0);
		this.setTabSelected((Button) v.findViewById(R.id.btnTab001));

		// Only the account request is started here; its success handler starts the totals request,
		// because that one needs the account id it stores.
		new GetDataTask(1).execute("");

		return v;
	}

	/*
	 * 切换显示的子Fragment
	 */
	public void setChioceItem(int index) {
		// Every existing child is hidden first, so at most one of the three is visible after
		// commit.
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// 如果不为空，就先隐藏起来
		if (customerfragment != null) {
			transaction.hide(customerfragment);
		}
		if (listfragment != null) {
			transaction.hide(listfragment);
		}
		if (indentfragment != null) {
			transaction.hide(indentfragment);
		}
		// An index other than 0, 1 or 2 matches no case, so the commit just hides every existing
		// child.
		switch (index) {
			case 0:
				// 如果customerfragmenr为空，则创建一个并添加到界面上
				if (customerfragment == null) {
					customerfragment = new PartnerCustomerFragment();
					transaction.add(R.id.customer_frame_layout, customerfragment);
				} else {// 否则，再次显示出来
					transaction.show(customerfragment);
				}
				break;
			case 1:
				// 如果listfragment为空，则创建一个并添加到界面上
				if (listfragment == null) {
					listfragment = new PartnerListFragment();
					transaction.add(R.id.list_frame_layout, listfragment);
				} else {// 否则，再次显示出来
					transaction.show(listfragment);
				}
				break;
			case 2:
				// 如果indentfragment为空，则创建一个并添加到界面上
				if (indentfragment == null) {
					indentfragment = new PartnerIndentFragment();
					transaction.add(R.id.indent_frame_layout, indentfragment);
				}
				// The type is set from chooseItem both when the fragment is created and when
				// it is shown again.
				if (chooseItem == 0) {
					// Example: picking "提现类" (position 1) sets chooseItem to 1 before the click
					// that calls this, so the fragment gets WITHDRAW_COMM.
					indentfragment.refreshType = "RECEIPT_COMM";
				}
				if (chooseItem == 1) {
					indentfragment.refreshType = "WITHDRAW_COMM";
				}
				if (chooseItem == 2) {
					indentfragment.refreshType = "POS_COMM";
				}
				transaction.show(indentfragment);
				break;
		}
		transaction.commit();
	}

	/**
	 * Routes the second tab, both spinner buttons, the withdraw button and the head image to
	 * onClick, where the checks run. The first and third tab buttons are handed to SpinerWindow in
	 * init instead.
	 */
	private void initList(View view) {
		view.findViewById(R.id.btnTab002).setOnClickListener(this);

		view.findViewById(R.id.spinner1_button).setOnClickListener(this);

		view.findViewById(R.id.spinner3_button).setOnClickListener(this);

		view.findViewById(R.id.withdraw_money).setOnClickListener(this);

		view.findViewById(R.id.home_main_page_fragment_login_head_img).setOnClickListener(this);

		// The scan icon skips the checks in onClick and opens Qr_code with request code 0, like
		// the banner GIF click.
		view.findViewById(R.id.icon_home_main_page_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(v.getContext(), Qr_code.class), 0);
			}
		});
	}

	/**
	 * 初始化全部变量
	 */

	private void initView(View view) {
		btnTab001 = (Button) view.findViewById(R.id.btnTab001);
		btnTab002 = (Button) view.findViewById(R.id.btnTab002);
		btnTab003 = (Button) view.findViewById(R.id.btnTab003);

		spinnerBtn1 = (ImageButton) view.findViewById(R.id.spinner1_button);
		spinnerBtn2 = (ImageButton) view.findViewById(R.id.spinner2_button);
		spinnerBtn3 = (ImageButton) view.findViewById(R.id.spinner3_button);
		layout_tab = (LinearLayout) view.findViewById(R.id.layout_tab);
		total = (TextView) view.findViewById(R.id.total);
		text_one = (TextView) view.findViewById(R.id.text_one);
		text_three = (TextView) view.findViewById(R.id.text_three);
		text_five = (TextView) view.findViewById(R.id.text_five);
		mGifView = (GifView) view.findViewById(R.id.gif_view);


		// Head images are cached in memory and on disk, decoded as RGB_565 and drawn with rounded
		// corners of radius 90.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(
				true).bitmapConfig(Bitmap.Config.RGB_565).displayer(
				new RoundedBitmapDisplayer(90)).build();

		// A remote head image is requested only for a non-empty URL; otherwise the layout's
		// default image stays.
		if (MyApplication.getInstance().url != null && MyApplication.getInstance().url.length() > 0) {
			CurrentAppOption.displayURL((ImageView) view.findViewById(R.id.home_main_page_fragment_login_head_img), imageLoader,
					options, MyApplication.getInstance().url);//加载缩略图
		}
	}

	private void init(View view) {
		CurrentAppOption.setViewString(view.findViewById(R.id.bar_title_text), "合伙人");
		CurrentAppOption.setViewImage(view.findViewById(R.id.home_main_page_fragment_login_head_img), R.drawable.touxiang);
		CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_fragment_login_head_img), 60, 60, null, new int[]{0, 0, 0, 0});

		mGifView.setGifImage(R.drawable.gif_img);
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.gif_img);
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int winWidth = windowManager.getDefaultDisplay().getWidth();
		// Scales the GIF to the screen width and keeps its aspect ratio: a 1080 px screen and a
		// 540x200 bitmap give 1080 / 540 * 200 = 400 px tall.
		int height = (int) ((float) winWidth / (float) bitmap.getWidth() * (float) bitmap.getHeight());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		mGifView.setLayoutParams(params);
		mGifView.setGifImageType(GifView.GifImageType.COVER);
		mGifView.setShowDimension(winWidth, height);
		mGifView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(v.getContext(), Qr_code.class), 0);
			}
		});


		// Each spinner window updates its tab label, then clicks that tab's spinner button, so the
		// choice goes through the same checks and tab switch as a direct tap.
		final SpinerWindow sw_customer = new SpinerWindow(homeActivity);
		final String[] strs = new String[]{"直接推广", "间接推广"};
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sw_customer.closeSpinWindow();
				Log.e("Button", "View:" + view);
				btnTab001.setText("我的商户(" + strs[position] + ")");
				// Simulates a tap so onClick runs the spinner1_button case, which shows the
				// merchant tab.
				spinnerBtn1.performClick();
			}
		};

		final SpinerWindow sw_indent = new SpinerWindow(homeActivity);
		final String[] strs_two = new String[]{"收款类", "提现类", "购机类"};
		AdapterView.OnItemClickListener listener_two = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sw_indent.closeSpinWindow();
				// Must be set before performClick, because setChioceItem(2) reads chooseItem to
				// pick the commission type.
				chooseItem = position;
				btnTab003.setText("佣金订单(" + strs_two[position] + ")");
				spinnerBtn3.performClick();
			}
		};
		sw_customer.setupViews(btnTab001, spinnerBtn1, listener, strs);
		sw_indent.setupViews(btnTab003, spinnerBtn3, listener_two, strs_two);
	}

	/**
	 * Runs the account checks in a fixed order: first the bound-card identity states, then
	 * real-name opening, card binding and identity audit. Only when all of them pass does it act
	 * on the clicked view. Nothing happens when no customer info is in the session.
	 */
	@Override
	public void onClick(View v) {
		CustomerInfo info = (CustomerInfo)AndroidSessionUtils.get("customerInfo");
		OperatorLogin operatorLogin = (OperatorLogin) AndroidSessionUtils.get("operatorLogin");
		if (info == null) {
			return;
		}
		// For a bound card, an identity state of N opens the identity screen, REJECT shows the
		// reason before opening it, and WAIT_AUDIT only shows a notice. Each of these returns
		// before the view is dispatched.
		if ("Y".equals(operatorLogin.getIsBindAcc())) {//绑定结算卡
			Log.e("身份证状态", info.getIsIdAuth());
			if (info.getIsIdAuth().equals("N")) {
				Log.e("transfer", "1111");
				Intent intent = new Intent(homeActivity, AuthenticationDetailedActivity.class);
				intent.putExtra("backActivity", "HomePageFragmentActivity");
				startActivity(intent);
				homeActivity.mainFinish();
				return;
			} else if (info.getIsIdAuth().equals("REJECT")) {
				if (mAlertView != null) {
					mAlertView = null;
				}
				mAlertView = new AlertView("审核拒绝", info.getRejectReason() + "",
						null, new String[]{"确定"}, null, getActivity(),
						AlertView.Style.Alert, new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						mAlertView.dismiss();
						Intent intent = new Intent(homeActivity, AuthenticationDetailedActivity.class);
						intent.putExtra("backActivity", "HomePageFragmentActivity");
						startActivity(intent);
						homeActivity.mainFinish();
					}
				});
				mAlertView.show();
				return;
			} else if (info.getIsIdAuth().equals("WAIT_AUDIT")) {
				if (mAlertView != null) {
					mAlertView = null;
				}
				mAlertView = new AlertView("", "身份证审核中请稍候",
						null, new String[]{"确定"}, null, getActivity(),
						AlertView.Style.Alert, new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						mAlertView.dismiss();
					}
				});
				Log.e("mAlertView", "1212" + mAlertView);
				mAlertView.show();
				return;
			}
		}
		// Without real-name opening, the user is sent to the shop-id screen and the host is
		// finished.
		if (!"Y".equals(operatorLogin.getIsOpenAuth())) {//未开通实名
			Intent intent = new Intent(homeActivity, AuthenticationShopIdActivity.class);
			startActivity(intent);
			homeActivity.mainFinish();
		}else if("Y".equals(operatorLogin.getIsOpenAuth())&&!"BIND".equals(operatorLogin.getIsIdAuth())&&!"Y".equals
				(operatorLogin.getIsBindAcc())){
				Log.e("common", "running1");
				Intent intent = new Intent(homeActivity, AuthenticationShopBindAccountActivity.class);
				intent.putExtra("backActivity", "HomePageFragmentActivity");
				intent.putExtra("title", "绑定结算卡");
				startActivity(intent);
				homeActivity.mainFinish();
		}else if ("N".equals(info.getIsIdAuth())) {
			Log.e("common", "running0");
			Intent intent = new Intent(homeActivity, AuthenticationDetailedActivity.class);
			intent.putExtra("backActivity", "HomePageFragmentActivity");
			startActivity(intent);
			homeActivity.mainFinish();
			return;
		} else if ("REJECT".equals(info.getIsIdAuth())) {
			Log.e("这里走没走", "running2");
			// Unlike the bound-card branch, an alert built earlier is reused as is; a new
			// rejection alert is built only when none exists yet.
			if (mAlertView == null) {
				mAlertView = new AlertView("审核拒绝", info.getRejectReason() + "",
						null, new String[]{"确定"}, null, getActivity(),
						AlertView.Style.Alert, new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						mAlertView.dismiss();
						Intent intent = new Intent(homeActivity, AuthenticationDetailedActivity.class);
						intent.putExtra("backActivity", "HomePageFragmentActivity");
						startActivity(intent);
						homeActivity.mainFinish();
					}
				});
			}
			mAlertView.show();
			return;
		} else {
			// Reached only when every check passes.
			switch (v.getId()) {
				case R.id.home_main_page_fragment_login_head_img://个人信息
					HomePageFragmentActivity homeMain = (HomePageFragmentActivity) v.getContext();
					homeMain.dl.open();
					break;

				case R.id.btnTab002:
					setChioceItem(1);
					setTabSelected(btnTab002);
					break;

				case R.id.withdraw_money://立即提现
					Intent intent = new Intent(homeActivity, WithdrawDepositPageActivity.class);
					intent.putExtra("withdrawtype", "佣金");
					intent.putExtra("backActivity", "PartnerActivity");
					startActivity(intent);
					// Releases the banner before leaving for the withdrawal screen with type 佣金.
					this.mainFinish();
					break;

				case R.id.spinner1_button://商户推荐
					setChioceItem(0);
					setTabSelected(btnTab001);
					break;


				case R.id.spinner3_button: //佣金订单
					setChioceItem(2);
					setTabSelected(btnTab003);
					break;

			}
		}
	}

	/**
	 * Highlights the given tab with orange text and a 1 dp underline a third of the screen wide
	 * (360 px on a 1080 px screen). Every other child of layout_tab goes grey with no underline.
	 * Every child of layout_tab must be a Button, since each is cast.
	 */
	private void setTabSelected(Button btnSelected) {
		selectedDrawable = ResourceReader
				.readDrawable(homeActivity, R.drawable.orange);
		int screenWidth = DensityUtils.getScreenSize(homeActivity)[0];
		int right = screenWidth / 3;
		selectedDrawable.setBounds(0, 0, right, DensityUtils.dipTopx(homeActivity, 1));
		btnSelected.setSelected(true);
		btnSelected.setTextColor(Color.parseColor("#FC6746"));
		btnSelected.setCompoundDrawables(null, null, null, selectedDrawable);
		int size = layout_tab.getChildCount();
		for (int i = 0; i < size; i++) {
			// Tabs are matched by view id, so the buttons inside layout_tab need distinct ids.
			if (btnSelected.getId() != layout_tab.getChildAt(i).getId()) {
				layout_tab.getChildAt(i).setSelected(false);
				((Button) layout_tab.getChildAt(i)).setTextColor(Color.parseColor("#7C7C7C"));
				((Button) layout_tab.getChildAt(i))
						.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * Stops the banner and empties its images; any exception is caught and ignored, so callers
	 * never see it.
	 */
	public void mainFinish() {
		/**
		 * 释放顶部滚动图片资源
		 */
		try {
			convenientBanner.stopTurning();
			localImages.clear();
			convenientBanner.notifyDataSetChanged();
			convenientBanner = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Runs one GET request off the main thread, chosen by flag: 1 loads the account, 0 loads the
	 * recommendation totals. The result is handled on the main thread.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {
		private int flag = 0;

		public GetDataTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			HttpPostUtil httPostUtil = null;
			String response;
			try {
				// A flag other than 0 or 1 leaves httPostUtil null; the resulting exception is
				// caught and the task yields an empty response.
				if (flag == 0) {
					requestData.put("customerNo", MyApplication.getInstance().customerno);
					requestData.put("accountId", MyApplication.getInstance().accountid);
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"recommendTotalInfo");
				}
				if (flag == 1) {
					requestData.put("customerNo", MyApplication.getInstance().customerno);
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"accountInfo");
				}
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				response = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
				response = "";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// Outcomes: an empty body shows 暂无数据~, unparsable JSON shows a format toast, a code
			// other than 00 shows the server's info, and 00 with empty or {} data does nothing.
			if (result != null && !result.isEmpty()) {
				ResultData resultData = JacsonUtils.json2T(result,
						ResultData.class);
				if (resultData == null) {
					Toast.makeText(homeActivity, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				} else if ("00".equals(resultData.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(resultData.getResponseData());
					if ((reqData == null) || reqData.equals("{}")) {
					} else {
						if (flag == 0) {
							RecommendTotal recommendTotal = JacsonUtils.json2T(reqData,
									RecommendTotal.class);
							if (recommendTotal == null) {
								return;
							} else {
								CurrentAppOption.setViewString(text_one, "" + recommendTotal.getYesterdayTotalAmount());
								CurrentAppOption.setViewString(text_three, "" + recommendTotal.getMonthTotalAmount());
								CurrentAppOption.setViewString(text_five, "" + recommendTotal.getTotalAmount());
							}
						}
						if (flag == 1) {
							AccountInfo accountInfo = JacsonUtils.json2T(reqData, AccountInfo.class);
							if (accountInfo != null) {
								// The account id is stored before the totals request starts,
								// because that request sends it as accountId.
								MyApplication.getInstance().accountid="" + accountInfo.getAccountId();
								CurrentAppOption.setViewString(total,"￥"+accountInfo.getBalanceComm());
								new GetDataTask(0).execute("");
							}
						}
					}
				} else {//00外的异常
					Toast.makeText(homeActivity, resultData.getResponseInfo(),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(homeActivity, "暂无数据~", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
