/*
 * Signs in a shop-account user by username and password and, on success, opens
 * HomePageFragmentActivity. onCreate opens the "test" preferences, starts a BaiduLocation and
 * binds the two input fields, and the login row runs GetDataAsyncTask. That task saves the name,
 * posts the credentials with device info and the stored location, and fills MyApplication's
 * username, customerno, usernametext and url from the OperatorLogin reply. Each path that finishes
 * this screen stops the location it started.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lx.helper.BaiduLocation;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.OperatorLogin;

import java.util.HashMap;
import java.util.Map;

public class LoginNormalActivity extends AllBaseActivity implements
		View.OnClickListener {// 麦店的账号

	private BaiduLocation mLocation;
	private EditText uname;
	private EditText upass;
	private ImageView return_back;
	private SharedPreferences mySharedPreferences;
	private String username = "";
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page_activity_main_normal);

		// Private preferences file that stores the last entered user name under "uname".
		mySharedPreferences = getSharedPreferences("test",
				MODE_PRIVATE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		mLocation = new BaiduLocation(this);
		mLocation.start();

		uname = (EditText) findViewById(R.id.login_name);
		upass = (EditText) findViewById(R.id.login_passwd);
		if (mySharedPreferences.getString("uname", null) != null) {
		}
		init();
	}

	/**
	 * Registers this activity for the back button, the login row and the forgot-password link, and
	 * sets the title bar text.
	 */
	private void init() {
		(findViewById(R.id.mer_detial_back)).setOnClickListener(this);
		(findViewById(R.id.tableRow8)).setOnClickListener(this);
		(findViewById(R.id.forget_password)).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				"麦店用户登录");
	}

	/**
	 * Calls CurrentAppOption.appDing and stops location updates, then returns to LoginMGActivity
	 * and finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		mLocation.stop();
		Intent intent = new Intent(this, LoginMGActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.tableRow8:
			// Both fields must be non-empty. For example, name "a" with an empty password only
			// shows the toast and sends no request.
			if (uname.getText().toString().length() == 0
					|| upass.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入用户名和密码~", Toast.LENGTH_SHORT).show();
			} else {
				new GetDataAsyncTask().execute(uname.getText().toString(), upass.getText().toString());
				// Set right after execute on the UI thread; onPostExecute also runs on that thread
				// later, so the success branch always sees this value.
				username = uname.getText().toString();
			}
			break;
		case R.id.forget_password:// 忘记密码验证页面跳转
			startActivity(new Intent(this, VerificationActivity.class));
			mLocation.stop();
			finish();
			break;
		default:
			break;
		}
	}
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * The loading dialog appears when the task is constructed. Each onPostExecute path
		 * dismisses it: the empty-result branch, the start of the try, and the catch.
		 */
		public GetDataAsyncTask() {

			MyToast.showDialog(LoginNormalActivity.this, "登陆中,请稍后~", R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			// The name is saved to preferences and the session before the request, so it stays
			// stored even when the login fails.
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("uname", params[0]);
			editor.commit();
			AndroidSessionUtils.put("uname", params[0]);

			String requestResult = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("username", params[0]);
				requestData.put("password", params[1]);
				requestData.put("mobileType", CurrentAppOption.handSetInfo);
				requestData.put("location", MyApplication.getInstance()
						.get("location"));
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.POST,
						"operatorLogin");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				// Any exception is swallowed and "" is returned, which onPostExecute reports as a
				// network problem.
				requestResult = httPostUtil.doSend();
			} catch (Exception e) {
			}
			return requestResult;
		}

		protected void onPostExecute(String result) {
			if (result == null || result.isEmpty()) {
				Toast.makeText(LoginNormalActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT)
						.show();
				MyToast.dismissDialog();

				return;
			}

			try {
				MyToast.dismissDialog();

				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				// "00" is the only success code. Any other code shows the server's responseInfo
				// text as a toast.
				if ("00".equals(r.getResponseCode())) {// 登陆成功
					
					String reqData = RequestParamsUtil.parseResponseData(r
							.getResponseData());
					Log.e("login_info", reqData);

					OperatorLogin operatorlogin = JacsonUtils.json2T(reqData,
							OperatorLogin.class);
					AndroidSessionUtils.put("operatorLogin", operatorlogin);
					
					// The new activity is started before the MyApplication fields are set. Both
					// steps run in this same UI callback, so they are done before
					// HomePageFragmentActivity's onCreate reads customerno.
					Intent intent = new Intent(LoginNormalActivity.this,
							HomePageFragmentActivity.class); 
					startActivity(intent);
					
					MyApplication.getInstance().username = username;
					MyApplication.getInstance().customerno = operatorlogin
							.getCustomerNo();
					MyApplication.getInstance().usernametext = operatorlogin
							.getCustomerName();
					// The head-image address is built from the WeChat id in the login reply,
					// followed by ".png".
					MyApplication.getInstance().url ="http://www1.payhost.example/mpos/showImg.action?fileName=headimg/"+operatorlogin.getWeChatId()+".png";
					
					 mLocation.stop();
					finish();

				} else {
					Toast.makeText(LoginNormalActivity.this,
							r.getResponseInfo(), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// Reached when the reply or its payload cannot be parsed into ResultData or
				// OperatorLogin.
				Toast.makeText(LoginNormalActivity.this, "返回json数据格式错误~",
						Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			}
		}
	}
}
