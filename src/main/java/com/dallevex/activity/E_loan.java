/*
 * Collects a loan application made of seven text fields and submits it to the applyCredit service.
 * Each click snapshots and trims every field, and for the submit button it then checks, in order,
 * that no field is empty, that the ID number passes IdCheckUtil and that the phone matches
 * checkMobileNumber, stopping with a toast at the first failure. Only when all three pass does
 * GetDataAsyncTask send the fields, handed over as an ordered array, from a worker thread. On code
 * 00 the decoded ApplyCredit is stored in AndroidSessionUtils under applyCredit before
 * E_loan_Feedback starts, since that activity reads the key when it is created.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.IdCheckUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.ApplyCredit;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class E_loan extends AllBaseActivity implements View.OnClickListener{
	
	/**
	 * The input fields; init registers this activity as the click listener on each one.
	 */
	private EditText companyName,organization,linkma,phoneNo,email,identityNo,remark;
	private TextView shenqing;
	/**
	 * Trimmed snapshots of the fields, refreshed at the start of every onClick.
	 */
	private String company_Name,organi_zation,link_ma,phone_No,email_,identity_No,remark_;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrepreneurship_loan);
		companyName=(EditText) findViewById(R.id.company_no);
		organization=(EditText) findViewById(R.id.location);
		linkma=(EditText) findViewById(R.id.real_name);
		phoneNo=(EditText) findViewById(R.id.phone_no);
		email=(EditText) findViewById(R.id.email_no);
		identityNo=(EditText) findViewById(R.id.identity_no);
		remark=(EditText) findViewById(R.id.message_no);
		shenqing=(TextView) findViewById(R.id.shenqing);
		init();
	}
	
	/**
	 * Clicks on the text fields also reach onClick but fall to the default branch; only the back
	 * button and shenqing trigger an action.
	 */
	private void init() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		companyName.setOnClickListener(this);
		organization.setOnClickListener(this);
		linkma.setOnClickListener(this);
		phoneNo.setOnClickListener(this);
		email.setOnClickListener(this);
		identityNo.setOnClickListener(this);
		remark.setOnClickListener(this);
		shenqing.setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				"创业贷款");
	}
	
	/**
	 * Both the hardware back key and the bar's back button end here.
	 */
	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Trimming first means a field holding only spaces counts as empty below.
		company_Name=companyName.getText().toString().trim();
		organi_zation=organization.getText().toString().trim();
		link_ma=linkma.getText().toString().trim();
		phone_No=phoneNo.getText().toString().trim();
		email_=email.getText().toString().trim();
		identity_No=identityNo.getText().toString().trim();
		remark_=remark.getText().toString().trim();
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.shenqing:
			// One empty field is enough to block submission; for example, a blank remark shows
			// 选项不能为空 even when everything else is valid.
			if(company_Name==null||organi_zation==null||link_ma==null||phone_No==null||email_==null||identity_No==null||remark_==null||company_Name.equals("")||organi_zation.equals("")||link_ma.equals("")||phone_No.equals("")||email_.equals("")||identity_No.equals("")||remark_.equals("")){
				Toast.makeText(this, "选项不能为空", Toast.LENGTH_LONG).show();
			}else if(!IdCheckUtil.IDCardValidate(identityNo.getText().toString().trim())){
				Toast.makeText(this, "身份证格式错误", Toast.LENGTH_SHORT).show();
			}
			else if(!checkMobileNumber(phoneNo.getText().toString().trim())){
				Toast.makeText(this, "手机格式错误", Toast.LENGTH_SHORT).show();
			}else{
				// The array order is the contract with doInBackground, which reads params[0] to
				// params[6] by position.
				new GetDataAsyncTask().execute(new String[]{company_Name,organi_zation,link_ma,phone_No,email_,identity_No,remark_});
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * matches() must cover the whole input, and any exception from the regex yields false; onClick
	 * passes trimmed input, so surrounding spaces never cause a failure.
	 */
	public boolean checkMobileNumber(String mobileNumber){
        boolean flag = false;
        try{
                // Accepts 11-digit mobiles whose prefix is 13x to 19x, for example 13812345678.
                // Because the ^ and $ anchors bind only the first and last alternatives, landlines
                // need a hyphen, as in 010-12345678 or 0755-1234567.
                Pattern regex = Pattern.compile("^((1[3-9]\\d)\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
                Matcher matcher = regex.matcher(mobileNumber);
                flag = matcher.matches();
        }catch(Exception e){
                flag = false;
        }
        return flag;
}

	/**
	 * Constructed on the UI thread in onClick, so the dialog shows before the request is sent.
	 */
	public class GetDataAsyncTask extends AsyncTask<String, Void, String>{
		public GetDataAsyncTask(){
			MyToast.showDialog(E_loan.this, "加载中", R.layout.mydialog_network_load);
		}
		
		@Override
		protected String doInBackground(String... params) {

			String value="";
			
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				// The indexes follow the array built in onClick: 0 company, 1 organization, 2 link
				// man, 3 phone, 4 email, 5 ID, 6 remark.
				requestData.put("companyName", params[0]);
				requestData.put("organization", params[1]);
				requestData.put("linkman", params[2]);
				requestData.put("phoneNo", params[3]);
				requestData.put("email", params[4]);
				requestData.put("identity", params[5]);
				requestData.put("remark", params[6]);
				HttpPostUtil httpPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET,
						"applyCredit");
				RequestParamsUtil.genRequestData(httpPostUtil, requestData);
				value = httpPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return value;
			
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null&&!result.isEmpty()){
				// As in the coupon fragments, malformed JSON or a missing response body lands in
				// the catch. The response data is parsed before the code is checked.
				try {
					ResultData r=JacsonUtils.json2T(result, ResultData.class);
					String reqData = RequestParamsUtil.parseResponseData(r
							.getResponseData());
					// Any other code only closes the dialog and shows no message.
					if ("00".equals(r.getResponseCode())) {
						ApplyCredit credit=JacsonUtils.json2T(reqData, ApplyCredit.class);
						Toast.makeText(E_loan.this, r.getResponseInfo(), Toast.LENGTH_LONG).show();
						MyToast.dismissDialog();
						// Stored before startActivity, because E_loan_Feedback reads this key in
						// its field initializer when it is created.
						AndroidSessionUtils.put("applyCredit", credit);
						startActivity(new Intent(E_loan.this, E_loan_Feedback.class));
					}else{
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					MyToast.dismissDialog();
					Toast.makeText(E_loan.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
			}else{
				MyToast.dismissDialog();
				Toast.makeText(E_loan.this, "no onLine", Toast.LENGTH_LONG).show();
			}
		}
	}
}
