/*
 * Shows an account screen that switches between a report fragment and an account-history fragment
 * through a segmented control. Each fragment is created on its first selection and afterwards only
 * hidden or shown, so it keeps its state, and the report is shown first. A nested AsyncTask
 * requests account info for the current customer, writes the balance into a text view, and
 * dismisses its loading dialog on every outcome. The title-bar back button and system back both
 * end in onBackPressed.
 */
package com.dallevex.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.AccountInfo;

import java.util.HashMap;
import java.util.Map;

import org.mitre.ascv.AndroidSegmentedControlView;

public class AccountPageFragmentActivity extends AllBaseActivity implements View.OnClickListener{
	private AlertView mAlertView;
	private FragmentManager fragmentManager;   //fragment管理器
	private MoneyBagPageReportFragment reportfragment;  //报表
	private AccountHistoryPageFragment accountfragment;  //账户明细
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_page_fragment_activity_layout);
		fragmentManager = getSupportFragmentManager();
		// The listener compares the checked segment's label text, so the layout's segment labels
		// must match these two strings exactly.
		final AndroidSegmentedControlView ascv = (AndroidSegmentedControlView)findViewById(R.id.money_bag_page_fragment_activity_layout_choose_type_view);
		ascv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String ls_tmp =ascv.getChecked(); 
				// Two separate ifs: a label matching neither string leaves the displayed fragment
				// unchanged.
				if("账户明细".equals(ls_tmp)){
					setChioceItem(0); 
				}if("报表".equals(ls_tmp)){
					setChioceItem(1); 
				}
			}
		});   
		initView(this);
		init();	
		// Selects the report before any user interaction, so it is the first fragment shown.
		setChioceItem(1); 
		
	}

	private void initView(Context context) {
	}

	private void init(){
		findViewById(R.id.mer_detial_back).setOnClickListener(this); //返回键
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "账户");
		
	}
	/**
	 * Hides every fragment that exists, then adds or shows the chosen one, all in one transaction.
	 * For example, the first call with 1 adds the report; a call with 0 hides the report and adds
	 * the history; a call with 1 again hides the history and shows the existing report. An index
	 * other than 0 or 1 leaves both hidden.
	 */
	public void setChioceItem(int index){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if(accountfragment != null){
			transaction.hide(accountfragment);
		}
		if(reportfragment != null){
			transaction.hide(reportfragment);
		}
		
		switch (index) {
		case 0:
			if(accountfragment == null){
				accountfragment = new AccountHistoryPageFragment();
				// Each fragment is placed in its own container rather than sharing one.
				transaction.add(R.id.money_bag_account_fragment,accountfragment);
			}else{
				transaction.show(accountfragment);
			}
			
			break;
			
		case 1:
			if(reportfragment == null){
				reportfragment = new MoneyBagPageReportFragment();
				transaction.add(R.id.money_bag_report_fragment,reportfragment);
			}else{
				transaction.show(reportfragment);
			}
			
			break;
		}
		transaction.commit();
	}

	/**
	 * Skips super and finishes directly after CurrentAppOption.appDing.
	 */
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}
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
	 * 异步请求数据任务实现类
	 * @ClassName: GetDataAsyncTask
	 *
	 */
	public class GetDataAsyncTask  extends AsyncTask<String, Void, String> {

		public GetDataAsyncTask() {
		    // The loading dialog opens when the task is constructed, before execute is called.
		    MyToast.showDialog(AccountPageFragmentActivity.this, "数据加载中～", R.layout.mydialog_network_load);
		}

	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        // Stays empty if building or sending the request throws, so onPostExecute then takes
	        // the network-error branch.
	        String result ="";
	        try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "accountInfo");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				result = httPostUtil.doSend(); 
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	       return result;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	if (result != null && !result.isEmpty()) {
	    		try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// Only the response code "00" reaches the balance path; any other code toasts
					// the server's response info.
					if("00".equals(r.getResponseCode())){
						// The response payload is unpacked by RequestParamsUtil before it is
						// mapped to AccountInfo.
						String reqData = RequestParamsUtil.parseResponseData(r.getResponseData()); 
						AccountInfo ai = JacsonUtils.json2T(reqData, AccountInfo.class);	
						CurrentAppOption.setViewString(findViewById(R.id.TextView08), "" + ai.getBalance());
						MyToast.dismissDialog();
					}else{
						Toast.makeText(AccountPageFragmentActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}			
				} catch (Exception e) {
					MyToast.dismissDialog();
					Toast.makeText(AccountPageFragmentActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
		    } else {
		        Toast.makeText(AccountPageFragmentActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
		        MyToast.dismissDialog();
		    }
	    }
    }

	

}
