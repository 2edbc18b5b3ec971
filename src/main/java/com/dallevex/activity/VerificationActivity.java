/*
 * Runs the forgot-login-password screen: button clicks read the phone, code and two password
 * fields, validate them, and launch GetDataAsyncTask. Flag 0 asks the server to create a
 * verification code for the phone number, and flag 1 sends the code and new password. Each task
 * shows a loading dialog when it is built and dismisses it in onPostExecute after toasting the
 * server's responseInfo or an error message.
 */
package com.dallevex.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.view.TimeCount;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerificationActivity extends AllBaseActivity implements View.OnClickListener {

	/**
	 * Countdown bound to the get-code button, built with 60000 ms total and 1000 ms steps; its
	 * isOK flag decides whether a new code request may start.
	 */
	private TimeCount time;
	private EditText phone_text;
	private EditText code_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_verification_activity_layout);
		initView();
		setListener();
	}

	private void initView() {
		time = new TimeCount(
				findViewById(R.id.Obtain_btn), 60000L, 1000L);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "忘记登陆密码");
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void setListener() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.Obtain_btn).setOnClickListener(this);
		findViewById(R.id.registration_btn).setOnClickListener(this);
		// The EditText fields are looked up here, so onClick relies on setListener having run in
		// onCreate before any click arrives.
		phone_text = (EditText) findViewById(R.id.phone_number);
		code_text = (EditText) findViewById(R.id.verification_code);
	}

	@Override
	public void onClick(View v) {

		// All four fields are read on every click, including the back button, before the switch
		// picks the action.
		String phone = phone_text.getText().toString().trim();
		String code = code_text.getText().toString().trim();
		String pass = CurrentAppOption.getViewString(findViewById(R.id.passWord));
		String pass_q = CurrentAppOption.getViewString(findViewById(R.id.passWord_q));
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.Obtain_btn: //取验证码
			if (checkMobileNumber(phone)) {   //验证手机号
				if(time.isOK){ //验证验证码时间
					// A code is requested only while time.isOK is true, and the countdown is
					// started right after.
					new GetDataAsyncTask(0).execute(phone);
					time.start();
				}
				
			} else {
				Toast.makeText(this, "手机格式错误", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.registration_btn:    //重置密码
			// Checks run in order and the first failing one toasts and breaks out of the switch,
			// so one tap shows at most one message.
			if (phone.equals("") || phone.length() == 0) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (code.equals("") || code.length() == 0) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (pass.equals("") || pass.length() == 0) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (pass_q.equals("") || pass_q.length() == 0) {
				Toast.makeText(this, "重复输入不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!pass_q.equals(pass)) {
				Toast.makeText(this, "密码两次输入不一致", Toast.LENGTH_SHORT).show();
				break;
			}

			// Parameter order matters: doInBackground reads params[0] as verifyCode and params[1]
			// as passwordNew.
			new GetDataAsyncTask(1).execute(code, pass);

			break;

		}

	}

	/**
	 * The whole string must match: 11 digits, a 1 then 3 to 9, e.g. 13812345678, or 0, two digits,
	 * a dash and eight digits, e.g. 010-12345678, or 0, three digits, a dash and seven digits,
	 * e.g. 0755-1234567. Any exception, such as a null argument, yields false.
	 */
	public boolean checkMobileNumber(String mobileNumber) {
		boolean flag = false;
		try {
			Pattern regex = Pattern
					.compile("^((1[3-9]\\d)\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
			Matcher matcher = regex.matcher(mobileNumber);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	
	 public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
			/**
			 * 0 selects the code request and 1 the password reset.
			 */
			private int flag=0;
	        public GetDataAsyncTask(int flag){
	        	this.flag=flag;
	        	// The dialog opens here, on the thread that builds the task, and every
	        	// onPostExecute branch dismisses it.
	        	MyToast.showDialog(VerificationActivity.this, "请求中,请稍后~", R.layout.mydialog_network_load);
	        }
	        @Override
	        protected void onPreExecute() {
	        }

	        @Override
	        protected String doInBackground(String... params) {
	            Map<String, Object> requestData=new HashMap<String,Object>();
	            HttpPostUtil httPostUtil=null;
	            String result="";
	            try{
	            	if(flag==0){
	            		
	            		requestData.put("phoneNo", params[0]);
						requestData.put("type", "FORGET_LOGIN_PASSWORD");
	            	 // Both requests use GET, with requestData added to the request by
	            	 // RequestParamsUtil.
	            	 httPostUtil=new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "createVerifyCode");
	            	}
	            	if(flag==1){
	            		requestData.put("verifyCode", params[0]);
						requestData.put("passwordNew", params[1]);
						httPostUtil=new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "forgetLoginPassword");
	            	}
	           
						//网络请求
						RequestParamsUtil.genRequestData(httPostUtil, requestData);
						//调用doSend()方法，获取返回的数据
						result=httPostUtil.doSend();
						
						
					} catch (Exception e){
						e.printStackTrace();
						// Any failure becomes an empty string, which onPostExecute reports as a
						// network problem.
						result="";
					}


	            return result;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            if (result == null || result.isEmpty()) {
	                Toast.makeText(VerificationActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
	                MyToast.dismissDialog();
	            } else {
	                try {
	                    ResultData r= JacsonUtils.json2T(result, ResultData.class);
	                    // Both branches show responseInfo and close the dialog, so "00" changes
	                    // nothing visible.
	                    if("00".equals(r.getResponseCode())){
	                    	Toast.makeText(VerificationActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
	                    	MyToast.dismissDialog();
	                    }else{
	                    	Toast.makeText(VerificationActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
	                    	 MyToast.dismissDialog();
	                    }

	                } catch (Exception e) {
	                    // Reached when the body cannot be parsed into ResultData or reading it
	                    // throws.
	                    Toast.makeText(VerificationActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
	                    MyToast.dismissDialog();
	                }
	            }
	        }
	    }
	
	

}
