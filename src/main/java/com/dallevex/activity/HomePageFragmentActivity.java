/*
 * Runs the signed-in home screen: four tab fragments, a sliding side menu, and background loads of
 * an advert image and two text files into static fields. onCreate stores the app version in
 * HttpSender, adds the first tab fragment, and sends every clickable view to the single onClick.
 * It then starts the network loads and the account request, and selects tab 0 last. setChioceItem
 * hides each created fragment, then shows or creates the chosen one, but only when MyApplication
 * holds a non-empty customerno; otherwise it opens LoginMGActivity. Tab clicks call setChioceItem,
 * then closeTabs to reset all four tab icons and labels, then restyle the chosen tab.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bluemor.reddotface.view.DragLayout;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallevex.R;
import com.dallevex.activity.fragment.HomePagerFragment1;
import com.dallevex.activity.fragment.OrderQueryFragment;
import com.dallevex.activity.fragment.PayFragment;
import com.dallevex.common.HttpDownloader;
import com.dallevex.common.HttpSender;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.DataCleanManager;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.AccountInfo;
import com.dallevex.view.AlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One onClick serves the side-menu rows, the head icon, the user name, the exit entry and the four
 * tab bars registered in initView.
 */
public class HomePageFragmentActivity extends AllBaseActivity implements View.OnClickListener { 

	/**
	 * These three public static strings are not read anywhere in this class, and since they are
	 * not final any other code can reassign them.
	 */
	public static String YYG_URL = "http://1.vip.189.cn/front/index.do"; 
	public static String BK_URL = "http://m.51credit.com/mp/cc.html";
	public static String QTDK_URL = "http://m.51credit.com/loan_apply.html"; 
	/**
	 * Filled by getImageData and getTxtData on worker threads, so they stay null until those
	 * downloads finish and readers have to allow for null.
	 */
	public static Bitmap bitmap;
	public static String txt,newsTxt;
	/**
	 * Taken from the launching intent's "weixin" extra; stays null when the intent carries no
	 * extras.
	 */
	private String[] weixinStrings;
	
	public  DragLayout dl; 
	
	private TextView cacheSize_tv;
	public  DisplayImageOptions options;
	

