/*
 * Lets a merchant pick a bank from a server-fetched list, choose a province and city on a
 * two-level wheel built from bundled JSON, enter a card number, and submit a request to bind the
 * settlement account. A single AsyncTask class makes both server calls; the taskType field, set
 * before execute, decides which request doInBackground sends and how onPostExecute reads the
 * reply. Each selection is kept in a field (bankCode, provinceCode, provinceCityCode) that the
 * commit handler checks before sending anything. The backActivity extra decides which entry paths
 * may submit and where the back button leads, and any reply to a bind request hands off to a
 * result screen and closes this one.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dallevex.model.message.OperatorLogin;
import com.dallevex.model.message.SettleBankQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定结算卡
 */
public class AuthenticationShopBindAccountActivity extends AllBaseActivity implements View.OnClickListener {

    private String userIdentify;
    private String userNameText;
    /**
     * Always compared with the literal on the left, so any value, including null, is handled; only
     * "HomePageFragmentActivity" and "ShopManageActivity" change behaviour.
     */
    private String backActivity = "";
    /**
     * An empty string means no bank is chosen yet, and both the area picker and commit refuse to
     * proceed. It is set by looking up the picked bank name in bankMap.
     */
    private String bankCode = "";
    /**
     * Filled only in onActivityResult (result code 2) and written to the log at commit.
     */
    private String branchBankCode = "";
    /**
     * Maps bank name to bank code. A repeated name overwrites the earlier code, and HashMap
     * ordering means the list shown to the user has no guaranteed order.
     */
    private HashMap<String, String> bankMap = new HashMap<String, String>();
    /**
     * Built from bankMap's keys after the bank list arrives. The ActionSheet click uses the same
     * index into this array to get both the label and the bankMap key.
     */
    private String[] nItems;
    /**
     * Created on the first tap and then reused, so it keeps the items nItems held at that moment.
     */
    private AlertView bankAlertView;

    // 所选省份的code
    private String provinceCode = "";

    // 城市名
    private String provinceCityName = "";
    // 省名
    private String provinceName = "";
    /**
     * Set together with provinceCode by getChooseString when the city dialog is confirmed. Commit
     * needs both to be non-empty.
     */
    private String provinceCityCode = "";

    // 0：绑定账户；1：获取银行列表
    private int taskType = 1;
    /**
     * Guards setCityData so the JSON is parsed and options2Items is appended to only once. A
     * second full pass would add a duplicate set of city rows.
     */
    private boolean overLoadCity = false;
    /**
     * Read from the intent and forwarded to the result screen after a successful bind.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_shop_bind_account_activity);

        backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");
        initListener();
        initData();
        // Loads the bank list (taskType is 1 here). Until it returns, nItems stays null, and tapping
        // the bank field builds the cached ActionSheet with no items.
        new GetDataAsyncTask().execute("");

    }

    public void initListener() {

        findViewById(R.id.mer_detial_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        findViewById(R.id.bank_name1).setOnClickListener(this);
        findViewById(R.id.area_name).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);

        title = CurrentAppOption.geIntentExtra(this, "title");
        CurrentAppOption.setViewString(AuthenticationShopBindAccountActivity.this.findViewById(R.id.bar_title_text), title);

    }

    private CityWheelOptions wheelOptions;
    private AlertView mAlertView;
    /**
     * Province names in the same order as the province map, which supplies the first wheel column.
     */
    private ArrayList<String> options1Items = new ArrayList<String>();
    /**
     * One list of city names per province. Index i lines up with options1Items and code at index
     * i.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    /**
     * Province name to province code, loaded from s.json. LinkedHashMap keeps the file's order,
     * and getChooseString relies on that order.
     */
    private LinkedHashMap<String, String> province;
    /**
     * Province code to an ordered map of city name to city code.
     */
    private HashMap<String, LinkedHashMap<String, String>> city;
    /**
     * Province codes in province-map order, so the first wheel index picks both the name and the
     * code.
     */
    private List<String> code;

