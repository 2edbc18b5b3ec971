/*
 * Runs a store management screen: it fetches the customer's settlement account in the background
 * and shows it in a card. It also lets the user switch automatic settlement on or off for three
 * account kinds, t1, t0 and d0. Each switch request goes through GetDataAsyncTask, which shows a
 * loading dialog and sends the account id, the upper-cased kind and the chosen settle type. On a
 * "00" reply it flips the matching boolean flag. check() then redraws the three checkbox images
 * from those flags, so flags and images agree only if check() follows every change. Two text tabs
 * swap the limit labels, and the title bar button opens an action sheet holding an inflated bottom
 * panel.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.bigkoo.alertview.TransparentAlertView;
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

public class FuStoreActivity extends AllBaseActivity implements View.OnClickListener {

    TransparentAlertView mAlertView;

    TextView textv1;
    TextView textv2;

    TextView singlelimit;
    TextView singleday;
    TextView singlemonth;
    TextView btnback;

    /**
     * Local on/off state of automatic settlement per account kind. Each starts false and only
     * GetDataAsyncTask changes it, after the server accepts a request.
     */
    boolean t1_click = false;
    boolean t0_click = false;
    boolean d0_click = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fustore_activity);

        textv1 = (TextView) findViewById(R.id.textv1);
        textv2 = (TextView) findViewById(R.id.textv2);
        singlelimit = (TextView) findViewById(R.id.singleLimit);
        singleday = (TextView) findViewById(R.id.singleDay);
        singlemonth = (TextView) findViewById(R.id.singleMonth);

        textv1.setOnClickListener(this);
        textv2.setOnClickListener(this);
        init();
        // Draws the three images from the initial false flags before any request runs.
        check();
        // Fills the settlement card once the query returns; until then the card keeps whatever
        // visibility the layout gives it.
        new GetDataTask().execute("");
    }


    /**
     * Maps each flag to its image: false draws checke_u and true draws checke_d.
     */
    private void check() {
        if (t1_click == false) {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_t1_automatic_billing_image),
                    R.drawable.checke_u);
        } else {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_t1_automatic_billing_image),
                    R.drawable.checke_d);
        }
        if (t0_click == false) {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_t0_automatic_billing_image),
                    R.drawable.checke_u);
        } else {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_t0_automatic_billing_image),
                    R.drawable.checke_d);
        }
        if (d0_click == false) {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_d0_automatic_billing_image),
                    R.drawable.checke_u);
        } else {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_d0_automatic_billing_image),
                    R.drawable.checke_d);
        }
    }


    private void init() {
        findViewById(R.id.fustore_settle_Account_bind).setOnClickListener(this);
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "店铺管理");
        findViewById(R.id.bar_title_right_btn).setOnClickListener(this);
        DrawableProvider mProvider = new DrawableProvider(this);
        CurrentAppOption.setViewImage(findViewById(R.id.bar_title_right_btn),
                mProvider.getRound("+"));
        mAlertView = new TransparentAlertView("分享", null, null, new String[]{},
                new String[]{}, this, TransparentAlertView.Style.ActionSheet, null);

        View rootView = LayoutInflater.from(this).inflate(R.layout.fustore_bottom_panel, null);
        mAlertView.addExtView(rootView);
        // The three images act as switches; their clicks start the settle-rule requests in
        // onClick.
        findViewById(R.id.fustore_t1_automatic_billing_image).setOnClickListener(this);
        findViewById(R.id.fustore_t0_automatic_billing_image).setOnClickListener(this);
        findViewById(R.id.fustore_d0_automatic_billing_image).setOnClickListener(this);
    }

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
            case R.id.bar_title_right_btn:
                mAlertView.show();
                break;
            case R.id.fustore_main_content_layout:
                mAlertView.dismiss();
                break;
            case R.id.fustore_settle_Account_bind:
                // This screen finishes after starting the debit card screen, so going back from
                // there does not return here.
                Intent intent = new Intent(this, DebitCardActivity.class);
                startActivity(intent);
                finish();
                break;
            // textv1 and textv2 work as a two-tab switch. The chosen tab turns black with white
            // text and the other white with black text. The three labels are rewritten with fixed
            // amounts for that tab.
            case R.id.textv1:
                textv2.setSelected(false);
                textv1.setBackgroundResource(R.color.black);
                textv1.setTextColor(getResources().getColor(R.color.white));
                textv2.setBackgroundResource(R.color.white);
                textv2.setTextColor(getResources().getColor(R.color.black));
                singlelimit.setText("单笔限额:1000.00");
                singleday.setText("单日限额:2000.00");
                singlemonth.setText("单月限额:20000.00");
                break;
            case R.id.textv2:
                textv1.setBackgroundResource(R.color.white);
                textv1.setTextColor(getResources().getColor(R.color.black));
                textv2.setBackgroundResource(R.color.black);
                textv2.setTextColor(getResources().getColor(R.color.white));
                singlelimit.setText("单日T+1:1000.00");
                singleday.setText("单日T+0:2000.00");
                singlemonth.setText("单月T+1:20000.00");
                break;
            case R.id.fustore_t1_automatic_billing_image:
                // The tag becomes params[0], the account type sent, and decides which flag flips
                // when the server accepts the request; params[1] turns automatic settlement on
                // while the flag is off and off while it is on.
                new GetDataAsyncTask().execute("t1", t1_click ? "MANUAL" : "AUTO_PERIOD");
                break;
            case R.id.fustore_t0_automatic_billing_image:
                new GetDataAsyncTask().execute("t0", t0_click ? "MANUAL" : "AUTO_PERIOD");
                break;
            case R.id.fustore_d0_automatic_billing_image:
                new GetDataAsyncTask().execute("d0", d0_click ? "MANUAL" : "AUTO_PERIOD");
                break;
        }
    }

    /**
     * 查询结算账户信息
     */
    public class GetDataTask extends AsyncTask<String, Void, String> {
        String type;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String respStr = "";
            try {
                Map<String, Object> requestData = new HashMap<String, Object>();
                requestData.put("customerNo", MyApplication.getInstance().customerno);
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
                        "settleAccountInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                respStr = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return respStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result, which is also what doInBackground returns after a failed send,
            // leaves the card as it is with no message.
            if (null == result || result.isEmpty()) {
                return;
            }
            try {
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                if ("00".equals(r.getResponseCode())) {
                    // The card is made visible before the payload is parsed. If parsing throws,
                    // the empty catch below swallows it and the card stays visible with its
                    // earlier texts.
                    findViewById(R.id.fustore_debit_card_layout).setVisibility(View.VISIBLE);
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    SettleAccountInfo asf = JacsonUtils.json2T(reqData,
                            SettleAccountInfo.class);
                    DrawableProvider mProvider = new DrawableProvider(FuStoreActivity.this);
                    // Bank name and account holder share one text view on two lines.
                    CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_name),
                            asf.getOpenBankName() + "\n" + asf.getBankAccountName());
                    CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_type),
                            asf.getEffTime());
                    CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_number),
                            asf.getBankAccountNo());
                } else {
                    // Any code other than "00" hides the card.
                    findViewById(R.id.fustore_debit_card_layout).setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 切换自动结算规则
     */
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Account kind of this request ("t1", "t0" or "d0"), written in doInBackground and read in
         * onPostExecute to pick the flag to flip. AsyncTask makes that write visible to the UI
         * thread.
         */
        String type;

        public GetDataAsyncTask() {

            // The dialog opens when the task is constructed in onClick, before execute(); every
            // branch of onPostExecute dismisses it.
            MyToast.showDialog(FuStoreActivity.this, "数据加载中～",
                    R.layout.mydialog_network_load);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String respStr = "";
            try {
                // If params is empty this throws, the catch returns an empty string and type stays
                // null, so no flag is flipped.
                this.type = params[0];
                Map<String, Object> requestData = new HashMap<String, Object>();
                requestData.put("accountId", MyApplication.getInstance().accountid);
                // For example, a tap on the t0 image while t0_click is false sends accountType
                // "T0" with settleType "AUTO_PERIOD". On a "00" reply t0_click becomes true and
                // check() draws checke_d.
                requestData.put("accountType", type.toUpperCase());
                requestData.put("settleType", params[1]);
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
                        "updateWithdrawRule");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                respStr = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return respStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result covers both an empty body and a send that threw in doInBackground.
            if (null == result || result.isEmpty()) {
                Toast.makeText(FuStoreActivity.this, "请检查网络连接~然后重新登录",
                        Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
                return;
            }
            try {
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                if ("00".equals(r.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    MyToast.dismissDialog();
                    // The matching flag is inverted, not set from params[1]. Each request is built
                    // from the flag's current value, so one inversion per accepted request keeps
                    // them in step.
                    if (type != null && type.equals("t0")) {
                        t0_click = !t0_click;
                    }
                    if (type != null && type.equals("t1")) {
                        t1_click = !t1_click;
                    }
                    if (type != null && type.equals("d0")) {
                        d0_click = !d0_click;
                    }
                    // Redraws the images so the changed flag shows.
                    check();
                } else {
                    Toast.makeText(FuStoreActivity.this, r.getResponseInfo(),
                            Toast.LENGTH_SHORT).show();
                    MyToast.dismissDialog();
                }
            } catch (Exception e) {
                // A parse failure also lands here and dismisses the dialog before the format
                // message.
                MyToast.dismissDialog();
                Toast.makeText(FuStoreActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
