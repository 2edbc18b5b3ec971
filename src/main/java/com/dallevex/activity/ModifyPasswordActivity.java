/*
 * Changes the logged-in user's login password. onClick reads the old password, the new one and its
 * repeat, stops at the first empty field or a mismatch, and otherwise starts GetDataAsyncTask. The
 * task posts the username, old password and new password to "updatePassword" and shows the
 * server's responseInfo as a toast. The loading dialog opens in the task's constructor, and every
 * onPostExecute branch closes it. The screen stays open after success.
 */
package com.dallevex.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPasswordActivity extends AllBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_activity_layout);
		initView();
		setListener();
	}

	private void initView() {

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void setListener() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.registration_btn).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				"登陆密码修改");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.registration_btn:
			String oldpass = CurrentAppOption.getViewString(findViewById(R.id.verification_code));
			String newpass = CurrentAppOption.getViewString(findViewById(R.id.passWord));
			String newpassq = CurrentAppOption.getViewString(findViewById(R.id.passWord_q));
			// The checks run in order, so only the first problem gets a toast, and break leaves
			// the switch without sending anything.
			if(oldpass.equals("")||oldpass.length()==0){
				Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(newpass.equals("")||newpass.length()==0){
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(newpassq.equals("")||newpassq.length()==0){
				Toast.makeText(this, "重复输入不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!newpass.equals(newpassq)){
				Toast.makeText(this, "两次输入不一致", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only params[0] and params[1] are read by doInBackground; the repeated password was
			// only needed for the match check above.
			new GetDataAsyncTask().execute(oldpass,newpass,newpassq);
			break;
		}
	}

	/**
	 * Accepts 11-digit mobile numbers starting 13x, 150–153, 155–159, 176–178, 180–182 or 185–189.
	 * It also accepts landlines in the form 0xx-8 digits or 0xxx-7 digits; for example
	 * "13812345678" and "0101-1234567" match. matches() requires the whole string to match, so the
	 * anchors that bind to only one branch of the alternation do not widen it.
	 */
	public boolean checkMobileNumber(String mobileNumber) {
		boolean flag = false;
		try {
			Pattern regex = Pattern
					.compile("^(((13[0-9])|(15([0-3]|[5-9]))|(17[6-8])|(18([0-2]|[5-9])))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
			Matcher matcher = regex.matcher(mobileNumber);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;

	}

	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * The dialog is shown as soon as the task is constructed, on the UI thread, before execute
		 * runs.
		 */
		public GetDataAsyncTask() {
			MyToast.showDialog(ModifyPasswordActivity.this, "请求中,请稍后~",
					R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			// An exception anywhere leaves this empty string, which onPostExecute reports as a
			// network failure.
			String s = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("username",
						MyApplication.getInstance().username);
				requestData.put("passwordOld", params[0]);
				requestData.put("passwordNew", params[1]);
				HttpPostUtil httPostUtil = null;
				try {
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.POST,
							"updatePassword");
					RequestParamsUtil.genRequestData(httPostUtil, requestData);
					s = httPostUtil.doSend();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// Both outcomes show the server's own message and close the dialog; a success
					// does not finish the activity.
					if ("00".equals(r.getResponseCode())) {
						Toast.makeText(ModifyPasswordActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT)
								.show();
						MyToast.dismissDialog();
					} else {
						Toast.makeText(ModifyPasswordActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT)
								.show();
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					Toast.makeText(ModifyPasswordActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
					MyToast.dismissDialog();
				}
			} else {
				Toast.makeText(ModifyPasswordActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			}
		}

	}
}
