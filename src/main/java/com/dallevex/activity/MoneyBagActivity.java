/*
 * Shows the merchant's six account balances and today's history for one wallet type, and links to
 * the withdrawal, credit and history screens. onCreate builds a pull-to-refresh list over
 * listItems and starts GetDataAsyncTask, which requests account info. That task fills lf_values in
 * mParties order, selects the WeChat wallet and calls ChartInit, which runs init and then setData.
 * setData ends in ClickReportItem, which sets clickType and starts a pull-down refresh; the
 * refresh listener then runs GetDataTask for that type, and its result replaces listItems.
 * GetDataTask reads MyApplication's accountid, which only a successful account info response sets.
 */
package com.dallevex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.DateTimeUtils;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.AccountHistory;
import com.dallevex.model.message.AccountHistoryDetail;
import com.dallevex.model.message.AccountInfo;
import com.dallevex.view.pullrefresh.PullToRefreshBase;
import com.dallevex.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneyBagActivity extends AllBaseActivity implements View.OnClickListener {

    private PullToRefreshListView mPullListView;// ListView
    private ListView mListView;
    private SimpleAdapter adapter;// ListView-Adapter
    private boolean mIsStart = true;// 是否可以上下拉标志
    /**
     * Sent as the currentPage query parameter and stays 1 in the shown code; with pageSize 1000
     * the day's history is requested as one page.
     */
    private int currentPage = 1; // ListView当前页
    private int totalPage = 0;
    private boolean hasMoreData = true; // 是否还有更多数据
    /**
     * Backing list shared by reference with the SimpleAdapter. It must be changed in place with
     * clear and add, then followed by notifyDataSetChanged, because assigning a new list would
     * leave the adapter on the old one.
     */
    private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();// ListView-Data

    private DrawableProvider drawableprovider;
    private PieChart mChart;
    private PopupWindow mPopWindowFilter;// 筛选框PopupWindow
    private LinearLayout mTypePopu;// 筛选框
    private ListView mList;
    private ScreenPopuAdapter mScreenAdapter;
    /**
     * Filled from R.array.ordertype_arr in addPopuData. Its positions are both the popup rows and
     * the index the item-click switch maps to a type code.
     */
    private ArrayList<String> orderTypeList = new ArrayList<String>(); // 筛选项列表
    private String[] typeArr;
    /**
     * Wallet labels. The index order 0..5 (T+0, T+1, D+0, commission, WeChat, member) is shared by
     * lf_values, angleSit, ClickReportItem positions and withdrawflag.
     */
    protected String[] mParties = new String[] { "T+0", "T+1", "D+0", "佣金", "微信",
            "会员" };
    private float[] lf_tmps;
    /**
     * Balances from the account info response, indexed like mParties.
     */
    private float lf_values[] = new float[mParties.length];
    /**
     * Rotation that brings the middle of each pie slice to 90 degrees; setData fills only the
     * first count entries, and the rest stay 0.
     */
    private float angleSit[] = new float[mParties.length];
    /**
     * Shown in the chart's center text; GetDataAsyncTask sets it to the WeChat balance
     * lf_values[4] before ChartInit reads it.
     */
    private float totalBalance = 0;

    ArrayList<Integer> mlist;
    /**
     * Index into mParties used for withdrawal; onClick maps it to the withdrawtype extra. It is 0,
     * meaning T+0, until something assigns it.
     */
    private int withdrawflag=0;

    /**
     * Side length passed to fixViewSizeDesign for both width and height of the chart. ChartInit
     * derives the hole and transparent-circle radii as scaleValue/8, which with integer division
     * is 486/8 = 60.
     */
    private int scaleValue=486;

    /**
     * Account type code sent by the history query. It stays empty until the account info arrives,
     * and onPullDownToRefresh skips loading while it is empty.
     */
    private String clickType="";
    private int clickNum=0;
    /**
     * judgeInitWithDraw picks the first true flag in index order; GetDataAsyncTask sets flag4.
     */
    private boolean flag0=false,flag1=false,flag2=false,flag3=false,flag4=false,flag5=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One drawable id per wallet slot, published through CurrentAppOption.resourceidTmp.
        int loadimp[] = new int[mParties.length];
        loadimp[4] = R.drawable.moneybagweixin;
        loadimp[5] = R.drawable.moneybagvip;
        loadimp[0] = R.drawable.moneybagweixin;
        loadimp[1] = R.drawable.moneybagweixin;
        loadimp[2] = R.drawable.moneybagweixin;
        loadimp[3] = R.drawable.moneybagweixin;
        loadimp[5] = R.drawable.moneybagweixin;
        CurrentAppOption.resourceidTmp = loadimp;

        setContentView(R.layout.fragment_moneybag);

        LinearLayout ll_list = (LinearLayout) findViewById(R.id.listview);
        // The pull-to-refresh list is built in code and added to the R.id.listview container; the
        // adapter is set on its inner ListView.
        mPullListView = new PullToRefreshListView(this);
        ll_list.addView(mPullListView);
        // Pull-up loading is off and loading on scroll to the end is on. Reaching the bottom
        // therefore calls onPullUpToRefresh, which only closes the footer.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        // ListView数据
        adapter = new SimpleAdapter(
                MoneyBagActivity.this,
                listItems,
                R.layout.account_history_page_fragment_list_item_layout,
                new String[] { "list_item_textview_zero",
                        "list_item_textview_one", "list_item_textview_two",
                        "list_item_textview_three", "list_item_textview_four",
                        "list_item_textview_six" },
                new int[] { R.id.list_item_textview_zero,
                        R.id.list_item_textview_one, R.id.list_item_textview_two,
                        R.id.list_item_textview_three, R.id.list_item_textview_four,
                        R.id.list_item_textview_six });

        // 设置ListView的Adapter
        mListView = mPullListView.getRefreshableView();
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setDividerHeight(0);
        mListView.setAdapter(adapter);

        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mIsStart = false;

                        // The first refresh, started below before the account info arrives, finds
                        // clickType empty and loads nothing; GetDataAsyncTask.onPostExecute closes
                        // its header later. The second execute argument becomes the currentPage
                        // parameter.
                        if (clickType.length() != 0)
                            new GetDataTask(clickType).execute(
                                    MyApplication
                                            .getInstance().customerno,
                                    currentPage + "");
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The day's history comes in one page: the loading footer ends with no more data.
                        mPullListView.setHasMoreData(false);
                        mPullListView.onPullUpRefreshComplete();
                    }
                });
        mPullListView.setLastUpdatedLabel(DateTimeUtils
                .magicTime("MM-dd HH:mm"));
        // Starts the header refresh at once, so the list shows a loading state while the account
        // info request runs.
        mPullListView.doPullRefreshing(true, 100);
        // Filter titles must be loaded before any popup adapter reads orderTypeList.
        addPopuData();
        // Constructing the task shows the loading dialog. Its success path builds the chart and
        // triggers the first history load that returns data.
        new GetDataAsyncTask().execute("");

    }

    /**
     * Configures the pie chart and must run only after lf_values and totalBalance hold the account
     * info values. Its center text, and the init and setData calls it makes, read them;
     * GetDataAsyncTask's success path calls it.
     */
    private void ChartInit() {

        mChart = (PieChart) findViewById(R.id.chart1);
        mChart.setUsePercentValues(true);
        mChart.setDescription("");
        mChart.setExtraOffsets(5f, 7f, 5f, 0f);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        mChart.setHoleRadius(scaleValue/8);
        mChart.setTransparentCircleRadius(scaleValue/8);
        mChart.setDrawCenterText(true);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setXEntrySpace(0f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setEnabled(false);
        mChart.setCenterText("账户总余额\n"+totalBalance);

        init();

    }

    /**
     * Appends each entry of R.array.ordertype_arr to orderTypeList; a second call would add every
     * title again, since the list is never cleared.
     */
    private void addPopuData() {
        typeArr = getResources().getStringArray(R.array.ordertype_arr);
        int len = typeArr.length;
        for (int i = 0; i < len; i++) {
            orderTypeList.add(typeArr[i]);
        }
    }

    /**
     * Inflates a fresh popup with the filter list each time and anchors it below the page header.
     * Picking a row opens AccountHistoryRecord with a type code and the row's title, then
     * dismisses the popup.
     */
    private void showPopuWindow() {
        // 初始化布局view
        mTypePopu = (LinearLayout) LayoutInflater.from(MoneyBagActivity.this)
                .inflate(R.layout.common_popu_layout, null);
        mList = (ListView) mTypePopu.findViewById(R.id.order_type_screen_list);
        mScreenAdapter = new ScreenPopuAdapter(MoneyBagActivity.this);
        mList.setAdapter(mScreenAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Intent intent = null;
                String mType = "";
                String mTitle = "";
                // Row position chooses the code: 0 T1, 1 T0, 2 D0, 3 CM, 4 WECHAT, 5 MEMBER. Any
                // other position leaves type and title empty, and they are still sent.
                switch (position) {
                    case 0:
                        mType = "T1";
                        mTitle = orderTypeList.get(0);
                        break;
                    case 1:
                        mType = "T0";
                        mTitle = orderTypeList.get(1);
                        break;
                    case 2:
                        mType = "D0";
                        mTitle = orderTypeList.get(2);
                        break;
                    case 3:
                        mType = "CM";
                        mTitle = orderTypeList.get(3);
                        break;
                    case 4:
                        mType = "WECHAT";
                        mTitle = orderTypeList.get(4);
                        break;
                    case 5:
                        mType = "MEMBER";
                        mTitle = orderTypeList.get(5);
                        break;
                    default:
                        break;
                }
                intent = new Intent(MoneyBagActivity.this,
                        AccountHistoryRecord.class);
                intent.putExtra("type", mType);
                intent.putExtra("title", mTitle);
                startActivity(intent);
                mPopWindowFilter.dismiss();
            }
        });

        mPopWindowFilter = new PopupWindow(mTypePopu,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopWindowFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // PopupWindow needs a background drawable so that outside touches and the back key dismiss
        // it; focusable lets it receive those events.
        mPopWindowFilter.setBackgroundDrawable(new BitmapDrawable());
        mPopWindowFilter.setOutsideTouchable(true);
        mPopWindowFilter.setFocusable(true);
        mPopWindowFilter.showAsDropDown(findViewById(R.id.page_head));
        mPopWindowFilter.update();
    }

    /**
     * Wires the chart selection listener and the button clicks, sizes the chart view as a
     * scaleValue square, and then fills the chart through setData.
     */
    private void init() {

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Matches the tapped slice's x label against mParties, and the loop keeps the last
                // match. With the single slice labelled mParties[4], li_index becomes 4.
                String ls_text = mChart.getXValue(e.getXIndex());
                float fromAngle = mChart.getRawRotationAngle();
                int li_index = 0;
                for (int i = 0; i < mParties.length; i++) {
                    if (ls_text.equals(mParties[i])) {
                        li_index = i; // 取最大的
                    }
                }
                // Spins from the current angle to angleSit[li_index] over 300 ms; setData fills
                // only angleSit[0], so index 4 holds 0.
                mChart.spin(300, fromAngle, angleSit[li_index],
                        Easing.EasingOption.Linear); // 旋转到相应位置
                // Whichever slice is tapped, the report bar and the history reload for the WeChat
                // wallet, and withdrawal is set to it.
                ClickReportItem(4);
                withdrawflag=4;
            }

            public void onNothingSelected() {
            }
        });

        findViewById(R.id.bag_page_report_withdraw_btn).setOnClickListener(this);
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),"掌柜宝");

        CurrentAppOption.setViewImage(findViewById(R.id.list_back_ground), R.drawable.all_page_radius_back_shap);
        CurrentAppOption.fixViewSizeDesign(findViewById(R.id.chart1), scaleValue, scaleValue, null, null);

        findViewById(R.id.bar_title_right_btn).setOnClickListener(this);


        // setData uses only value.length; the balances reach the screen through ClickReportItem.
        setData(lf_values);
    }

    /**
     * Appends one row map per history entry, keyed by the names the SimpleAdapter maps to view
     * ids. A null list leaves listItems and mIsStart unchanged. Callers clear listItems first, so
     * each response replaces the rows.
     */
    void processOrder(ArrayList<AccountHistoryDetail> list_order) {

        if (list_order != null) {
            for (AccountHistoryDetail o : list_order) {
                Map<String, Object> mp = new HashMap<String, Object>();
                mp.put("list_item_textview_zero", o.getAccountId());

                String ls_tmp = o.getDescription();
                // A description longer than 10 characters is cut to the characters at indexes 5 to
                // 9, so a 12-character description gives 5 characters. One of 10 or fewer
                // characters is shown whole.
                if (null != ls_tmp && ls_tmp.length() > 10) {
                    ls_tmp = o.getDescription().substring(5, 10);
                }
                mp.put("list_item_textview_one", ls_tmp);
                mp.put("list_item_textview_two", o.getTransTime());
                // An Integer drawable id: SimpleAdapter shows it as an image when the bound view
                // is an ImageView, and otherwise as text.
                mp.put("list_item_textview_three", R.drawable.icon_weixin);
                mp.put("list_item_textview_four", o.getBizType());
                mp.put("list_item_textview_six", o.getAmount());

                listItems.add(mp);
            }
            mIsStart = false;
        }
    }

    /**
     * Formats a date string as month, a dot, day, two spaces and weekday, each piece taken from
     * DateTimeUtils.
     */
    String processDate(String s_date) {
        StringBuffer result = new StringBuffer();
        Date d = DateTimeUtils.String2Date(s_date);
        result.append(DateTimeUtils.getMonthByDate(d)).append(".")
                .append(DateTimeUtils.getDateByDate(d)).append("  ")
                .append(DateTimeUtils.getWeekOfDate(d));
        return result.toString();
    }

    /**
     * Loads today's account history for one account type and replaces the list with it; the type
     * is fixed when the task is built, taken from clickType.
     */
    private class GetDataTask extends AsyncTask<String, Void, String> {

        public String type;

        public GetDataTask(String type) {
            this.type = type;
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, Object> requestData = new HashMap<>();
            // GetDataAsyncTask sets accountid on a successful account info response; before that,
            // the request sends whatever MyApplication holds.
            requestData.put("accountId", MyApplication.getInstance().accountid);
            // getCurrentDate(0) limits the query to the current day's transactions.
            requestData.put("transDate", CurrentAppOption.getCurrentDate(0));
            requestData.put("accountType", type);
            requestData.put("bizType", "");
            requestData.put("accountForward", "");
            // A page size of 1000 asks for the whole day in one page, matching the pull-up
            // handler, which never loads more.
            requestData.put("pageSize", "1000");
            requestData.put("currentPage", params[1]);

            String data;

            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
                        "accountHistoryQuery");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                data = httPostUtil.doSend();

            } catch (Exception e) {
                e.printStackTrace();
                data = "";
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            if (null != result && !result.isEmpty()) {

                // A response without code "00" shows the server's message, a body that is not
                // JSON a format notice; an empty response (network failure) skips straight to
                // ending the refresh.
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                if (r == null) {
                    Toast.makeText(MoneyBagActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                } else if ("00".equals(r.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(r
                            .getResponseData());
                    // An empty object after decoding means no history, reported by a toast.
                    if (reqData != null && !reqData.equals("{}")) {
                        AccountHistory oq = JacsonUtils.json2T(reqData,
                                AccountHistory.class);
                        if (oq == null)
                            return;

                        // Both branches clear and reload, so a first load and a refresh give the
                        // same result.
                        if (mIsStart) {
                            listItems.clear();
                            processOrder(oq.getList());
                        } else {

                            listItems.clear();
                            processOrder(oq.getList());
                        }

                        // The empty-history hint is hidden once a non-empty list arrives.
                        if(null!=oq.getList()&&oq.getList().size()>0)findViewById(R.id.moneybag_wujiaoyitishi).setVisibility(View.GONE);

                        // Required after changing listItems in place, so the ListView redraws.
                        adapter.notifyDataSetChanged();// 更新数据
                        mPullListView.setHasMoreData(hasMoreData);
                        mPullListView.setLastUpdatedLabel(DateTimeUtils
                                .magicTime("MM-dd HH:mm"));

                    } else {
                        Toast.makeText(MoneyBagActivity.this, "暂无数据~", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MoneyBagActivity.this,
                            r.getResponseInfo(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // Ends the header refresh on every path that reaches here, including empty responses.
            mPullListView.onPullDownRefreshComplete();
        } // end onPostExecute
    }

    /**
     * Fetches account info for the customer number, publishes it to the session and the
     * application, fills the balances and starts the chart. The constructor opens the loading
     * dialog, and each branch of onPostExecute dismisses it.
     */
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        public GetDataAsyncTask() {
            MyToast.showDialog(MoneyBagActivity.this,
                    "读取中,请稍后~", R.layout.mydialog_network_load);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String data;

            try {
                Map<String, Object> requestData = new HashMap<>();
                requestData.put("customerNo", MyApplication
                        .getInstance().customerno);
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.POST,
                        "accountInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                data = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
                data = "";
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            if (null != result && !result.isEmpty()) {
                try {
                    // Dismissed before parsing, so the dialog closes even if parsing throws; the
                    // catch dismisses it again.
                    MyToast.dismissDialog();
                    ResultData r = JacsonUtils.json2T(result, ResultData.class);
                    // A null r, which the other task expects for a body that is not JSON, throws
                    // here and lands in the catch.
                    if ("00".equals(r
                            .getResponseCode())) {
                        String reqData = RequestParamsUtil.parseResponseData(r
                                .getResponseData());
                        Log.e("onPostExecute", "00" + reqData);
                        AccountInfo ai = JacsonUtils.json2T(reqData,
                                AccountInfo.class);
                        // Stored in the session under accountInfo, and its id is copied to
                        // MyApplication, where GetDataTask reads it for accountId.
                        AndroidSessionUtils.put("accountInfo", ai);
                        MyApplication.getInstance().accountid = ai
                                .getAccountId() + "";
                        // Index order follows mParties, so ClickReportItem(position) and the
                        // withdraw mapping read the matching balance.
                        lf_values[0] = ai.getBalanceT0();
                        lf_values[1] = ai.getBalanceT1();
                        lf_values[2] = ai.getBalanceD0();
                        lf_values[3] = ai.getBalanceComm();
                        lf_values[4] = ai.getBalanceWechat();
                        lf_values[5] = ai.getBalanceMember();

                        // The screen opens on the WeChat wallet: its balance becomes the center
                        // text, its code drives the history query, and flag4 makes
                        // judgeInitWithDraw pick index 4.
                        totalBalance=lf_values[4];
                        clickType = "WECHAT";
                        // Closes the header refresh started in onCreate, which loaded nothing
                        // because clickType was still empty.
                        mPullListView.onPullDownRefreshComplete();

                        clickNum=4;
                        flag4=true;
                        judgeInitWithDraw();
                        // Builds the chart. Its setData call ends in ClickReportItem(4), which
                        // starts the refresh that runs GetDataTask for WECHAT.
                        ChartInit();
                    } else {
                        Toast.makeText(MoneyBagActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                        mPullListView.onPullDownRefreshComplete();
                    }
                } catch (Exception e) {
                    MyToast.dismissDialog();
                    e.printStackTrace();
                }
            } else {
                // An empty result means the request threw or returned nothing.
                Toast.makeText(MoneyBagActivity.this,
                        "请检查网络连接~然后重新登录",
                        Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
            }
        }
    }

    /**
     * Returns an empty string for any date.
     */
    String getData(int li_year, int li_month, int li_day) {
        return "";
    }


    /**
     * Sets withdrawflag to the lowest index whose flag is true; if none is set, it keeps its
     * current value.
     */
    private void judgeInitWithDraw(){
        if(flag0){//T0
            withdrawflag=0;
        }else if(flag1){//T1
            withdrawflag=1;
        }else if(flag2){//D0
            withdrawflag=2;
        }else if(flag3){//佣金
            withdrawflag=3;
        }else if(flag4){//微信
            withdrawflag=4;
        }else if(flag5){//会员
            withdrawflag=5;
        }
    }

    /**
     * Builds a single-slice pie labelled with mParties[4], computes each slice's centring angle,
     * and then selects the WeChat report.
     */
    private void setData(float value[]) {

        Log.e("setData","//"+value.length);

        // Number of pie slices; each slice gets the same weight of 100.
        int count = 1;

        // mlist holds 0 to value.length-1, here 0 to 5, and is published through
        // CurrentAppOption.resourceData.
        mlist = new ArrayList<Integer>();
        for (int i = 0; i < value.length; i++) {
            mlist.add(i);
        }

        CurrentAppOption.resourceData=mlist;

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        float lf_sum = 0;
        lf_tmps = new float[count];
        for (int i = 0; i < count; i++) {
            yVals1.add(new Entry(100f, i));

            lf_sum = lf_sum + 100f;
            lf_tmps[i] = 100f;
        }
        // Degrees per unit of weight: 360 / 100 = 3.6 for one slice.
        float lf_onePice = 360 / lf_sum;
        for (int i = 0; i < lf_tmps.length; i++) {
            float lf_offset = 0;

            float lf_tmp = lf_tmps[i] * lf_onePice;

            for (int j = 0; j < i; j++) {
                lf_offset = lf_offset + lf_tmps[j] * lf_onePice;
            }
            // Puts the middle of slice i at 90 degrees. Its span is 100 × 3.6 = 360 and the offset
            // before it is 0, so angleSit[0] = 90 - 180 - 0 = -90.
            angleSit[i] = 90 - lf_tmp / 2 - lf_offset;
        }

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xVals.add(mParties[4]);
        }

        if (count == 0)
            yVals1.add(new Entry(100, 0));
        PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Colours are applied to slices in order; with one slice, only the first colour is used.
        if (count > 0) {
            colors.add(Color.parseColor("#FFFC5041"));
            colors.add(Color.parseColor("#FFFC6746"));
            colors.add(Color.parseColor("#FFFC8346"));
            colors.add(Color.parseColor("#FFFC4646"));
            colors.add(Color.parseColor("#FFFC7646"));
            colors.add(Color.parseColor("#FFFC6046"));
            colors.add(Color.parseColor("#FFFC5555"));
            colors.add(Color.parseColor("#FFFC8888"));
            dataSet.setColors(colors);
        } else {
            xVals.add(" ");
            colors.add(Color.parseColor("#FFD9D9D9"));
        }

        PieData data = new PieData(xVals, dataSet);
        // With setUsePercentValues on, values are drawn as percentages, so the single slice reads
        // 100 %.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        mChart.setData(data);

        // Rotates the chart so the first slice sits at the centring angle computed above.
        mChart.setRotationAngle(angleSit[0]);
        mChart.highlightValues(null);
        mChart.invalidate();
        findViewById(R.id.chart1).setVisibility(View.VISIBLE);
        // Shows the WeChat balance and starts its history refresh.
        ClickReportItem(4);
    }

    /**
     * Dispatches the back, title-bar right and withdraw buttons registered in init.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                onBackPressed();
                break;
            case R.id.bar_title_right_btn:
                startActivity(new Intent(this, ShopCreditRiseActivity.class));
                break;
            case R.id.bag_page_report_withdraw_btn:
                Intent intent = new Intent(this, WithdrawDepositPageActivity.class);
                // withdrawflag picks the withdrawtype label in mParties order; a value outside 0
                // to 5 sends no extra.
                if(withdrawflag == 0){
                    intent.putExtra("withdrawtype","T+0");
                }
                if(withdrawflag == 1){
                    intent.putExtra("withdrawtype","T+1");
                }
                if(withdrawflag == 2){
                    intent.putExtra("withdrawtype","D+0");
                }
                if(withdrawflag == 3){
                    intent.putExtra("withdrawtype","佣金");
                }
                if(withdrawflag == 5){
                    intent.putExtra("withdrawtype","会员");
                }
                if(withdrawflag == 4){
                    intent.putExtra("withdrawtype","微信");
                }
                startActivity(intent);

                // This screen closes after handing off to the withdrawal page.
                mainFinish();
                break;
            default:
                break;
        }

    }

    /**
     * Shows the balance and icon for wallet index position, sets clickType to its history code,
     * and starts a pull-down refresh so onPullDownToRefresh reloads that wallet's history.
     * position must be 0 to 5, because lf_values is read before any check, and other values throw
     * ArrayIndexOutOfBoundsException.
     */
    public void ClickReportItem(int position) {
        Log.e("ClickReportItem", "//" + position);
        findViewById(R.id.withdraw_bar).setVisibility(View.VISIBLE);
        CurrentAppOption.setViewString(findViewById(R.id.money_bag_page_report_text), lf_values[position] + "");
        findViewById(R.id.money_bag_page_report_withdraw).setVisibility(View.VISIBLE);
        // Codes by position: 0 T0, 1 T1, 2 D0, 3 CM, 4 WECHAT, 5 MEMBER. These are the values the
        // history query sends as accountType.
        if (position == 0) {
            clickType = "T0";
            CurrentAppOption.setViewImage(
                    findViewById(R.id.money_bag_page_report_icon),
                    R.drawable.tzero);
            findViewById(R.id.bag_page_report_withdraw_btn).setVisibility(
                    View.VISIBLE);
        }
        if (position == 1) {
            clickType = "T1";
            CurrentAppOption.setViewImage(
                    findViewById(R.id.money_bag_page_report_icon),
                    R.drawable.tone);
            findViewById(R.id.bag_page_report_withdraw_btn).setVisibility(
                    View.VISIBLE);
        }
        if (position == 2) {
            clickType = "D0";
            CurrentAppOption.setViewImage(
                    findViewById(R.id.money_bag_page_report_icon),
                    R.drawable.dtotone);

            findViewById(R.id.bag_page_report_withdraw_btn).setVisibility(
                    View.VISIBLE);
        }
        if (position == 3) {
            clickType = "CM";
            CurrentAppOption.setViewImage(findViewById(R.id.money_bag_page_report_icon),
                    R.drawable.shouxufeio);
            findViewById(R.id.bag_page_report_withdraw_btn).setVisibility(
                    View.VISIBLE);
        }

        if (position == 4) {
            clickType = "WECHAT";
            CurrentAppOption.setViewImage(
                    findViewById(R.id.money_bag_page_report_icon),
                    R.drawable.posshuaka);
            findViewById(R.id.bag_page_report_withdraw_btn).setVisibility(
                    View.VISIBLE);
        }
        if (position == 5) {
            clickType = "MEMBER";
            CurrentAppOption.setViewImage(findViewById(R.id.money_bag_page_report_icon),
                    R.drawable.huiyuan);
            findViewById(R.id.bag_page_report_withdraw_btn).setVisibility(
                    View.VISIBLE);
        }
        CurrentAppOption.fixViewSizeDesign(
                findViewById(R.id.money_bag_page_report_withdraw), 100, 0, null,
                null);
        mPullListView.setLastUpdatedLabel(DateTimeUtils
                .magicTime("MM-dd HH:mm"));
        // Triggers onPullDownToRefresh, which runs GetDataTask with the clickType just set.
        mPullListView.doPullRefreshing(true, 100);
    }

    public void mainFinish() {
        finish();
    }

    /**
     * CurrentAppOption.appDing runs before the activity finishes.
     */
    public void onBackPressed() {
        CurrentAppOption.appDing();
        mainFinish();
    }

    /**
     * The null check covers a failed account info request, where ChartInit never assigned mChart.
     * Otherwise the chart's animations, jobs, views and data are released before the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (null != mChart) {
            mChart.clearAnimation();
            mChart.clearAllJobs();
            mChart.jumpDrawablesToCurrentState();
            mChart.removeAllViews();
            mChart.clearValues();
            mChart.clear();
            mChart = null;
            System.gc();
        }
        super.onDestroy();
    }

    /**
     * Lists orderTypeList as single text rows for the filter popup, reusing row views through a
     * Holder kept in each view's tag.
     */
    class ScreenPopuAdapter extends BaseAdapter {
        private Context context;

        public ScreenPopuAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return orderTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.common_popu_item, null);
                holder.mText = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.mText.setText(orderTypeList.get(position));
            return convertView;
        }

        private class Holder {
            TextView mText;
        }
    }
}
