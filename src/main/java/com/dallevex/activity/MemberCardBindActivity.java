/*
 * Lets a user bind a bank card. On start it fetches the list of settlement banks, then collects
 * the card number and reserved phone, plus the holder name and ID number when not in the "mine"
 * mode, and submits them. Both network calls run through the inner GetDataAsyncTask, whose flag
 * picks the request (0 for the bank query, 1 for the bind) and how the reply is handled. The query
 * fills bankMap and nItems, which the bank picker reads; picking a bank sets bankCode, which the
 * bind request sends. A successful bind moves on to MemberCardBindResultActivity.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.Bank;
import com.dallevex.model.message.SettleBankQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemberCardBindActivity extends AllBaseActivity implements View.OnClickListener {

    private TextView icon;
    private AlertView bankAlertView;
    /**
     * Bank names shown in the picker, built from the bankMap keys after the bank query succeeds;
     * null until then.
     */
    private String[] nItems;
    private TextView commit;
    /**
     * Maps bank name to bank code; a name repeated in the query reply keeps the last code seen.
     */
    private HashMap<String,String> bankMap = new HashMap<>();
    /**
     * Code of the bank picked in the sheet; stays empty if no bank was picked, and is sent as is
     * in the bind request.
     */
    private String bankCode = "";
    /**
     * Value of the "showType" extra: "mine" means the short form, while any other value, including
     * null when the extra is absent, means the other-card form with holder name and ID fields.
     */
    private String showType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_card_bind_activity_layout);
        initView();
        setListener();
        showType = getIntent().getStringExtra("showType");
        if("mine".equals(showType)) {
            CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "添加会员卡");
        }else{
            // Shows the block with the holder fields, which only this mode validates and sends.
            findViewById(R.id.other_info_ll).setVisibility(View.VISIBLE);
            CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "其他会员卡绑定");
        }

        // Type 0 loads the bank list for the picker as soon as the screen opens.
        new GetDataAsyncTask(0).execute("");
    }

    private void initView() {
        icon = (TextView) findViewById(R.id.icon_pic);

    }

    private void setListener() {
        icon.setOnClickListener(this);
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        findViewById(R.id.bank_name).setOnClickListener(this);

    }
    @Override
    public void onBackPressed() {
        // Back starts MemberCardQueryActivity and then closes this screen, rather than just
        // returning to whatever was below it.
        Intent intent = new Intent(this,
                MemberCardQueryActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // workflag is set to 1 after a bind is submitted and reset to 0 in onPostExecute, so every
        // tap, including the title-bar back, is ignored while the bind is in flight.
        if(workflag!=1){
        switch (v.getId()) {
            case R.id.mer_detial_back:
                onBackPressed();
                break;
            case R.id.bank_name:
                // The sheet is built once, on the first tap, with whatever nItems holds at that
                // moment; later taps reuse the same sheet.
                if(bankAlertView == null){
                    bankAlertView = new AlertView("选择开户行", null, null,null,
                            nItems,
                            this, AlertView.Style.ActionSheet, new OnItemClickListener(){
                        public void onItemClick(Object o,int position){
                            CurrentAppOption.setViewString(findViewById(R.id.bank_name),nItems[position]);
                            // Looks the code up by the displayed name, e.g. picking position 2
                            // stores bankMap.get(nItems[2]).
                            bankCode = bankMap.get(nItems[position]);
                        }
                    });
                }
                bankAlertView.show();
                break;
            //提交
            case R.id.icon_pic:
                String customerNo = MyApplication.getInstance().customerno;
                String bankAccountNo = CurrentAppOption.getViewString(findViewById(R.id.card_number));
                String phoneNumber = CurrentAppOption.getViewString(findViewById(R.id.phone_number));
                // 增加法人信息和身份证信息
                String person_name = CurrentAppOption.getViewString(findViewById(R.id.person_name));
                String identity_no = CurrentAppOption.getViewString(findViewById(R.id.identity_no));
                    // Checks run in order and stop at the first empty field: card number, phone,
                    // then holder name and ID number in the other-card mode only.
                    if ( "".equals(bankAccountNo) ){
                        Toast.makeText(MemberCardBindActivity.this,"请输入银行卡号",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if( "".equals(phoneNumber) ){
                        Toast.makeText(MemberCardBindActivity.this,"请输入银行预留手机号",Toast.LENGTH_SHORT).show();
                        return;
                    }
                // 增加法人信息和身份证信息
                if (!"mine".equals(showType)) {
                    if ("".equals(person_name)) {
                        Toast.makeText(MemberCardBindActivity.this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("".equals(identity_no)) {
                        Toast.makeText(MemberCardBindActivity.this, "请输入持卡人身份证号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Argument order matters: doInBackground reads card number, bank code, phone, name
                // and ID from indexes 1 to 5, and does not read index 0.
                new GetDataAsyncTask(1).execute(customerNo,bankAccountNo,bankCode,phoneNumber,person_name,identity_no);
                workflag = 1;
                break;
        }
        }
    }

    // 手机号验证
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");

        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    // 线程类
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Shows the waiting dialog as soon as the task is created, so it is up before execute
         * runs; onPostExecute dismisses it.
         */
        public GetDataAsyncTask(int type){
            MyToast.showDialog(MemberCardBindActivity.this, "请稍后", R.layout.mydialog_network_load);
            flag = type;
        }
        /**
         * This initializer runs before the constructor body, so it does not undo the assignment of
         * type.
         */
        int flag = 0;
        @Override
        protected void onPreExecute() {
        }
        // 访问网络
        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the request throws, which onPostExecute treats the same as getting no
            // reply.
            String s = "";
            try {
                if(flag==1){//绑定
                    Map<String, Object> requestData = new HashMap<String, Object>();

                    requestData.put("customerNo", MyApplication.getInstance().customerno);
                    requestData.put("bankAccountNo", params[1]);
                    requestData.put("bankCode", params[2]);
                    requestData.put("phoneNo", params[3]);
                    // 增加法人信息和身份证信息
                    if (!"mine".equals(showType)) {
                        requestData.put("legalPerson", params[4]);
                        requestData.put("idendityNo", params[5]);
                    }

                    // Both requests name a service for HttpPostUtil; genRequestData puts the map
                    // into the request before doSend runs.
                    HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,"memberCardBind");
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    s = httPostUtil.doSend();

                }else{
                    Map<String, Object> requestData = new HashMap<String, Object>();

                    requestData.put("customerNo", MyApplication.getInstance().customerno);

                    HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,"settleBankQuery");

                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    s = httPostUtil.doSend();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            MyToast.dismissDialog();
            // An empty or null reply clears workflag so the user can submit again.
            if (result == null || result.isEmpty() ) {
                workflag = 0;
                Toast.makeText(MemberCardBindActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                MyToast.dismissDialog();
                // workflag is cleared before parsing, so even a parse failure below lets the user
                // retry.
                workflag = 0;
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                // 先对返回内容进行验证 true 处理数据  false 给出提示
                if("00".equals(r.getResponseCode())){

                   // A successful bind opens the result screen in its success state and closes
                   // this one.
                   if(flag ==1){
                       Toast.makeText(MemberCardBindActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                       Intent intent = new Intent(MemberCardBindActivity.this,MemberCardBindResultActivity.class);
                       intent.putExtra("result","true");
                       startActivity(intent);
                       finish();
                   }
                   if(flag == 0){
                        //返回查询结果
                       String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                       SettleBankQuery sbq = JacsonUtils.json2T(reqData, SettleBankQuery.class);
                       for(int i = 0;i<sbq.getList().size();i++){
                           Bank bank=sbq.getList().get(i);
                           bankMap.put(bank.getBankName(),bank.getBankCode());
                       }
                       // nItems follows HashMap key order, not the server's order, and has one
                       // entry per distinct name; e.g. three banks where two share a name give two
                       // items.
                       List<String> list = new ArrayList(bankMap.keySet());
                       nItems = list.toArray(new String[list.size()]);

                   }
                }else{
                    Toast.makeText(MemberCardBindActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(MemberCardBindActivity.this, "返回数据格式错误~", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
            }
        }


    }
}
