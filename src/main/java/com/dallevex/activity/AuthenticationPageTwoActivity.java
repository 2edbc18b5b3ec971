/*
 * Collects the merchant's personal and bank details from the form and sends them, with the
 * customer number, as a customerAuth request. On success it stores the returned CustomerAuth in
 * the session and moves to ShopAuthenticationActivity. The next button reads every field and
 * starts GetDataAsyncTask. The task's constructor shows a loading dialog, and each outcome of
 * onPostExecute dismisses it. The back key and the back arrow both return to
 * ShopAuthenticationActivity.
 */
package com.dallevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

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
import com.dallevex.model.message.CustomerAuth;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登记个人信息页
 */
public class AuthenticationPageTwoActivity extends AllBaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_page_two_real_name_activity_layout);
        initView();
        setListener();
    }
    /** 初始化布局控件 */
    private void initView() {
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),"登记个人信息");
    }
    /** 监听事件 */
    private void setListener() {
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(this,ShopAuthenticationActivity.class);
        startActivity(intent);
        finish();
    }

    public void onClick(View v){
        switch(v.getId()){
            case R.id.mer_detial_back:
                onBackPressed();
                break;
            case R.id.next_btn:
                // The customer number is read from the application singleton rather than from the
                // form.
                String customerNo= MyApplication.getInstance().customerno;
                String legalPerson=CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_legalPerson));//法人
                String idendityNo=CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_idendityNo));//身份证号
                String pan=CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_pan));//银行卡号
                // Bank code is not collected on this screen and is always sent as an empty string.
                String bankCode="";//银行编号
                String openBankName= CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_openBankName));//开通行名称
                String phoneNo=CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_phoneNo));//手机号码
                String verifyCode=CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_verifyCode));//校验码
                // The order of this array is the contract with doInBackground, which reads
                // params[0] to params[7] by position. Adding a field means changing both places.
                new GetDataAsyncTask(this).execute(new String[]{customerNo,legalPerson,idendityNo,pan,bankCode,openBankName,
                        phoneNo,verifyCode});
                break;
            default:
                break;
        }
    }

    //提交个人认证信息请求
    public class GetDataAsyncTask extends AsyncTask<String, Void, String>{
        private Activity context;
        /**
         * The loading dialog appears when the task is constructed, before execute runs, and stays
         * until onPostExecute dismisses it.
         */
        public GetDataAsyncTask(Activity activity){
            this.context = activity;
            MyToast.showDialog(context,"提交中,请稍后~", R.layout.mydialog_network_load);
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {
            // Any exception, such as a network failure, is swallowed and result stays "", so
            // onPostExecute shows the network-error toast.
            String result="";
            try {
                Map<String, Object> requestData = new HashMap<String, Object>();

                requestData.put("customerNo",params[0]);//商户号
                requestData.put("legalPerson",params[1]);//法人
                requestData.put("idendityNo",params[2]);//身份证号
                requestData.put("pan",params[3]);//银行卡号
                requestData.put("bankCode",params[4]);//银行编号
                requestData.put("openBankName",params[5]);//开通行名称
                requestData.put("phoneNo",params[6]);// 手机号码
                requestData.put("verifyCode",params[7]);//校验码

                // Sent as a GET through doSend to the "customerAuth" action.
                // RequestParamsUtil.genRequestData attaches the map built above.
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "customerAuth");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                //发送请求
                result=httPostUtil.doSend();
            } catch (Exception e) {
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (result!=null && !result.isEmpty()){
                try{
                    ResultData r=JacsonUtils.json2T(result,ResultData.class);
                    if("00".equals(r.getResponseCode())){ //返回参数正确
                        // The payload in responseData goes through
                        // RequestParamsUtil.parseResponseData before it is mapped into
                        // CustomerAuth. A failure in either step lands in the catch and shows the
                        // JSON error toast.
                        String reqData=RequestParamsUtil.parseResponseData(r.getResponseData());
                        CustomerAuth customerauth= JacsonUtils.json2T(reqData, CustomerAuth.class);
                        MyToast.dismissDialog();
                        // Stored in the session under the key "CustomerAuth" before switching
                        // screens.
                        AndroidSessionUtils.put("CustomerAuth", customerauth);
                        Intent intent = new Intent(context,
                                ShopAuthenticationActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(context, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                        MyToast.dismissDialog();
                    }
                }catch (Exception e) {
                    Toast.makeText(context, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                    MyToast.dismissDialog();
                }
            } else {
                Toast.makeText(context, "请检查网络连接~", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
            }
        }
    }

    //判断是否是手机号码的方法
    public static boolean isMobileNO(String mobiles) {

        // Accepts exactly 11 digits that start with 13, 15 or 18 followed by an allowed third
        // digit. For example, 13812345678 matches (13, then 8, then eight digits), while
        // 15412345678 fails because 4 is excluded after 15.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }
}
