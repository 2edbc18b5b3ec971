/*
 * Collects settlement-bank details for shop authentication and is reused to change the settlement
 * card when opened with backActivity set to ShopManageActivity. On start it queries the settlement
 * banks, whose names fill the head-bank sheet. The user then picks a province and city from
 * bundled data and a branch from BankListActivity, which returns through onActivityResult. The
 * get-code button requests a verify code and starts a countdown, and commit sends every field in
 * one request. The field taskType is shared with GetDataAsyncTask and decides both the request it
 * sends and how its reply is handled before the activity moves to the result screen.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.lib.CityWheelOptions;
import com.bigkoo.pickerview.lib.ScreenInfo;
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
import com.dallevex.model.message.Bank;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.model.message.SettleBankQuery;
import com.dallevex.view.TimeCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 开店认证的填写结算信息界面
 */
public class AuthenticationShopBankActivity extends AllBaseActivity implements View.OnClickListener{
    /**
     * Wheel inside the city dialog; its current items give the province and city indexes read by
     * getChooseString.
     */
    private CityWheelOptions wheelOptions;
    private AlertView mAlertView;
    /**
     * Head-bank sheet, built on the first tap and reused after that.
     */
    private AlertView bankAlertView;
    private boolean isReaded = false;//是否已读并且同意协议
    private String provinceCode = "";//省份编码
    private String provinceCityName = "";//获取地区名
    private String provinceCity = "";//编码
    private String bankCode = "";//银行编码
    /**
     * Branch code returned by BankListActivity, sent as alliedBankCode.
     */
    private String branchBankCode = "";//银行编码
    /**
     * Maps a bank name to its code; filled from the settlement bank query reply.
     */
    private HashMap<String, String> bankMap = new HashMap<String, String>();
    private String userNameText;//用户存储的身份证认证页面的信息
    private String userIdentify;
    private EditText phone_no;
    private String phoneNumber;//手机号
    /**
     * Must be set before a GetDataAsyncTask is executed, because the task reads it both in the
     * background and when the reply arrives.
     */
    private int taskType = 1;//0开店认证,-1修改结算卡,1查询结算银行
    private boolean overLoadCity;
    private TimeCount time = null;//倒计时类
    private String backActivity = "";//后退的activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_shop_bank_activity);
        // backActivity must be read before initViews, which checks it to switch into card-editing
        // mode.
        backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");
        initListener();
        initViews();
        initData();
        // taskType still holds its default of 1 here, so this runs the settlement bank query; the
        // empty argument is not read for that type.
        new GetDataAsyncTask().execute("");
        // Countdown on the get-code button, 60 seconds in steps of one second.
        time = new TimeCount(findViewById(R.id.Obtain_btn), 60000L, 1000L);
    }
    //初始化城市选择框
    private void initData() {
        phone_no = ((EditText) findViewById(R.id.phone_number));
        userNameText = this.getIntent().getStringExtra("username");
        userIdentify = this.getIntent().getStringExtra("useridentify");
        // The confirm button is position 0 and writes the chosen area into area_name; any other
        // position just dismisses.
        mAlertView = new AlertView("请选择城市", null, "取消", new String[]{"确定"},
                null, this, AlertView.Style.Alert, new OnItemClickListener() {
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    String ls_tmp = getChooseString(wheelOptions.getCurrentItems());
                    // getChooseString also sets provinceCode, provinceCity and provinceCityName,
                    // which the branch check and the commit request read.
                    if (ls_tmp != null && ls_tmp.length() > 0) {
                        CurrentAppOption.setViewString(findViewById(R.id.area_name), ls_tmp);
                    }
                } else {
                    mAlertView.dismiss();
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        // The city wheel is inflated from its own layout and added to the dialog as an extra view,
        // so the picked indexes come from this wheel.
        View rootView = LayoutInflater.from(this).inflate(R.layout.pw_city, null);
        View optionspicker = rootView.findViewById(R.id.optionspicker);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelOptions = new CityWheelOptions(optionspicker);
        // Screen height is passed to the wheel before the data is set.
        wheelOptions.screenheight = screenInfo.getHeight();
        mAlertView.addExtView(rootView);
        setCityData(wheelOptions);
    }

    private void initViews() {
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "开店认证");
        if (backActivity != null && backActivity.length() > 0) {
            // When editing the card, the phone and agreement rows are hidden, so commit takes the
            // phone from the intent and skips the agreement check.
            if ("ShopManageActivity".equals(backActivity)) {//商户中心修改结算卡
                findViewById(R.id.phone_number_row).setVisibility(View.GONE);
                findViewById(R.id.phone_code_row).setVisibility(View.GONE);
                findViewById(R.id.tableRow9).setVisibility(View.GONE);//是否同意协议
                phoneNumber = CurrentAppOption.geIntentExtra(this, "phoneNumber");
                CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "修改结算卡");
            }
        }

    }

    /**
     * 返回回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 or 2 without data is ignored, so backing out of the signing screen or
        // the branch list changes nothing.
        if ((resultCode == 0 && data == null) || (resultCode == 2 && data == null)) {
            return;
        }
        // A result code of 0 with data comes from the signing screen; the box is shown as ticked
        // even if the "over" extra is false.
        if (resultCode == 0) {
            isReaded = data.getBooleanExtra("over", false);
            CurrentAppOption.setViewImage(findViewById(R.id.xuanzhe), R.drawable.xuanzhong);
        }
        // Result code 1 closes this screen as well.
        if (1 == resultCode) {
            finish();
        }
        // A result code of 2 carries a branch pick from BankListActivity, whose name is shown and
        // whose code is sent later.
        if (2 == resultCode && data != null) {
            branchBankCode = data.getStringExtra("bankCode");
            String bankName = data.getStringExtra("bankName");
            CurrentAppOption.setViewString(findViewById(R.id.bank_detail), bankName);
        }
    }

    public void initListener(){
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        findViewById(R.id.tableRow9).setOnClickListener(this);
        findViewById(R.id.bank_name).setOnClickListener(this);
        findViewById(R.id.area_name).setOnClickListener(this);
        findViewById(R.id.bank_detail).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
        findViewById(R.id.Obtain_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back://返回
                onBackPressed();
                break;
            case R.id.commit://提交信息
                // When editing the card, the phone comes from the intent and the verify code is
                // sent empty. Argument order must match doInBackground: name, ID number, phone,
                // code, card number, account name, branch name. The user name serves as both legal
                // person and account name.
                if ("ShopManageActivity".equals(backActivity)) {
                    taskType = -1;
                    new GetDataAsyncTask().execute(userNameText, userIdentify,
                            phoneNumber, "", CurrentAppOption.getViewString(findViewById(R.id.card_number)), userNameText,
                            CurrentAppOption.getViewString(findViewById(R.id.bank_detail)));
                } else {
                    // Shop authentication can only be submitted once isReaded was set by the
                    // signing screen.
                    if (!isReaded) {
                        Toast.makeText(AuthenticationShopBankActivity.this, "请签署并同意接受协议内容", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        taskType = 0;
                        new GetDataAsyncTask().execute(userNameText, userIdentify,
                                CurrentAppOption.getViewString(findViewById(R.id.phone_number)),
                                CurrentAppOption.getViewString(findViewById(R.id.code)),
                                CurrentAppOption.getViewString(findViewById(R.id.card_number)),
                                userNameText, CurrentAppOption.getViewString(findViewById(R.id.bank_detail)));
                    }
                }
                break;
            case R.id.bank_name://选择银行
                // The sheet is built from nItems as it stands at the first tap, so banks that
                // arrive after that are not shown in it.
                if (bankAlertView == null) {
                    bankAlertView = new AlertView("选择开户行", null, null, null,
                            nItems, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                        public void onItemClick(Object o, int position) {
                            CurrentAppOption.setViewString(findViewById(R.id.bank_name), nItems[position]);
                            // nItems and bankMap share the same keys, so the chosen name always
                            // finds its code.
                            bankCode = bankMap.get(nItems[position]);
                        }
                    });
                }
                bankAlertView.show();
                break;
            case R.id.area_name://开户所在地
                mAlertView.show();
                break;
            case R.id.bank_detail://选择开户支行
                // Both checks rely on the fields starting as empty strings; they are set by the
                // bank sheet and the city dialog respectively.
                if (bankCode.equals("")) {
                    Toast.makeText(this, "请选择开户总行", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (provinceCity.equals("")) {
                    Toast.makeText(this, "请选择开户城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, BankListActivity.class);
                intent.putExtra("bankCode", bankCode);//银行编码
                intent.putExtra("provinceCityName", provinceCityName);
                intent.putExtra("cityCode", provinceCity);//城市编码
                // Request code 0 is shared with the signing screen; onActivityResult tells them
                // apart by result code.
                startActivityForResult(intent, 0);
                break;
            case R.id.Obtain_btn://获取验证码
                // The checked number is also kept in phoneNumber.
                phoneNumber = phone_no.getText().toString().trim();
                if (checkMobileNumber(phoneNumber)) {
                    // A new code is requested only while time.isOK holds, and the countdown starts
                    // right after the request.
                    if (time.isOK) {
                        new GetDataTask().execute(phoneNumber);
                        time.start();
                    }
                } else {
                    Toast.makeText(AuthenticationShopBankActivity.this, "手机号码输入有误", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tableRow9://是否同意服务协议
                // Once the agreement is accepted, further taps on its row do nothing.
                if (!isReaded) {
                    startActivityForResult(new Intent(this,AuthenticationShopAutographActivity.class), 0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep ticking after the activity is gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * 返回时跳转到上一级界面
     */
    @Override
    public void onBackPressed() {
        CurrentAppOption.appDing();
        // Going back leads to the shop management screen when editing the card and to the ID entry
        // screen otherwise; this screen is then finished.
        if ("ShopManageActivity".equals(backActivity)) {
            Intent intent = new Intent(this, ShopManageActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AuthenticationShopIdActivity.class);
            startActivity(intent);
        }
        finish();
    }


    /**
     * 获取城市
     */
    private String getChooseString(int[] current) {
        // current[0] is the province index and current[1] the city index. Province names and codes
        // come from the same LinkedHashMap, so index i of each refers to the same province.
        String chosenProvinceCode = code.get(current[0]);
        LinkedHashMap<String, String> citymap = city.get(chosenProvinceCode);
        ArrayList<String> cityName = new ArrayList<String>(citymap.keySet());
        ArrayList<String> cityCode = new ArrayList<String>(citymap.values());

        String province_str = new ArrayList<String>(province.keySet()).get(current[0]).toString();
        provinceCityName = cityName.get(current[1]);
        provinceCode = chosenProvinceCode;
        provinceCity = cityCode.get(current[1]);
        // If the province name equals the city name, only one is shown; for province "A" and city
        // "B" the result is "AB", and for "A" and "A" it is "A".
        return province_str.equals(cityName.get(current[1])) ? cityName.get(current[1]) : province_str + cityName.get(current[1]);
    }

    private LinkedHashMap<String, String> province;//省份

    private HashMap<String, LinkedHashMap<String, String>> city;//城市

    private List<String> code;//所有省份的code

    private ArrayList<String> options1Items;
    private ArrayList<ArrayList<String>> options2Items;

    //加载内置城市数据
    private void setCityData(CityWheelOptions wheelOptions) {
        // The bundled files are parsed only on the first call; later calls reuse the cached lists.
        if (!overLoadCity) {
            province = CurrentAppOption.getProvince(AuthenticationShopBankActivity.this, "s.json");
            // Codes keep the province map's insertion order, so code.get(i) matches
            // options1Items.get(i).
            code = new ArrayList<String>(province.values());
            city = CurrentAppOption.getCity(AuthenticationShopBankActivity.this, "city.json", code.toArray(new String[code.size()]));
            options1Items = new ArrayList<String>(province.keySet());
            options2Items = new ArrayList<ArrayList<String>>();
            // Each province code looks up its own name-to-code map of cities, and its names become
            // the second wheel column at the same index.
            for (int i = 0; i < code.size(); i++) {
                LinkedHashMap<String, String> llhm_tmp = city.get(code.get(i));
                ArrayList<String> lal_tmp = new ArrayList<String>(llhm_tmp.keySet());
                options2Items.add(lal_tmp);
            }
            overLoadCity = true;
        }
        wheelOptions.setPicker(options1Items, options2Items, null, true);
    }

    /**
     * 验证手机格式
     *
     * @return true:success  false:fail
     */
    public boolean checkMobileNumber(String mobileNumber) {
        boolean flag = false;
        try {
            // Accepts 11-digit mobiles starting 13 to 19, or landlines written 0xx-xxxxxxxx or
            // 0xxx-xxxxxxx. Any exception, such as a null argument, gives false.
            Pattern regex = Pattern.compile("^((1[3-9]\\d)\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
            // matches() needs the whole string to fit one alternative, so trailing characters give
            // false.
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 开户行列表
     */
    public static String[] nItems;

    /**
     * 查询结算银行或提交开店认证/修改结算卡
     */
    public  class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * The loading dialog appears when the task is built, before execute, and is dismissed in
         * onPostExecute.
         */
        public GetDataAsyncTask() {
            //数据加载中~请稍后
            MyToast.showDialog(AuthenticationShopBankActivity.this, "数据加载中～", R.layout.mydialog_network_load);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the request throws, which onPostExecute reports as a network problem.
            String result = "";
            try {
                // params is read only here. Callers for types 0 and -1 must pass all seven values;
                // the head bank, branch number and area are the ones picked on this screen.
                if (taskType == 0 || taskType == -1) {//开店认证或修改结算卡
                    Map<String, Object> requestData = new HashMap<String, Object>();
                    // The customer number comes from the application object, not from this screen.
                    requestData.put("customerNo", MyApplication.getInstance().customerno);
                    requestData.put("legalPerson", params[0]);
                    requestData.put("idendityNo", params[1]);
                    requestData.put("phoneNo", params[2]);
                    requestData.put("verifyCode", params[3]);
                    requestData.put("bankAccountNo", params[4]);
                    requestData.put("bankAccountName", params[5]);
                    requestData.put("bankCode", bankCode);
                    requestData.put("openBankName", params[6]);
                    requestData.put("alliedBankCode", branchBankCode);
                    requestData.put("province", provinceCode);
                    requestData.put("city", provinceCity);
                    String transInterface = "customerAuth";
                    HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, transInterface);
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    result = httPostUtil.doSend();
                }else {//查询开户行信息
                    // Any other taskType queries the settlement banks, sending only the customer
                    // number.
                    Map<String, Object> requestData = new HashMap<String, Object>();
                    requestData.put("customerNo", MyApplication.getInstance().customerno);
                    HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "settleBankQuery");
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    result = httPostUtil.doSend();
                }
                // The raw reply is logged under the ShopBank_result tag.
                Log.e("ShopBank_result",result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed on every path below, including the parse failure.
            if (result != null && !result.isEmpty()) {
                try {
                    MyToast.dismissDialog();
                    ResultData r = JacsonUtils.json2T(result, ResultData.class);
                    // Response data is decoded before the code is checked, so a reply that fails
                    // to decode ends in the format-error toast even if its code is not "00".
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    if ("00".equals(r.getResponseCode())) {
                        // For the settlement bank query (taskType 1), a "00" reply fills the bank
                        // list that the bank sheet shows.
                        if (taskType == 1) {
                            // Banks with the same name keep the last code; nItems follows HashMap
                            // order, not the order of the reply.
                            for (Bank bank : JacsonUtils.json2T(reqData, SettleBankQuery.class).getList()) {
                                bankMap.put(bank.getBankName(), bank.getBankCode());
                            }
                            nItems = bankMap.keySet().toArray(new String[bankMap.size()]);
                        }
                        if (taskType == 0||taskType == -1) {//开店认证
                            Toast.makeText(AuthenticationShopBankActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                            //标记结算信息已填写
                            MyApplication.getInstance().overSettleAccountInfo = true;
                            // "我的中填写客户名字和身份证证号"
                            CustomerInfo info = AndroidSessionUtils.get("customerInfo");
                            info.setLegalPerson(userNameText);
                            info.setIdentityNo(userIdentify);
                            Intent intent = new Intent(AuthenticationShopBankActivity.this, AuthenticationShopResultActivity.class);
                            // Success sends "true" with an empty message and the ID and name, and
                            // this screen is closed.
                            intent.putExtra("result", "true");//结果
                            intent.putExtra("message", "");//返回信息
                            intent.putExtra("id",userIdentify);
                            intent.putExtra("name",userNameText);
                            if (taskType == 0 ) {//开店认证
                                intent.putExtra("title","开店认证");//文字标题
                            } else {//修改结算卡
                                intent.putExtra("title","修改结算卡");//文字标题
                            }
                            // The back target is passed on so the result screen can return to shop
                            // management.
                            if("ShopManageActivity".equals(backActivity)){
                                intent.putExtra("backActivity", "ShopManageActivity");
                            }
                            startActivity(intent);
                            finish();
                        }
                    } else if (taskType == 1) {//查询开户行失败,表单留在原处
                        Toast.makeText(AuthenticationShopBankActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                    } else if ("53".equals(r.getResponseCode())) {//返回53
                        Intent intent = new Intent(AuthenticationShopBankActivity.this, AuthenticationShopResultActivity.class);
                        if("ShopManageActivity".equals(backActivity)){
                            intent.putExtra("backActivity", "ShopManageActivity");
                        }
                        if (taskType == 0 ) {//开店认证
                            intent.putExtra("title", "开店认证");//文字标题
                        } else {//修改结算卡
                            intent.putExtra("title","修改结算卡");//文字标题
                        }
                        intent.putExtra("result", "false");//结果
                        intent.putExtra("message", r.getResponseInfo());//返回信息
                        startActivity(intent);
                        finish();
                    } else {//其他返回码
                        Intent intent = new Intent(AuthenticationShopBankActivity.this, AuthenticationShopResultActivity.class);
                        if("ShopManageActivity".equals(backActivity)){
                            intent.putExtra("backActivity", "ShopManageActivity");
                        }
                        if (taskType == 0 ) {//开店认证
                            intent.putExtra("title", "开店认证");//文字标题
                        } else {//修改结算卡
                            intent.putExtra("title", "修改结算卡");//文字标题
                        }
                        intent.putExtra("result", "false");//结果
                        intent.putExtra("message", r.getResponseInfo());//返回信息
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    MyToast.dismissDialog();
                    // Any exception while parsing or handling the reply ends here with the dialog
                    // closed and a format-error toast.
                    Toast.makeText(AuthenticationShopBankActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                }
            } else {//请检查网络连接~然后重新登录
                // An empty result, whether from no reply or a failed request, gives this toast.
                Toast.makeText(AuthenticationShopBankActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
            }
        }
    }

    /**
     * 发送验证码的异步网络请求
     */
    class GetDataTask extends AsyncTask<String, Void, String> {

        /**
         * The loading dialog shows as soon as the task is built and closes when the reply is
         * handled.
         */
        public GetDataTask() {
            MyToast.showDialog(AuthenticationShopBankActivity.this, "请求中,请稍后~", R.layout.mydialog_network_load);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            Map<String, Object> requestData = new HashMap<String, Object>();
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "createVerifyCode");
                // params[0] is the phone number already checked by checkMobileNumber.
                requestData.put("phoneNo", params[0]);
                // The type marks the code as being for customer authentication.
                requestData.put("type", "CUSTOMER_AUTH");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                result = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null && !result.isEmpty()) {
                try {
                    ResultData r = JacsonUtils.json2T(result, ResultData.class);
                    // The server's message is shown whether the code is "00" or not; only the
                    // toast length and decoding differ.
                    if ("00".equals(r.getResponseCode())) {
                        RequestParamsUtil.parseResponseData(r.getResponseData());
                        Toast.makeText(AuthenticationShopBankActivity.this, r.getResponseInfo(), Toast.LENGTH_LONG).show();
                        MyToast.dismissDialog();
                    } else {
                        Toast.makeText(AuthenticationShopBankActivity.this, r.getResponseInfo(), Toast.LENGTH_LONG).show();
                        MyToast.dismissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.dismissDialog();
                }
                // Dismissing again after the try means the dialog closes on every path, even after
                // an exception.
                MyToast.dismissDialog();
            } else {//网络请求无数据返回
                MyToast.dismissDialog();
                // An empty result, from no reply or a failed request, only prompts a network
                // check; the countdown already started keeps running.
                Toast.makeText(AuthenticationShopBankActivity.this, "请检查网络连接~", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