    /**
     * Builds the city confirm dialog with the wheel view embedded in it, then fills the wheel from
     * the bundled JSON.
     */
    private void initData() {
        userNameText = userIdentify = getIntent().getStringExtra("useridentify");
        mAlertView = new AlertView("请选择城市",
                null, "取消",
                new String[]{"确定"},
                null,
                this,
                AlertView.Style.Alert,
                new OnItemClickListener() {
                    // Position 0 is the single "确定" button. Any other position dismisses the
                    // dialog without changing the selection.
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {// 确定

                            // Returns the selected indexes as [provinceIndex, cityIndex].
                            int[] arr = wheelOptions.getCurrentItems();
                            // Besides returning the label, this stores the chosen province and
                            // city names and codes in fields that the commit check depends on.
                            String ls_tmp = getChooseString(arr);

                            if (ls_tmp != null && ls_tmp.length() > 0) {
                                CurrentAppOption.setViewString(findViewById(R.id.area_name), ls_tmp);
                            }

                        } else {
                            mAlertView.dismiss();
                        }
                    }
                });
        mAlertView.setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });

        View root = LayoutInflater.from(this).inflate(R.layout.pw_city, null);

        View optionspicker = root.findViewById(R.id.optionspicker);

        ScreenInfo screenInfo = new ScreenInfo(this);

        wheelOptions = new CityWheelOptions(optionspicker);
        wheelOptions.screenheight = screenInfo.getHeight();

        mAlertView.addExtView(root);

        setCityData(wheelOptions);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The bank-list request may not have finished yet. Once the sheet is created, a later
            // arrival of the list does not refresh it.
            case R.id.bank_name1: {
                if (bankAlertView == null) {
                    bankAlertView = new AlertView("选择开户行", null, null, null, nItems, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                        public void onItemClick(Object o, int position) {

                            CurrentAppOption.setViewString(findViewById(R.id.bank_name1), nItems[position]);
                            // Looks the code up by the displayed name, which works because nItems
                            // was built from bankMap's keys.
                            bankCode = bankMap.get(nItems[position]);
                        }
                    });
                }
                bankAlertView.show();

                break;
            }
            case R.id.area_name:
                // The area can only be picked after a bank, since both fields feed the same bind
                // request.
                if (bankCode.equals("")) {
                    Toast.makeText(this, "请选择开户行", Toast.LENGTH_SHORT).show();
                } else {
                    mAlertView.show();
                }

                break;
            case R.id.commit:
                // Checks run in order: bank, card number, then area. The first one that fails
                // shows a toast and stops the commit.
                if (bankCode.equals("")) {
                    Toast.makeText(this, "请选择开户行", Toast.LENGTH_SHORT).show();
                } else {

                    String bankAccountNo = CurrentAppOption.getViewString(findViewById(R.id.card_number));

                    if (bankAccountNo.equals("")) {
                        Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                    } else {

                        // Both codes are set only by confirming the city dialog, so typing in the
                        // area field is not enough.
                        if (provinceCode.equals("") || provinceCityCode.equals("")) {
                            Toast.makeText(this, "请选择开户行地区", Toast.LENGTH_SHORT).show();
                        } else {

                            // Only these two backActivity values send a request. With any other
                            // value the tap does nothing after validation passes.
                            if ("HomePageFragmentActivity".equals(backActivity)) {

                                bankAccountNo = CurrentAppOption.getViewString(findViewById(R.id.card_number));
                                // Must be set before the task runs, because doInBackground and
                                // onPostExecute read this field rather than a task argument.
                                taskType = 0;
                                // The account holder name comes from the session's customer info.
                                // If that is absent, no task is created and no loading dialog
                                // appears.
                                CustomerInfo customerInfo = AndroidSessionUtils.get("customerInfo");
                                if (customerInfo != null) {
                                    String bankAccountName = customerInfo.getLegalPerson();
                                    String bankAccountId = customerInfo.getIdentityNo();


                                    Log.e("bank_code", bankCode + "/" + branchBankCode);
                                    // Argument order matters: doInBackground reads name, card
                                    // number, bank code, province code and city code as params[0]
                                    // through params[4].
                                    new GetDataAsyncTask().execute(bankAccountName, bankAccountNo, bankCode,
                                            provinceCode, provinceCityCode);
                                }

                            } else if ("ShopManageActivity".equals(backActivity)) {
                                bankAccountNo = CurrentAppOption.getViewString(findViewById(R.id.card_number));
                                taskType = 0;

                                CustomerInfo customerInfo = AndroidSessionUtils.get("customerInfo");
                                if (customerInfo != null) {
                                    String bankAccountName = customerInfo.getLegalPerson();
                                    String bankAccountId = customerInfo.getIdentityNo();

                                    // Same argument order as the HomePageFragmentActivity branch.
                                    new GetDataAsyncTask().execute(bankAccountName, bankAccountNo, bankCode,
                                            provinceCode, provinceCityCode);
                                }

                            }
                        }
                    }
                }
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode 1 closes this screen. resultCode 2 with data puts the returned bank name into
        // the area field and keeps its code in branchBankCode.
        if (resultCode != 0 || data != null) {
            if (resultCode == 2 && data == null) {
            } else {
                if (1 == resultCode) {
                    finish();
                }
                if (2 == resultCode && data != null) {
                    branchBankCode = data.getStringExtra("bankCode");
                    String bankName = data.getStringExtra("bankName");
                    CurrentAppOption.setViewString(findViewById(R.id.area_name), bankName);
                }
            }
        }
    }

    /**
     * Maps wheel indexes to names and codes. Province "A" with city "B" returns "AB", but when the
     * city name equals the province name, only that name is returned.
     */
    private String getChooseString(int[] arr) {
        // The code list, the province keys and options1Items all come from one LinkedHashMap, so
        // arr[0] indexes all three consistently.
        String chosenProvinceCode = code.get(arr[0]);
        LinkedHashMap<String, String> citymap = city.get(chosenProvinceCode);
        ArrayList<String> cityName = new ArrayList<String>(citymap.keySet());
        // Key and value iteration of a LinkedHashMap follow the same order, so arr[1] picks a
        // matching city name and code.
        ArrayList<String> cityCode = new ArrayList<String>(citymap.values());

        String province_str = new ArrayList(province.keySet()).get(arr[0]).toString();

        provinceCityName = cityName.get(arr[1]);
        provinceName = province_str;
        provinceCode = chosenProvinceCode;

        provinceCityCode = cityCode.get(arr[1]);

        if (!province_str.equals(cityName.get(arr[1]))) {
            return province_str + cityName.get(arr[1]);
        } else {
            return cityName.get(arr[1]);
        }
    }

    /**
     * 设置城市数据
     */
    private void setCityData(CityWheelOptions wheelOptions) {

        if (!overLoadCity) {
            province = CurrentAppOption.getProvince(this, "s.json");
            code = new ArrayList<String>(province.values());
            // Cities are looked up by the province codes, in the same order as the province names.
            city = CurrentAppOption.getCity(this, "city.json", code.toArray(new String[code.size()]));

            options1Items = new ArrayList<String>(province.keySet());    //转化成可copy

            // Appends one row per province, keeping options2Items aligned with options1Items.
            for (int i = 0; i < code.size(); i++) {
                LinkedHashMap<String, String> llhm_tmp = city.get(code.get(i));
                ArrayList<String> lal_tmp = new ArrayList<String>(llhm_tmp.keySet());
                options2Items.add(lal_tmp);
            }
            overLoadCity = true;
        }

        wheelOptions.setPicker(
                options1Items,
                options2Items,
                null,
                true);
    }

    // 获取银行列表或绑定结算账户
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Shows the loading dialog on the thread that creates the task, which is the UI thread
         * here. onPostExecute dismisses it on every branch.
         */
        public GetDataAsyncTask() {
            MyToast.showDialog(AuthenticationShopBindAccountActivity.this,
                    "数据加载中～", R.layout.mydialog_network_load);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception falls through to return "", which onPostExecute reports as a network
            // problem.
            try {

                // 绑定结算账户
                if (taskType == 0) {
                    // This branch reads params[0] to params[4]. The bank-list call passes one
                    // unused empty argument.
                    String transInterface = "bindSettleAccount";
                    Map<String, Object> requestData = new HashMap<String, Object>();

                    Log.e("params", params[2] + "/" + params[3] + "/" + params[4] + "/" + MyApplication.getInstance().customerno);

                    requestData.put("customerNo", MyApplication.getInstance().customerno);
                    requestData.put("bankAccountName", params[0]);
                    requestData.put("bankAccountNo", params[1]);
                    requestData.put("bankCode", params[2]);
                    requestData.put("province", params[3]);
                    requestData.put("city", params[4]);

                    // Both requests use the GET method.
                    HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
                            transInterface);
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    String result = httPostUtil.doSend();
                    Log.e("result", result);
                    return result;
                } else {
                    String transInterface = "settleBankQuery";
                    Map<String, Object> requestData = new HashMap<String, Object>();
                    requestData.put("customerNo", MyApplication.getInstance().customerno);
                    HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, transInterface);
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    String result = httPostUtil.doSend();
                    Log.e("result", result);
                    return result;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Covers both a failed request and an empty body.
            if (result == null || result.isEmpty()) {
                Toast.makeText(AuthenticationShopBindAccountActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
            } else {
                try {
                    MyToast.dismissDialog();

                    // The response data is decoded before the code is checked, so a decoding
                    // failure lands in the catch block even for error replies.
                    ResultData r = JacsonUtils.json2T(result, ResultData.class);
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());

                    // 请求成功
                    if ("00".equals(r.getResponseCode())) {

                        // 绑定结算账户成功
                        if (taskType == 0) {

                            Toast.makeText(AuthenticationShopBindAccountActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                            // Records on the application object that settlement account info now
                            // exists.
                            MyApplication.getInstance().overSettleAccountInfo = true;

                            Intent intent = new Intent(AuthenticationShopBindAccountActivity.this,
                                    AuthenticationShopResultActivity.class);

                            // Falls back to a fixed title when no title extra was supplied.
                            if (title != null) {
                                intent.putExtra("title", title);
                            } else {
                                intent.putExtra("title", "绑定结算卡");
                            }
                            intent.putExtra("result_bind", "true");
                            intent.putExtra("message", r.getResponseInfo());

                            if ("ShopManageActivity".equals(backActivity)) {
                                intent.putExtra("backActivity", "ShopManageActivity");
                            }

                            OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
                            // Marks the logged-in operator in the session as bound.
                            ol.setIsIdAuth("BIND");


                            // The result screen is started before this screen finishes, so the
                            // user lands on the result.
                            startActivity(intent);
                            finish();

                        } else if (taskType == 1) {
                            SettleBankQuery sbq = JacsonUtils.json2T(reqData, SettleBankQuery.class);
                            // Each fetch adds to bankMap rather than replacing it, and nItems is
                            // rebuilt from the merged keys.
                            for (int i = 0; i < sbq.getList().size(); i++) {
                                Bank bank = sbq.getList().get(i);
                                bankMap.put(bank.getBankName(), bank.getBankCode());
                            }

                            List<String> list = new ArrayList<>(bankMap.keySet());
                            nItems = list.toArray(new String[list.size()]);
                        }

                    } else if ("53".equals(r.getResponseCode())) {
                        Intent intent = new Intent(AuthenticationShopBindAccountActivity.this,
                                AuthenticationShopResultActivity.class);

                        if ("ShopManageActivity".equals(backActivity)) {
                            intent.putExtra("backActivity", "ShopManageActivity");
                        }
                        intent.putExtra("title", "修改结算卡");
                        intent.putExtra("result_bind", "false");
                        intent.putExtra("message", r.getResponseInfo());


                        startActivity(intent);
                        finish();

                    } else {

                        Intent intent = new Intent(AuthenticationShopBindAccountActivity.this,
                                AuthenticationShopResultActivity.class);
                        if ("ShopManageActivity".equals(backActivity)) {
                            intent.putExtra("backActivity", "ShopManageActivity");
                        }
                        intent.putExtra("title", "修改结算卡");
                        intent.putExtra("result_bind", "false");
                        intent.putExtra("message", r.getResponseInfo());


                        startActivity(intent);

                        finish();

                    }
                } catch (Exception e) {
                    MyToast.dismissDialog();
                    Toast.makeText(AuthenticationShopBindAccountActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Runs before any navigation, on every back press.
        CurrentAppOption.appDing();

        // Coming from ShopManageActivity, back opens ShopCreditRiseActivity instead of just
        // returning to the previous screen.
        if ("ShopManageActivity".equals(backActivity)) {
            Intent intent = new Intent(AuthenticationShopBindAccountActivity.this, ShopCreditRiseActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