	/**
	 * Set at the start of onCreate; setChioceItem begins its transactions on it, so it must be set
	 * before any tab is chosen.
	 */
	public FragmentManager fragmentManager;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_main_page_activity_layout_frame); 
		
		
		// If the package lookup fails, HttpSender.SoftVersionShow keeps whatever value it held
		// before.
		PackageManager packageManager=getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息  
		  PackageInfo packInfo;
		try {
		packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		HttpSender.SoftVersionShow = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		
		// Tab 0 is created and added here, so the later setChioceItem(0) finds mAllFragments[0]
		// non-null and only shows it instead of adding a second copy.
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();  
		mAllFragments[0] = new HomePagerFragment1();
		transaction.add(R.id.HomePageFragment, mAllFragments[0]);
		transaction.commit();
		// A static flag on DragLayout, so the value is shared by every instance; each tab case in
		// setChioceItem sets it to true again.
		DragLayout.showLeftMenu = true;
		
		initDragLayout();
		initView();
		getImageData();//获取广告图片
		getTxtData();//获取文本数据
		// Both checks are needed because getExtras() returns null when the intent has no extras.
		// The cast throws ClassCastException if "weixin" holds anything other than a String[].
		if(getIntent()!=null&&getIntent().getExtras()!=null)
		{
		 weixinStrings = (String[]) getIntent().getExtras().get("weixin");
		}
		// Runs in parallel with the image and text threads; its result only updates the session
		// and MyApplication.accountid, not any view.
		new GetAccountInfoDataAsyncTask().execute();
		
		// Runs last because it needs fragmentManager and mAllFragments[0]. When no customerno is
		// set, it opens LoginMGActivity, while the tab 0 transaction committed above stays in
		// place.
		setChioceItem(0);
	}
	
	public String[] getWeiXinStrings() {
		return weixinStrings;
	}

	/**
	 * Finds the side drawer and attaches a listener whose three callbacks are empty, so opening,
	 * closing and dragging trigger nothing here.
	 */
	private void initDragLayout() { 
	
		dl = (DragLayout) findViewById(R.id.dl);
		dl.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() { 
			}

			@Override
			public void onClose() { 
			}
			@Override
			public void onDrag(float percent) { 
			}
		});
	}
	
	/**
	 * Starts with tab one styled as selected, using the same calls as its click case, then
	 * registers this activity for every clickable view.
	 */
	private void initView() {
		
		CurrentAppOption.setViewImage(findViewById(R.id.rbOne), R.drawable.shangcheng_2);
		CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_wodedianpu), 0, 0, 0xFFFC6746);
	    
		cacheSize_tv = (TextView) findViewById(R.id.cache_size_tv);


		(findViewById(R.id.iv_head_icon)).setOnClickListener(this); 
		(findViewById(R.id.login_user_name_lefttop)).setOnClickListener(this);
		(findViewById(R.id.main_page_login_menu_exit)).setOnClickListener(this);

		(findViewById(R.id.tableRow2)).setOnClickListener(this);
		(findViewById(R.id.tableRow4)).setOnClickListener(this);
		(findViewById(R.id.tableRow5)).setOnClickListener(this);
		(findViewById(R.id.tableRow7)).setOnClickListener(this);
		
		(findViewById(R.id.home_main_page_tab_one)).setOnClickListener(this);
		(findViewById(R.id.home_main_page_tab_two)).setOnClickListener(this);
		(findViewById(R.id.home_main_page_tab_three)).setOnClickListener(this);
		(findViewById(R.id.home_main_page_tab_four)).setOnClickListener(this);
		
		// The side-menu name is filled in only for a logged-in user, meaning a non-null, non-empty
		// customerno.
		if(MyApplication.getInstance().customerno!=null&&MyApplication.getInstance().customerno.length()!=0)
	     CurrentAppOption.setViewString(findViewById(R.id.login_user_name_lefttop), MyApplication.getInstance().usernametext);
		
	}
	
	/**
	 * Example: after tabs 0 and 2 have been opened, setChioceItem(2) hides fragments 0 and 2,
	 * finds mAllFragments[2] non-null and shows it, while slots 1 and 3 stay null until first
	 * chosen. An index outside 0–3 hides all fragments and shows none. The transaction is
	 * committed only in the logged-in branch.
	 */
	public void setChioceItem(int index)	
	{	
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Empty slots are skipped, because fragments are created only when their tab is first
		// chosen.
		for(int i = 0;i < mAllFragments.length;i++) {
			if(mAllFragments[i] != null)
				transaction.hide(mAllFragments[i]);  
		}
		// The same login test as in initView. Without it, the transaction is dropped uncommitted
		// and the login screen opens instead.
		if(MyApplication.getInstance().customerno!=null&&MyApplication.getInstance().customerno.length()!=0)
		{ 
		switch (index) {
		case 0:
			if(mAllFragments[0] == null) { 
				mAllFragments[0] = new HomePagerFragment1();
				transaction.add(R.id.HomePageFragment, mAllFragments[0]);
			} else {
				transaction.show(mAllFragments[0]);
			} 
			DragLayout.showLeftMenu = true; 
			break;  
			case 1:
				if(mAllFragments[1] == null) {
					// Each tab adds to its own container id, so visibility is controlled only by
					// the hide and show calls, not by replacing fragments.
					mAllFragments[1] = new PartnerActivity();
					transaction.add(R.id.ProductChampionFragment, mAllFragments[1]);
				} else {
					transaction.show(mAllFragments[1]);
				}
				DragLayout.showLeftMenu = true; 
				break;  

				case 2:
					if(mAllFragments[2] == null) {
						mAllFragments[2] = new PayFragment();
						transaction.add(R.id.EShopFragment, mAllFragments[2]);
					} else {
						transaction.show(mAllFragments[2]);  
					}
					DragLayout.showLeftMenu = true; 
					break;  
					
				case 3:   
					if(mAllFragments[3] == null) { 
						mAllFragments[3] = new OrderQueryFragment();
						transaction.add(R.id.UserSettingFragment, mAllFragments[3]);
					} else { 
						transaction.show(mAllFragments[3]);
					}
					DragLayout.showLeftMenu = true;  
					break;  

		default:
			break;
		}  transaction.commit();
		
		} else { 
		 
			// Not-logged-in branch: the hides built above are never committed, so the current
			// fragment stays visible behind the login screen.
			Intent intent = new Intent(HomePageFragmentActivity.this, LoginMGActivity.class); 
			startActivity(intent);
		}
		
	}
	
	public void mainFinish() { 
		 }
	
	/**
	 * Refreshes the cache-size label each time the screen returns to the foreground. Any exception
	 * from the size lookup leaves the old text in place.
	 */
	@Override
	protected void onResume() { 
		super.onResume(); 
		try {
			String cache = DataCleanManager.getTotalCacheSize(getApplication());
			cacheSize_tv.setText(cache);
			Log.e("cache_size", "//"+cache); 
		} catch (Exception e) { 
			e.printStackTrace();
		}	
	}
	
 
	
	
	
	/**
	 * The loader is stopped, passed to CurrentAppOption.clearImageLoader, and then the field is
	 * set to null before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		if(imageLoader!=null)
			imageLoader.stop();
		CurrentAppOption.clearImageLoader(imageLoader);
		imageLoader = null;
		super.onDestroy();
	}
	
	/**
	 * Fetches the account record for the current customerno. doInBackground returns "" on any
	 * exception, and onPostExecute treats that the same as no response.
	 */
	public class GetAccountInfoDataAsyncTask extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute(){}
		protected String doInBackground(String... params) {
			String requestResult = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				// If no one is logged in, customerno may be null and is sent that way.
				requestData.put("customerNo", MyApplication.getInstance().customerno);

				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
						"accountInfo");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				requestResult = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return requestResult;
		}
		 protected void onPostExecute(String result){
			 
			// Empty or null results end the task quietly, with no message to the user.
			if (result == null || result.isEmpty()) {
				return ;
			}
				try { 
					// Only response code "00" is handled. The payload is decoded by
					// parseResponseData and mapped to AccountInfo, which is stored in the session
					// under "accountInfo" while its id is kept as a string. Any parse failure is
					// swallowed, leaving accountid unchanged.
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					if ("00".equals(r.getResponseCode())) {
						String reqData = RequestParamsUtil.parseResponseData(r
								.getResponseData());							
						AccountInfo ai = JacsonUtils.json2T(reqData, AccountInfo.class);
						AndroidSessionUtils.put("accountInfo", ai);
						MyApplication.getInstance().accountid=""+ai.getAccountId();
					}
				} catch (Exception e) {
				}
		 }
		}
	
	
	
	
	/**
	 * Back asks for confirmation. "确定" finishes the activity, clears MyApplication state and calls
	 * its exit, while "取消" only closes the dialog.
	 */
	@Override
	public void onBackPressed() { 
		
		AlertDialog alert = new AlertDialog(this).builder(); 
		alert.setTitle("确认退出吗？\n").setPositiveButton("确定", new View.OnClickListener() { 
					@Override
					public void onClick(View v) { 
						finish();
					     MyApplication.getInstance().Clear();
					     MyApplication.getInstance().exit();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Row 2 opens ModifyPasswordActivity. mainFinish has an empty body, so this activity stays
		// on the back stack.
		case R.id.tableRow2: 

			Intent intent = new Intent(HomePageFragmentActivity.this, ModifyPasswordActivity.class); 
			startActivity(intent);
			mainFinish();
			break;
			
		
			
		// Order matters: setChioceItem switches the fragment, closeTabs resets all four tabs, and
		// only then is the chosen tab highlighted; highlighting first would be undone by
		// closeTabs. The styling also runs when setChioceItem redirects to login.
		case R.id.home_main_page_tab_one: 
			setChioceItem(0);
			closeTabs();
			CurrentAppOption.setViewImage(findViewById(R.id.rbOne), R.drawable.shangcheng_2);
			CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_wodedianpu), 0, 0, 0xFFFC6746);
			break;
			
			

		case R.id.home_main_page_tab_two:
			setChioceItem(1);
			closeTabs();
			CurrentAppOption.setViewImage(findViewById(R.id.rbTwo), R.drawable.fenxiang_2);
			CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_bianmin), 0, 0, 0xFFFC6746);
			break;
		
			
		case R.id.home_main_page_tab_three: 
            setChioceItem(2);
			closeTabs();
			CurrentAppOption.setViewImage(findViewById(R.id.rbThree), R.drawable.shoukuan2);
			CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_touzi), 0, 0, 0xFFFC6746);
			break;
			
			
			
			
		case R.id.home_main_page_tab_four:
			  
			setChioceItem(3);
			closeTabs();
			CurrentAppOption.setViewImage(findViewById(R.id.rbFour), R.drawable.zhanggui2);
			CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_fudianketang), 0, 0, 0xFFFC6746);
			break;
			
			
			
			
		case R.id.tableRow4:
			 intent = new Intent(HomePageFragmentActivity.this, ShopCollege.class); 
			startActivity(intent);
			mainFinish();
			break;
		// The positive button clears all cache and then reads the size again, so the label shows
		// the size left after the clear.
		case R.id.tableRow5: 
			
			AlertDialog alert = new AlertDialog(this).builder(); 
			alert.setTitle("是否清除缓存\n").setPositiveButton("确定", new View.OnClickListener() { 
						@Override
						public void onClick(View v) { 
							
							DataCleanManager.clearAllCache(getApplication());
							try {
								String cache = DataCleanManager.getTotalCacheSize(getApplication());
								cacheSize_tv.setText(cache);
							} catch (Exception e) { 
								e.printStackTrace();
							}	
			 
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			
			
			break;
		case R.id.tableRow7: 

			intent = new Intent(HomePageFragmentActivity.this, About_Us.class); 
			startActivity(intent);
			mainFinish();
			break;
			
			
			
		// The head icon and the user name share one case: a logged-in user goes to
		// CustomerInfoPageActivity, anyone else to LoginMGActivity.
		case R.id.iv_head_icon:
		case R.id.login_user_name_lefttop:
			if(MyApplication.getInstance().customerno!=null&&MyApplication.getInstance().customerno.length()>0)
			 {
				Intent i = new Intent(HomePageFragmentActivity.this, CustomerInfoPageActivity.class); 
				startActivity(i); 
				mainFinish();
			 } else{
				 Intent i = new Intent(v.getContext(), LoginMGActivity.class); 
				 startActivity(i); 
				mainFinish(); 
			 }
			break;
			
			
		// A logged-in user has MyApplication state cleared and is sent to LoginMGActivity; without
		// a login, this falls back to the same exit confirmation as the back key.
		case R.id.main_page_login_menu_exit: 
			 if(MyApplication.getInstance().customerno!=null&&MyApplication.getInstance().customerno.length()>0)
			 { 
				 MyApplication.getInstance().Clear();
				 intent = new Intent(HomePageFragmentActivity.this, LoginMGActivity.class);
					startActivity(intent); 
					mainFinish();
			 } 
			 else onBackPressed();
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Puts every tab image and label back to its unselected state. Callers then restyle only the
	 * chosen tab.
	 */
	public void closeTabs() {
		CurrentAppOption.setViewImage(findViewById(R.id.rbOne), R.drawable.shangcheng_1);
		CurrentAppOption.setViewImage(findViewById(R.id.rbTwo), R.drawable.fenxiang_1);
		CurrentAppOption.setViewImage(findViewById(R.id.rbThree), R.drawable.shoukuan1);
		CurrentAppOption.setViewImage(findViewById(R.id.rbFour), R.drawable.zhanggui1); 
		
		CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_wodedianpu), 0, 0, 0xFF7f7f7f);
		CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_bianmin), 0, 0, 0xFF7f7f7f);
		CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_touzi), 0, 0, 0xFF7f7f7f);
		CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_fudianketang), 0, 0, 0xFF7f7f7f);
	}
	
	/**
	 * Each call starts a new thread that GETs a fixed image. Only on an HTTP 200 reply is the body
	 * decoded into the static bitmap. Any other status or an exception leaves the previous value
	 * in place.
	 */
	private void getImageData(){
	  new Thread(new Runnable() {
		public void run() {
			HttpGet httpRequest = new HttpGet("http://h5.payhost.example/image/myfolder/wenjian/sxyk.jpg");
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse=httpclient.execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					// The old bitmap is dropped before decoding, so a reader during the decode
					// sees null. decodeStream also returns null for data it cannot decode.
					if(bitmap!=null){ bitmap = null;}
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		}
	}).start();
	}
	
	
	/**
	 * Both files are downloaded one after the other on a single thread, so newsTxt is filled only
	 * after the txt download returns.
	 */
	private void getTxtData(){
		new Thread(new Runnable(){
			 public void run() {
				 HttpDownloader httpDownloader = new HttpDownloader();
				 txt = httpDownloader.download("http://h5.payhost.example/image/myfolder/wenjian/cheshi.txt"); 
				 newsTxt = httpDownloader.download("http://h5.payhost.example/image/myfolder/wenjian/shangchengkuaibao.txt");
			}
		}).start();
	
	}

	/**
	 * One slot per tab index 0–3 used by setChioceItem, where null means not created yet. The
	 * field initializer runs before onCreate, so the array exists when onCreate writes slot 0.
	 */
	private Fragment[] mAllFragments = new Fragment[4];
	/**
	 * Holds the library singleton; onDestroy stops it and sets this field to null.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			 
		}
	};
	
	
	


	
	
}
