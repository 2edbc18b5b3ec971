/*
 * Lets the user bind a settlement bank card and submit it to the server. On creation a background
 * task fetches the head-office bank list into bankMap and nItems, while the province/city wheel is
 * filled from two bundled JSON files. Picking a bank and then a city sets bankCode, provinceCode,
 * provinceCity and provinceCityName, and the branch screen needs these before it can be opened;
 * its reply fills branchBankCode. The submit button sets taskType to 0 and runs the same task
 * again, and a "00" or "53" reply moves on to the feedback screen.
 */
package com.dallevex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.Bank;
import com.dallevex.model.message.SettleBankQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DebitCardActivity extends AllBaseActivity implements View.OnClickListener {
    private TextView bank_account_name;
    private TextView bank_code;
    private EditText bank_account_no;
    private TextView open_bank_name;
    private TextView province_city;
    private TextView registration_btn;
    private AlertView mAlertView;
    /**
     * Wheel picker shown inside mAlertView; getChooseString turns its current indexes into entries
     * of code and city.
     */
    private CityWheelOptions wheelOptions;
    /**
     * 省 代码
     */
    private String provinceCode = "";
    /**
     * 城市名称
     */
    private String provinceCityName = "";
    /**
     * 城市代码
     */
    private String provinceCity = "";
    /**
     * 总行代码
     */
    private String bankCode = "";
    /**
     * 支行行号
     */
    private String branchBankCode = "";
    /**
     * 省 map
     */
    private LinkedHashMap<String, String> province;
    /**
     * 市 map
     */
    private HashMap<String, LinkedHashMap<String, String>> city;
    /**
     * 省名
     */
    private ArrayList<String> options1Items;
    /**
     * 城市名
     */
    private ArrayList<ArrayList<String>> options2Items;
    /**
     * 省代码
     */
    private List<String> code;
    /**
     * 银行名称-代码
     */
    private HashMap<String, String> bankMap = new HashMap<String, String>();
    /**
     * 银行名称
     */
    private String[] nItems;
    /**
     * Tells the shared GetDataAsyncTask which request to send and how to read the reply. It starts
     * at 1, so the run from onCreate queries banks, and it is set to 0 just before a submit.
     */
    private int taskType = 1;//1:查询；0:提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debit_card_activity_layout);
        // The task's constructor shows the loading dialog, so it is built here on the UI thread.
        // nItems stays null until its onPostExecute fills it.
        new GetDataAsyncTask().execute("");
        initView();
        setListener();
    }

    private void initView() {
        bank_account_name = (TextView) findViewById(R.id.bank_account_name);
        // The account holder name comes from the logged-in user in MyApplication, not from typing.
        CurrentAppOption.setViewString(bank_account_name, MyApplication.getInstance().usernametext);
        bank_code = (TextView) findViewById(R.id.bank_code);
        bank_account_no = (EditText) findViewById(R.id.bank_account_no);
        open_bank_name = (TextView) findViewById(R.id.open_bank_name);
        province_city = (TextView) findViewById(R.id.province_city);
        registration_btn = (TextView) findViewById(R.id.registration_btn);
        // The listener treats position 0 (the single "确定" button) as confirm, and any other
        // position dismisses the dialog.
        mAlertView = new AlertView("请选择城市", null, "取消", new String[]{"确定"},
                null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    // getChooseString stores the chosen province and city codes in fields as a
                    // side effect. The label is replaced only when the returned text is non-empty.
                    String ls_tmp = getChooseString(wheelOptions.getCurrentItems());
                    if (ls_tmp != null && ls_tmp.length() > 0) {
                        province_city.setText(ls_tmp);
                    }
                } else {
                    // 关闭AlertView
                    mAlertView.dismiss();
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        //自定义布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.pw_city, null);
        View optionspicker = contentView.findViewById(R.id.optionspicker);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelOptions = new CityWheelOptions(optionspicker);
        wheelOptions.screenheight = screenInfo.getHeight();
        mAlertView.addExtView(contentView);
        // This runs after wheelOptions is created because setCityData passes the province and city
        // lists into it.
        setCityData(wheelOptions);
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "结算卡");
    }

    private void setListener() {
        registration_btn.setOnClickListener(this);
        province_city.setOnClickListener(this);
        bank_code.setOnClickListener(this);
        open_bank_name.setOnClickListener(this);
        bank_account_name.setText(MyApplication.getInstance().usernametext);
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // These values are captured on every click, but only the submit branch uses them, passing
        // them to the task by position.
        final String accountName = bank_account_name.getText().toString();
        final String accountNo = bank_account_no.getText().toString();
        final String openBankName = open_bank_name.getText().toString();
        final String openBankCode = bankCode;
        final String province = provinceCode;
        final String city = provinceCity;
        switch (v.getId()) {
            case R.id.mer_detial_back:
                onBackPressed();
                break;
            case R.id.bank_code://开户银行选择
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);//创建一个Builder
                builder.setTitle("选择开户行");
                builder.setItems(nItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bank_code.setText(nItems[which]);
                        // The bank code is looked up by display name, so banks sharing a name hold
                        // a single entry in bankMap.
                        bankCode = bankMap.get(nItems[which]);
                    }
                });
                builder.create().show();
                break;
            case R.id.province_city:
                mAlertView.show();
                break;
            // The branch list needs both a head-office code and a city code. Request code 0 is
            // used, and the reply is handled in onActivityResult.
            case R.id.open_bank_name:
                //跳转到银行列表
                if (bankCode.equals("")) {
                    Toast.makeText(this, "请选择开户总行", Toast.LENGTH_SHORT).show();
                } else if (provinceCity.equals("")) {
                    Toast.makeText(this, "请选择开户城市", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, BankListActivity.class);
                    intent.putExtra("bankCode", bankCode);
                    intent.putExtra("provinceCityName", provinceCityName);
                    intent.putExtra("cityCode", provinceCity);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.registration_btn:
                // Any empty required field blocks the submit with a single shared toast.
                if (accountName == null || accountNo == null || openBankName == null || openBankCode == null || province == null ||
                        accountName.equals("") || accountNo.equals("") || openBankName.equals("") || openBankCode.equals("") || province.equals("")) {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // taskType changes before execute so both doInBackground and onPostExecute
                    // treat this run as a submit. The param order must match the indexes
                    // doInBackground reads: 0 name, 1 number, 2 bank name, 3 bank code, 4
                    // province, 5 city.
                    taskType = 0;
                    new GetDataAsyncTask().execute(accountName, accountNo, openBankName, openBankCode, province, city);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 2 (BankListActivity's) with data is taken. branchBankCode stores the branch
        // number returned by BankListActivity, which the submit sends.
        if (resultCode == 2) {
            if (data != null) {
                branchBankCode = data.getStringExtra("bankCode");
                String bankName = data.getStringExtra("bankName");
                open_bank_name.setText(bankName);
            }
        }
    }

    /**
     * 获取选择地区信息
     *
     * @param current
     * @return
     */
    private String getChooseString(int[] current) {
        // current[0] indexes code and province.keySet() in the same insertion order, and
        // current[1] indexes that province's city map. For example, with {2, 0}, province "广东" and
        // city "广州" return "广东广州", while province "北京" with city "北京" returns just "北京".
        String chosenProvinceCode = code.get(current[0]);
        LinkedHashMap<String, String> citymap = city.get(chosenProvinceCode);
        ArrayList<String> names = new ArrayList<String>(citymap.keySet());
        ArrayList<String> codes = new ArrayList<>(citymap.values());
        String province_str = new ArrayList<>(province.keySet()).get(current[0]).toString();
        provinceCityName = names.get(current[1]);
        provinceCode = chosenProvinceCode;
        provinceCity = codes.get(current[1]);
        if (!province_str.equals(names.get(current[1]))) {
            return province_str + names.get(current[1]);
        } else {
            return names.get(current[1]);
        }
    }

    /**
     * 获取城市信息
     * 读取json文件，生成省、市列表
     */
    private void setCityData(CityWheelOptions wheelOptions) {
        // province maps each name to its code, and a LinkedHashMap keeps file order, so index i
        // means the same province in options1Items and in code. city maps a province code to an
        // ordered map of city name to city code.
        province = CurrentAppOption.getProvince(this, "s.json");
        code = new ArrayList<String>(province.values());
        city = CurrentAppOption.getCity(this, "city.json", code.toArray(new String[code.size()]));
        options1Items = new ArrayList<>(province.keySet());
        options2Items = new ArrayList<>();
        // One list of city names is built per province in code order, so wheel position [i][j]
        // matches the lookup in getChooseString.
        for (int i = 0; i < code.size(); i++) {
            LinkedHashMap<String, String> llhm_tmp = city.get(code.get(i));
            ArrayList<String> lal_tmp = new ArrayList<String>(llhm_tmp.keySet());
            options2Items.add(lal_tmp);
        }
        wheelOptions.setPicker(options1Items, options2Items, null, true);
    }

    /**
     * Each path through onPostExecute dismisses the loading dialog that the constructor opened.
     */
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        public GetDataAsyncTask() {
            MyToast.showDialog(DebitCardActivity.this, "数据加载中～", R.layout.mydialog_network_load);

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception becomes an empty result, which onPostExecute reports as a network
            // problem.
            String result = "";
            try {
                if (taskType == 0) {
                    Map<String, Object> requestData = new HashMap<String, Object>();
                    requestData.put("customerNo", MyApplication.getInstance().customerno);
                    requestData.put("bankAccountName", params[0]);
                    requestData.put("bankAccountNo", params[1]);
                    requestData.put("openBankName", params[2]);
                    requestData.put("bankCode", params[3]);
                    requestData.put("province", params[4]);
                    requestData.put("city", params[5]);
                    // branchBankCode is set by onActivityResult and stays "" if no branch was
                    // chosen.
                    requestData.put("alliedBankCode", branchBankCode);
                    // Both requests are built with HttpMethod.GET, and the second argument names
                    // the server action.
                    HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "bindSettleAccount");
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    result = httPostUtil.doSend();
                } else {
                    Map<String, Object> requestData = new HashMap<String, Object>();
                    requestData.put("customerNo", MyApplication.getInstance().customerno);
                    HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "settleBankQuery");
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    result = httPostUtil.doSend();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty string here comes from a failed request or from the catch in
            // doInBackground.
            if (result == null || result.isEmpty()) {
                Toast.makeText(DebitCardActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
                return;
            }
            try {
                MyToast.dismissDialog();
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                // responseData is decoded by parseResponseData before it is parsed as JSON.
                if ("00".equals(r.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    // On a successful submit, the server message is shown and this screen is
                    // replaced by the feedback screen.
                    if (taskType == 0) {
                        Toast.makeText(DebitCardActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DebitCardActivity.this, DebitCardFeedbackActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    if (taskType == 1) {
                        SettleBankQuery sbq = JacsonUtils.json2T(reqData, SettleBankQuery.class);
                        // Banks are keyed by name in a HashMap, so the picker order in nItems does
                        // not follow the server's list order.
                        for (int i = 0; i < sbq.getList().size(); i++) {
                            Bank bank = sbq.getList().get(i);
                            bankMap.put(bank.getBankName(), bank.getBankCode());
                        }
                        List<String> list = new ArrayList<String>(bankMap.keySet());
                        nItems = list.toArray(new String[list.size()]);
                    }
                } else if ("53".equals(r.getResponseCode())) {
                    // A "53" reply also opens the feedback screen, without showing a toast.
                    Intent intent = new Intent(DebitCardActivity.this, DebitCardFeedbackActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(DebitCardActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                    MyToast.dismissDialog();
                }
            } catch (Exception e) {
                // Parse errors or missing fields in the reply end up here.
                MyToast.dismissDialog();
                Toast.makeText(DebitCardActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
