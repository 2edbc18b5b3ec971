/*
 * Collects a name and an ID number and, when both are non-empty, passes them as "username" and
 * "useridentify" extras to AuthenticationShopBankActivity and closes. GetDataTask queries the
 * settlement account info; when run, a reply with code "00" and a non-empty bank account number
 * opens the result screen with result "true" and closes this screen. Back navigation plays the app
 * sound hook and finishes.
 */
package com.dallevex.activity;

import android.content.Intent;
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
import com.dallevex.model.message.SettleAccountInfo;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationShopIdActivity extends AllBaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_shop_id_activity);
        initListener();
        initViews();
    }

    private void init() {

    }
    private void initViews(){

    }

    public void initListener(){

        // Both views route through this class's onClick, which tells them apart by view id.
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        findViewById(R.id.tableRow8).setOnClickListener(this);

        CurrentAppOption.setViewString(AuthenticationShopIdActivity.this.findViewById(R.id.bar_title_text),"开店认证");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mer_detial_back:
                onBackPressed();
                break;
            case R.id.tableRow8:

                // Values are read at click time, so whatever is in the fields when the button is
                // pressed is what gets sent.
                String name = CurrentAppOption.getViewString(findViewById(R.id.anthentication_shop_name));
                String id = CurrentAppOption.getViewString(findViewById(R.id.anthentication_shop_id));

                // The name is checked first, so when both fields are empty only the name prompt
                // appears.
                if(name!= null && name.length() != 0){
                    if(id != null && id.length() != 0){
                        Intent intent = new Intent(AuthenticationShopIdActivity.this,AuthenticationShopBankActivity.class);
                        intent.putExtra("username",name);
                        intent.putExtra("useridentify",id);
                        startActivity(intent);

                        // Finishing here means going back from the bank screen skips this form.
                        finish();
                    }else{
                        Toast.makeText(AuthenticationShopIdActivity.this,"请输入生份证号！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(AuthenticationShopIdActivity.this,"请输入姓名！",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        CurrentAppOption.appDing();

        finish();
    }

    public class GetDataTask extends AsyncTask<String, Void, String> {
        String type;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String transInterface = "settleAccountInfo";
                Map<String, Object> requestData = new HashMap<String, Object>();
                requestData.put("customerNo", MyApplication.getInstance().customerno);
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, transInterface);
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                // Any exception is caught below and turned into an empty string.
                return httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result is ignored silently, leaving the user on this form.
            if (result == null || result.isEmpty()) {

            } else {
                try {

                    ResultData r = JacsonUtils.json2T(result, ResultData.class);
                    // 已有结算卡时直接显示认证结果
                    if ("00".equals(r.getResponseCode())) {
                        String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                        SettleAccountInfo asf = JacsonUtils.json2T(reqData, SettleAccountInfo.class);

                        // Only a non-empty account number counts as already bound. A "00" reply
                        // without one keeps the form open.
                        if (asf.getBankAccountNo() != null && asf.getBankAccountNo().length() > 0) {
                            Intent intent = new Intent(AuthenticationShopIdActivity.this,
                                    AuthenticationShopResultActivity.class);
                            // The extra key here is "result", unlike "result_bind" used by the
                            // bind screen.
                            intent.putExtra("result", "true");
                            intent.putExtra("message", "");
                            intent.putExtra("title", "开店认证");
                            startActivity(intent);

                            finish();

                        }

                    } else {

                    }
                } catch (Exception e) {

                }
            }
        }
    }

}
