/*
 * Lets the user pick a bank branch for a given bank and city and hands the choice back to the
 * calling screen. onCreate reads bankCode and cityCode from the intent and starts
 * GetDataAsyncTask, which queries bankInfoQuery off the main thread. Its onPostExecute parses the
 * reply, fills bankMap with name-to-id pairs and posts the names to handler, which swaps them into
 * branchNames, the list behind the adapter. The search button reruns the query with the typed
 * text, and tapping a row returns that branch's id and name.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.BankInfoQuery;
import com.dallevex.model.message.Pages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankListActivity extends AllBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView bank_list;
	private String bankCode;
	private String cityCode;
	/**
	 * Maps each branch name to its id for onItemClick. It is keyed by name, so two branches with
	 * the same name, say ids 7 and 9 in that order, leave both rows mapped to 9.
	 */
	private HashMap<String,String> bankMap = new HashMap<String, String>();
	/**
	 * Written only on the main thread, in handler, so the adapter never sees it change between
	 * notifications.
	 */
	private List<String> branchNames = new ArrayList<String>();
	private int lastItem = 0;
	private int currentPage = 1;
	private int pageSize = 20;
	private String cityName;
	ProgressBar progressBar;
	private ArrayAdapter adapter = null;
	private EditText et_search = null;
	public String  oldStringForSearch = "";
	InputMethodManager im = null;
	/**
	 * Set to 1 while a search started from the search button is in flight; onPostExecute resets it
	 * to 0 whatever the reply, so the button works again after an error or an empty response.
	 */
	int workflag = 0;
	protected static final int GET_DATA_SUCCESS = 0;
	/**
	 * Each instance shows the loading dialog from its constructor, so it must be created on the
	 * main thread; execute then runs one query for the text in params[0].
	 */
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		public GetDataAsyncTask(){
			MyToast.showDialog(BankListActivity.this,"数据查询中～",R.layout.mydialog_network_load);
		}
		@Override
		protected void onPreExecute(){

		}
		@Override
		protected String doInBackground(String... params) {
			String netReturn = "";
			try{
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication
						.getInstance().customerno);
				// If the intent lacked bankCode or cityCode, trim throws NullPointerException
				// here; the catch below turns it into an empty reply, the same as a network
				// failure.
				requestData.put("bankCode", bankCode.trim());
				requestData.put("city", cityCode.trim());
				requestData.put("openBankName", params[0]);
				// Every call asks for page 1 with a page size of 1000, so each result replaces the
				// list rather than adding a page to it.
				requestData.put("pageSize", 1000);
				requestData.put("currentPage", "1");
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "bankInfoQuery");
				RequestParamsUtil.genRequestData(
						httPostUtil, requestData);
				netReturn = httPostUtil.doSend();
			}catch(Exception e){
				// doInBackground runs on a worker thread, so the toast has to be posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BankListActivity.this, "亲情检查网络连接~", Toast.LENGTH_SHORT).show();
					}
				});
				netReturn = "";
			}
			return netReturn;
		}

		@Override
		protected void onPostExecute(String result) {
			workflag = 0;
			// An empty string is the failure marker from doInBackground; the list keeps its
			// previous contents.
			if(result == null || result.isEmpty())
			{
				Toast.makeText(BankListActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			}
			else{
				try{
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// Only response code "00" counts as success; any other code shows the server's
					// responseInfo instead.
					if ("00".equals(r.getResponseCode())) {
						String reqData = RequestParamsUtil
								.parseResponseData(r.getResponseData());
						// 转化为实体对象
						BankInfoQuery biq = JacsonUtils.json2T(reqData,
								BankInfoQuery.class);
						// When the parsed body is null, nothing is posted; the loading dialog is
						// still dismissed.
						if (biq!=null) {
							ArrayList<String> names = new ArrayList<String>();
							// Cleared before refilling so that ids from an earlier search don't
							// answer for names that are no longer listed.
							bankMap.clear();
							for(Pages page : biq.getList()){
								names.add(page.getName());
								bankMap.put(page.getName(), page.getId());
							}
							// The names travel to handler as msg.obj, and the adapter's list is
							// replaced there on a later pass of the main looper.
							Message msg=new Message();
							msg.what=GET_DATA_SUCCESS;
							msg.obj=names;
							handler.sendMessage(msg);
						}
						MyToast.dismissDialog();
					}
					else {
						Toast.makeText(BankListActivity.this, r.getResponseInfo(), 
								Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
						progressBar.setVisibility(View.GONE);
					}
				}catch (Exception e) {
					// Both a JSON parse failure and a failure in parseResponseData end here, and
					// the footer spinner stays visible.
					Toast.makeText(BankListActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
					MyToast.dismissDialog();
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_list);
		im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		bankCode = getIntent().getStringExtra("bankCode");
		cityCode = getIntent().getStringExtra("cityCode");
		cityName = getIntent().getStringExtra("provinceCityName");
		bank_list = (ListView) findViewById(R.id.bank_list);
		et_search = (EditText) findViewById(R.id.mer_detial_sreach);
		progressBar = new ProgressBar(BankListActivity.this);
		progressBar.setPadding(0, 0, 15, 0);
		bank_list.addFooterView(progressBar);
		// The first load sends "%" as the bank-name filter; later searches send the trimmed text
		// from et_search.
		new GetDataAsyncTask().execute("%");
		findViewById(R.id.imageSpeak).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(workflag == 0){
					// workflag is set after execute but still within this click, and onPostExecute
					// runs in a later main-thread pass, so it cannot reset the flag first.
					new GetDataAsyncTask().execute(et_search.getText().toString().trim());
					workflag = 1;
				}
			}
		});
		adapter = new ArrayAdapter(BankListActivity.this, R.layout.list_item, R.id.bank, branchNames);
		bank_list.setAdapter(adapter);
		bank_list.setOnScrollListener(this);
		bank_list.setOnItemClickListener(this);
		init();
		
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				
			}
		});
	}
	
	/**
	 * Replaces the adapter's backing list in place. The ArrayAdapter was built on branchNames, so that
	 * same list object must be kept rather than reassigned.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			msg.what = 0;
			branchNames.clear();
			List<String> result = (List<String>) msg.obj;
			branchNames.addAll(result);
			// The footer is always added in onCreate, so this hides the spinner after each
			// successful load.
			if (bank_list.getFooterViewsCount()>0) {
				progressBar.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			workflag = 0;
		}
		
	};
	
	@Override
	public void onBackPressed() {
		// Leaves without setResult, so the caller gets RESULT_CANCELED and no branch.
		CurrentAppOption.appDing();
		finish();
	}
	private void init(){
		findViewById(R.id.mer_detial_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "请选择银行");
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row; for example, first 3 with 10 visible gives 12. It can
		// point at the footer.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}
	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// Any scroll state change, including the start of a drag or fling, hides the soft keyboard
		// while an input method is active.
		if(im.isActive()) {
			im.hideSoftInputFromWindow(et_search.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		   }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(im.isActive()) {
			im.hideSoftInputFromWindow(et_search.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		   }
		// position counts the footer progress bar too. Tapping that footer gives an index equal to
		// branchNames.size(), which picks no branch.
		if (position >= branchNames.size()) {
			return;
		}
		// This local bankCode is the branch id from bankMap, not the bank code read from the
		// intent.
		String bankCode = bankMap.get(branchNames.get(position));
		Intent intent = new Intent();
		intent.putExtra("bankCode", bankCode);
		intent.putExtra("bankName", branchNames.get(position));
		// Result code 2 carries the branch id under bankCode and its name under bankName for the
		// calling screen.
		setResult(2,intent);
		finish();
	}
}
