/*
 * Shows the settlement account already bound for the current customer. On creation a task requests
 * "settleAccountInfo" with the customer number, decodes the response data into SettleAccountInfo
 * and writes each value into its view by id. An empty reply, an error code or a parse failure
 * shows a toast and closes the loading dialog. The title-bar back button, state_btn and the system
 * back key all go through onBackPressed, which calls CurrentAppOption.appDing before finishing.
 */
package com.dallevex.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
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
import com.dallevex.model.message.SettleAccountInfo;

import java.util.HashMap;
import java.util.Map;

public class DebitCardFeedbackActivity extends AllBaseActivity implements View.OnClickListener {
    private TextView bank_account_name;
    private TextView bank_code;
    private TextView bank_account_no;
    private TextView open_bank_name;
    private TextView province_city;
    private TextView reason;
    private TextView state_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debit_card_feedback_activity_layout);
        // The task is created here on the UI thread because its constructor shows the loading
        // dialog.
        new GetDataAsyncTask().execute("");
        initView();
        initListener();
    }

    private void initView() {
        bank_account_name = (TextView)findViewById(R.id.bank_account_name);
        bank_code = (TextView)findViewById(R.id.bank_code);
        bank_account_no = (TextView)findViewById(R.id.bank_account_no);
        open_bank_name = (TextView)findViewById(R.id.open_bank_name);
        province_city = (TextView)findViewById(R.id.province_city);
        reason = (TextView)findViewById(R.id.reason);
        state_btn = (TextView)findViewById(R.id.state_btn);

        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "结算卡");
    }

    private void initListener() {
        state_btn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // appDing runs before finish on every exit path, since both buttons route through this
        // method.
        CurrentAppOption.appDing();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                onBackPressed();
                break;
            case R.id.state_btn:
                onBackPressed();
                finish();
                break;
        }
    }
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
        public GetDataAsyncTask() {
            MyToast.showDialog(DebitCardFeedbackActivity.this, "数据加载中～", R.layout.mydialog_network_load);
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Exceptions are turned into an empty string, which onPostExecute reports as a network
            // problem.
            String result = "";
            try {
                Map<String, Object> requestData = new HashMap<String, Object>();
                requestData.put("customerNo", MyApplication.getInstance().customerno);
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "settleAccountInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                result = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null || result.isEmpty()) {
                Toast.makeText(DebitCardFeedbackActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
                return;
            }

            try {
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                // On "00", responseData is decoded by parseResponseData before it is mapped onto
                // SettleAccountInfo.
                if ("00".equals(r.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    SettleAccountInfo asf = JacsonUtils.json2T(reqData, SettleAccountInfo.class);
                    // The dialog closes before the views are filled. If a later step throws, the
                    // catch dismisses it again.
                    MyToast.dismissDialog();
                    // Values go into views looked up here by id, not through the fields set in
                    // initView.
                    CurrentAppOption.setViewString(findViewById(R.id.bankAccountName), asf.getBankAccountName());
                    CurrentAppOption.setViewString(findViewById(R.id.bankAccountNo), asf.getBankAccountNo());
                    CurrentAppOption.setViewString(findViewById(R.id.openBankName), asf.getOpenBankName());
                    CurrentAppOption.setViewString(findViewById(R.id.province), asf.getProvince());
                    CurrentAppOption.setViewString(findViewById(R.id.city), asf.getCity());
                    CurrentAppOption.setViewString(findViewById(R.id.bankCode), asf.getBankCode());
                    CurrentAppOption.setViewString(findViewById(R.id.alliedBankCode), asf.getAlliedBankCode());
                    CurrentAppOption.setViewString(findViewById(R.id.effTime), asf.getEffTime());

                } else {
                    // For any code other than "00", the server's message is shown as it is.
                    Toast.makeText(DebitCardFeedbackActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                    MyToast.dismissDialog();
                }
            } catch (Exception e) {
                Toast.makeText(DebitCardFeedbackActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
            }
        }
    }
}
