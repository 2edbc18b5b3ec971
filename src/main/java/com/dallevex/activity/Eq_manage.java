/*
 * Shows the POS device bound to the current customer and lets the user unbind it. On creation a
 * GetDataTask with flag 0 fetches the binding in the background. If a binding exists, its type and
 * serial fill the screen and the commit button appears. Tapping commit runs a GetDataTask with
 * flag 1, which sends the displayed serial for unbinding. On success it puts the screen back into
 * the unbound state that init() sets up. Both requests go through HttpPostUtil and share one
 * response check on code "00".
 */
package com.dallevex.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class Eq_manage extends AllBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_manage);
		// The task is started before init(), but its onPostExecute runs on the UI thread only
		// after onCreate returns. So init()'s unbound defaults are in place first, and a found
		// binding then overwrites them.
		new GetDataTask(0).execute("");
		init();

	}

	private void init() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				"设备管理");
		findViewById(R.id.commit).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.status_text), "当前无设备绑定请消费绑定");
		// Hidden until the flag-0 query reports a device; the flag-1 success path hides it again.
		findViewById(R.id.commit).setVisibility(View.GONE);
	}

	/**
	 * 查询已绑定设备 (flag 0) 或解绑设备 (flag 1)
	 */
	public class GetDataTask extends AsyncTask<String, Void, String> {
		/**
		 * 0 selects the query request and 1 the unbind request. Any other value leaves httPostUtil
		 * null, so the send fails inside the try, the catch swallows it, and an empty string is
		 * returned, which onPostExecute ignores.
		 */
		int flag = 0;

		public GetDataTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String respStr = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				HttpPostUtil httPostUtil = null;
				if (flag == 0) {
					requestData.put("customerNo",
							MyApplication.getInstance().customerno);
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"bindPosQuery");
				}
				if (flag == 1) {
					requestData.put("customerNo",
							MyApplication.getInstance().customerno);
					requestData.put("posSn",
							CurrentAppOption.getViewString(findViewById(R.id.type_number)));
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"unbindPos");
				}
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				respStr = httPostUtil.doSend();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null || result.isEmpty()) {
				return;
			}
			try {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if ("00".equals(r.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(r
							.getResponseData());
					if (flag == 0) {
						BindPos bindPos = JacsonUtils.json2T(reqData,BindPos.class);
						// Only the first listed device is shown; a missing or empty list leaves
						// the unbound defaults on screen.
						if(bindPos==null ||bindPos.getList()==null || bindPos.getList().size()==0){
							return;
						}
						CurrentAppOption
								.setViewString(findViewById(R.id.type_name),bindPos.getList().get(0).type);
						CurrentAppOption.setViewString(
								findViewById(R.id.type_number),bindPos.getList().get(0).posSn);
						CurrentAppOption.setViewString(
								findViewById(R.id.status_text), "当前已经绑定了设备");
						findViewById(R.id.commit).setVisibility(View.VISIBLE);
					}
					if (flag == 1) {
						CurrentAppOption.setViewString(
								findViewById(R.id.status_text), "当前无设备绑定请消费绑定");
						findViewById(R.id.commit).setVisibility(View.GONE);
						CurrentAppOption.setViewString(
								findViewById(R.id.type_name), "");
						CurrentAppOption.setViewString(
								findViewById(R.id.type_number), "");
						Toast.makeText(Eq_manage.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Eq_manage.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 返回销毁当前界面的方法 */
	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.commit:
			new GetDataTask(1).execute("");
			break;
		default:
			break;
		}
	}

}
