/*
 * Shows one day's orders for the logged-in customer, filtered by a success or fail status, in a
 * pull-to-refresh list inside HomePageFragmentActivity. Pull-down, header refresh, a date pick, a
 * tab tap or a tap on the no-data row each start a new GetDataTask. The task sends transDate and
 * queryStatus as a GET request. In onPostExecute it rebuilds listItems through processOrder and
 * updates the total and count labels. Before any tap reaches its action, onClick checks the
 * session's verification flags and may open an authentication screen and finish the host. The
 * fields transDate, queryStatus, mIsStart and first are state shared by the UI handlers and the
 * task.
 */
package com.dallevex.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.activity.AuthenticationDetailedActivity;
import com.dallevex.activity.AuthenticationShopBindAccountActivity;
import com.dallevex.activity.AuthenticationShopIdActivity;
import com.dallevex.activity.HomePageFragmentActivity;
import com.dallevex.activity.MoneyBagActivity;
import com.dallevex.adapter.OrderTranscationAdapter;
import com.dallevex.common.DateTimeUtils;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.common.utils.StringUtils;
import com.dallevex.model.message.CommonModel;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.model.message.OperatorLogin;
import com.dallevex.model.message.OrderDetail;
import com.dallevex.view.DatePickerDialog;
import com.dallevex.view.MyListView;
import com.dallevex.view.pullrefresh.PullToRefreshBase;
import com.dallevex.view.pullrefresh.PullToRefreshListView;
import com.dallevex.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderQueryFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener, XListView.OnHeaderRefreshListener {
    private TextView titleLeftTv;
    private TextView totalMoneyTv;
    private TextView chenggong;
    private TextView shibai;
    private ImageView chenggong_line;
    private ImageView shibai_line;

    LinearLayout viewXlist;
    private TextView orderSizeTv;
    private TextView orderStatusTv;
    private MyListView mOrderLv;
    /**
     * Starts as "SUCCESS" to match the chenggong tab, which onClick draws as selected. GetDataTask
     * reads this field on its background thread, not from its execute argument, so it sees the
     * value current when the request is built.
     */
    private String queryStatus="SUCCESS";
    private TableRow noOrderData;
    /**
     * Formatted with the pattern yyyy-MM-dd. The same string is sent as the request date and
     * compared with equals against the server's transDate in processOrder, so any new value must
     * keep this zero-padded form or no rows will match.
     */
    private String transDate = DateTimeUtils.magicTime("yyyy-MM-dd");
    /**
     * Handed to OrderTranscationAdapter in onCreateView. The code clears and adds to this same
     * list in place and then calls notifyDataSetChanged, so it must not be replaced by a new list.
     */
    private List<CommonModel> listItems = new ArrayList<CommonModel>();
    private OrderTranscationAdapter adapter;
    private PullToRefreshListView mPullListView;
    private XListView mPullRefreshView;
    private ListView mListView;
    /**
     * Running total of rows received across every successful response; nothing here resets it. Its
     * only use is the value pushed into counts.
     */
    int count = 0;
    private List<Integer> counts = new ArrayList<Integer>();
    private HashMap<Integer, OrderDetail> orderHashMap = new HashMap<>();
    private HomePageFragmentActivity context;
    /**
     * Incremented once per finished GetDataTask and reset to 0 on each refresh.
     */
    int first = 0;
    /**
     * Only ever set to true in this code, so each successful response clears listItems before new
     * rows are added.
     */
    private boolean mIsStart = true;
    private int currentPage=1;
    private AlertView mAlertView;
    /**
     * Holds the date of the last response that was processed. It is reset when the status tab
     * changes.
     */
    private String lastDate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_query_fragment, null);
        // The cast requires the host activity to be HomePageFragmentActivity; its mainFinish is
        // called after each redirect in onClick.
        context = (HomePageFragmentActivity) this.getActivity();
        CurrentAppOption.setViewString(v.findViewById(R.id.bar_title_text),"查询订单");
        CurrentAppOption.setViewString(v.findViewById(R.id.bar_title_right_btn),"结算");
        initView(v);
        LinearLayout ll_list = (LinearLayout) v.findViewById(R.id.listview);

        // The list is built in code and placed into the R.id.listview container, rather than
        // inflated from the layout.
        mPullListView = new PullToRefreshListView(context);
        ll_list.addView(mPullListView);
        // Pull-up loading is off and onPullUpToRefresh does nothing. Each request asks only for
        // page 1, and onPostExecute then marks the list as having no more data.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        adapter = new OrderTranscationAdapter(getActivity(), listItems);

        mListView =  mPullListView.getRefreshableView();
        // A cache colour hint of 0 lets the background show through while the list scrolls,
        // instead of a solid fill.
        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);

        mListView.setAdapter(adapter);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down resets the load flags so the result replaces the list instead of
                // adding to it.
                mIsStart = true;
                first = 0;
                new GetDataTask().execute(transDate, queryStatus);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
        // This starts a pull refresh, which triggers its own load, while the GetDataTask below starts another.
        // Two requests can be in flight at once.
        mPullListView.doPullRefreshing(true,100);
        chenggong.setOnClickListener(this);
        shibai.setOnClickListener(this);
        v.findViewById(R.id.bar_title_right_btn).setOnClickListener(this);
        titleLeftTv.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        noOrderData.setOnClickListener(this);
        new GetDataTask().execute(transDate, queryStatus);
        return v;
    }


    /**
     * Must run before the listener setup in onCreateView, which dereferences these fields.
     */
    private void initView(View view) {
        noOrderData = (TableRow) view.findViewById(R.id.order_wujiaoyitishi);
        chenggong = (TextView) view.findViewById(R.id.chenggong);
        shibai = (TextView) view.findViewById(R.id.shibai);
        chenggong_line = (ImageView) view.findViewById(R.id.chenggong_line);
        shibai_line = (ImageView) view.findViewById(R.id.shibai_line);
        viewXlist = (LinearLayout) view.findViewById(R.id.listview);
        titleLeftTv = (TextView) view.findViewById(R.id.title_left_tv);
        totalMoneyTv = (TextView) view.findViewById(R.id.total_money);
        orderSizeTv = (TextView) view.findViewById(R.id.order_size);
        orderStatusTv=(TextView)view.findViewById(R.id.order_status);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Every tap passes through this verification gate first; the switch on the view id runs
        // only when none of the checks redirect or show an alert. When no customerInfo is in the
        // session, the tap does nothing.
        CustomerInfo info = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
        OperatorLogin ol= (OperatorLogin) AndroidSessionUtils.get("operatorLogin");
        if (info != null) {
            // When the account is bound, an ID status of N, REJECT or WAIT_AUDIT ends the tap
            // here. N redirects at once, REJECT shows the reason and redirects on confirm, and
            // WAIT_AUDIT only shows a notice.
            if ("Y".equals(ol.getIsBindAcc())) {
                Log.e("身份证状态",info.getIsIdAuth());
           if(info.getIsIdAuth().equals("N")){
               Log.e("transfer","1111");
               Intent intent=new Intent(context,AuthenticationDetailedActivity.class);
               intent.putExtra("backActivity","HomePageFragmentActivity");
               startActivity(intent);
               context.mainFinish();
               return;
           }else if(info.getIsIdAuth().equals("REJECT")){
               if(mAlertView!=null){
                   mAlertView = null;
               }
               mAlertView = new AlertView("审核拒绝", info.getRejectReason()+"", null,
                       new String[]{"确定"},null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                   @Override
                   public void onItemClick(Object o, int position) {
                       mAlertView.dismiss();
                       Intent intent=new Intent(context,AuthenticationDetailedActivity.class);
                       intent.putExtra("backActivity","HomePageFragmentActivity");
                       startActivity(intent);
                       context.mainFinish();
                   }
               });
               mAlertView.show();
               return;
           }else if(info.getIsIdAuth().equals("WAIT_AUDIT")){
               if (mAlertView != null) {
                   mAlertView = null;
               }
               mAlertView = new AlertView("", "身份证审核中请稍候", null,
                       new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                   @Override
                   public void onItemClick(Object o, int position) {
                       mAlertView.dismiss();
                   }
               });
               Log.e("mAlertView","1212"+mAlertView);
               mAlertView.show();
               return;
           }
            }
            // This chain reads the ID status from ol at its second step but from info at its third
            // and fourth. Trace: with isBindAcc not "Y" and ol's isIdAuth "BIND", the second
            // branch is skipped, so info's N or REJECT is handled here. With isBindAcc "Y", those
            // two values already returned above.
            if(!"Y".equals(ol.getIsOpenAuth())){
                Intent intent=new Intent(context,AuthenticationShopIdActivity.class);
                startActivity(intent);
                context.mainFinish();
            }else  if("Y".equals(ol.getIsOpenAuth())&&(!"BIND".equals(ol.getIsIdAuth()))&&(!"Y".equals(ol.getIsBindAcc()))){
                Log.e("common","running1");
                Intent intent=new Intent(context,AuthenticationShopBindAccountActivity.class);
                intent.putExtra("backActivity","HomePageFragmentActivity");
                intent.putExtra("title","绑定结算卡");
                startActivity(intent);
                context.mainFinish();
            }else if("N".equals(info.getIsIdAuth())) {
                Log.e("common","running0");
                Intent intent = new Intent(context, AuthenticationDetailedActivity.class);
                intent.putExtra("backActivity", "HomePageFragmentActivity");
                startActivity(intent);
                context.mainFinish();
            }else if ("REJECT".equals(info.getIsIdAuth())) {
                Log.e("这里走没走", "running2");
                // An alert is built only when mAlertView is null; an alert already held is shown
                // as is.
                if (mAlertView == null) {
                    mAlertView = new AlertView("审核拒绝", info.getRejectReason() + "", null,
                            new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            mAlertView.dismiss();
                            Intent intent = new Intent(context, AuthenticationDetailedActivity.class);
                            intent.putExtra("backActivity", "HomePageFragmentActivity");
                            startActivity(intent);
                            context.mainFinish();
                        }
                    });
                }
                mAlertView.show();
            } else {
                switch (v.getId()) {
                    // Tapping the no-data row retries the same date and status.
                    case R.id.order_wujiaoyitishi:
                        new GetDataTask().execute(transDate, queryStatus);
                        break;
                    case R.id.title_left_tv:
                        Calendar c = Calendar.getInstance();
                        DatePickerDialog dialog = new DatePickerDialog(context, 0, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
                                // The picker month is zero-based, hence the +1. Values below 10
                                // are then padded. Example: month index 2 and day 5 give "3" and
                                // "5", which become "03" and "05", matching the yyyy-MM-dd form
                                // used by transDate.
                                String[] dateStr = String.format("%d-%d-%d", startYear, startMonthOfYear + 1, startDayOfMonth).split("-");
                                String month;
                                String days;
                                if (Integer.parseInt(dateStr[1]) < 10) {
                                    month = "0" + dateStr[1];
                                } else {
                                    month = dateStr[1];
                                }
                                if (Integer.parseInt(dateStr[2]) < 10) {
                                    days = "0" + dateStr[2];
                                } else {
                                    days = dateStr[2];
                                }

                                transDate = startYear + "-" + month + "-" + days;
                                titleLeftTv.setText(transDate);
                                // The old rows stay visible until the response arrives; a
                                // successful result then clears them because mIsStart is true.
                                new GetDataTask().execute(transDate, queryStatus);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);

                        dialog.show();

                        break;
                    // Switching tabs clears the rows at once, so orders of the other status are
                    // not shown while the new request runs. The chosen tab gets the first colour
                    // and a visible underline; the other tab gets the second colour and a hidden
                    // underline.
                    case R.id.chenggong:
                        orderStatusTv.setText("交易成功");
                        lastDate = DateTimeUtils.magicTime("yyyy-MM-dd");
                        queryStatus = "SUCCESS";
                        chenggong.setTextColor(0xFF3772B1);
                        shibai.setTextColor(0xFF555555);
                        chenggong_line.setVisibility(View.VISIBLE);
                        shibai_line.setVisibility(View.INVISIBLE);
                        listItems.clear();
                        adapter.notifyDataSetChanged();
                        new GetDataTask().execute(transDate, queryStatus);
                        break;
                    case R.id.shibai:
                        orderStatusTv.setText("交易失败");
                        lastDate = DateTimeUtils.magicTime("yyyy-MM-dd");
                        queryStatus = "FAIL";
                        shibai_line.setVisibility(View.VISIBLE);
                        chenggong_line.setVisibility(View.INVISIBLE);
                        shibai.setTextColor(0xFF3772B1);
                        chenggong.setTextColor(0xFF555555);
                        listItems.clear();
                        adapter.notifyDataSetChanged();
                        new GetDataTask().execute(transDate, queryStatus);
                        break;
                    case R.id.bar_title_right_btn:
                        // Opens the settlement screen (the right title button), but only once the
                        // verification gate above has passed.
                        startActivity(new Intent(context, MoneyBagActivity.class));
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * 点击列表中的item时会将订单中具体信息显示出来
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("arg1", "//" + view);
        // Taps where the row view is null, or where its toString contains "RelativeLayout", are
        // ignored.
        if( view == null||view.toString().contains("RelativeLayout")){
            return;
        }

        // Acts as a toggle: a second tap on an open row hides its details and stops.
        View detailFrame = view.findViewById(R.id.detail_frame);
        if (detailFrame.getVisibility() == View.VISIBLE) {
            detailFrame.setVisibility(View.GONE);
            return;
        }
        detailFrame.setVisibility(View.VISIBLE);
        TextView idView = (TextView) view.findViewById(R.id.orderId_tv);
        // Without an order id view the frame is left open but not filled.
        if (idView == null) {
            return;
        }

        // The cast expects the frame's tag to hold the row's CommonModel.
        CommonModel detail = (CommonModel) detailFrame.getTag();
        // Details are always shown in the wx_ll section, with pos_ll hidden.
        detailFrame.findViewById(R.id.pos_ll).setVisibility(View.GONE);
        detailFrame.findViewById(R.id.wx_ll).setVisibility(View.VISIBLE);

        CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_orderId),detail.getOrderId());
        CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_jiner),detail.getAmount());
        CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_zffs),detail.getIssuer());
        CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_skfs),detail.getReceiveType());
        CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_shmc),detail.getMchId());
        try {
            // Only element 2 of the parsed location is shown. Any exception while parsing is
            // swallowed, leaving that field as it was.
            String[] address = StringUtils.getLocation(detail.getLocation());
            if(null!=address){
                CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_weizhixinxi),address[2]);
            }
        }catch (Exception e1){

        }
    }

    @Override
    public void onHeaderRefresh(XListView view) {
        // Finishes the header animation right away, before the started task returns.
        mIsStart = true;
        first = 0;
        new GetDataTask().execute(transDate, queryStatus);
        view.onHeaderRefreshFinish();
    }

    /**
     * Each instance runs once, as AsyncTask requires, so every load creates a new one. The
     * constructor runs on the calling UI thread and shows the loading dialog, which onPostExecute
     * dismisses.
     */
    private class GetDataTask extends AsyncTask<String, Void, String> {
        private String currQueryStatus;
        public GetDataTask() {
            MyToast.showDialog(getActivity(),"登陆中,请稍后~",R.layout.mydialog_network_load);
        }
        @Override
        protected String doInBackground(String... params) {
            currQueryStatus = queryStatus;
            // Stays "" if the request throws, which makes onPostExecute show the network message.
            String s = "";
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("transDate", params[0]);
            // Always page 1, so one request returns the whole day for the chosen status.
            requestData.put("currentPage", "1");
            requestData.put("customerNo", MyApplication.getInstance().customerno);
            requestData.put("status", currQueryStatus);
            try {
                // Sends a GET to "wechatOrderQuery". RequestParamsUtil fills in the map built
                // above before doSend.
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "wechatOrderQuery");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                s = httPostUtil.doSend();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            MyToast.dismissDialog();
            first++;
            // An empty result means the request threw, or returned nothing. In that case the
            // list is left unchanged and the network error is shown.
            if (result != null && !result.isEmpty()) {
                // A null parse result means the body was not the expected JSON, and a format-error
                // toast is shown.
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                if (r == null) {
                    Toast.makeText(getActivity(), "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                } else if ("00".equals(r.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    CommonModel cm = JacsonUtils.json2T(reqData, CommonModel.class);
                    // A day with no orders may come without a list: it is read as an empty one.
                    if (cm.getList() == null) {
                        cm.setList(new ArrayList<CommonModel>());
                    }
                    if (!cm.getList().isEmpty()) {
                        // Adds to count only the rows actually returned.
                        count += cm.getList().size();
                    }
                    if (mIsStart) {
                        listItems.clear();
                    } else if(cm.getList() == null || cm.getList().size() == 0){
                        Toast.makeText(getActivity(),"没数据了",Toast.LENGTH_SHORT).show();
                    }
                    // Checks whether this response's date is already among the listed rows. If it
                    // is, its orders are not added again and the labels keep their values.
                    boolean isIn = false;
                    for (int i = 0; i < listItems.size(); i++) {
                        if (cm.getTransDate() != null && cm.getTransDate().equals(listItems.get(i).getTransDate())) {
                            isIn = true;
                            break;
                        }
                    }
                    if (!isIn) {
                        // Records the running row count plus one for each newly processed date.
                        counts.add(count + 1);
                        CommonModel mp = new CommonModel();
                        mp.setTransDate(cm.getTransDate());
                        mp.setTotalAmount(cm.getTotalAmount());
                        lastDate = cm.getTransDate();
                        currentPage = 1;
                        processOrder(cm);
                    }

                    // The no-data row is hidden first and shown again only if no rows survived the
                    // date filter in processOrder.
                    noOrderData.setVisibility(View.GONE);
                    if (listItems.size() == 0) {
                        noOrderData.setVisibility(View.VISIBLE);
                        CommonModel mp = new CommonModel();
                        mp.setModelIsNull(true);
                    }
                    adapter.notifyDataSetChanged();
                    // Marks the end of data, since every request returns everything in one page.
                    mPullListView.setHasMoreData(false);
                    mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
                } else {
                    // A failed response code shows the no-data row when nothing is listed.
                    // Otherwise the current rows are kept and a toast says there is no more data.
                    if(listItems.size()==0) {
                        noOrderData.setVisibility(View.VISIBLE);
                        CommonModel mp = new CommonModel();
                        mp.setModelIsNull(true);
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(getActivity(),"没数据了",Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getActivity(),"请检查网络连接~",Toast.LENGTH_SHORT).show();
            }
            // Both refresh indicators are closed on every outcome, including errors.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }



    /**
     * 将所选日期的订单加入列表，并更新合计金额与条数。
     */
    void processOrder(CommonModel cm) {
        // Copies the response-level payType, totalAmount and transDate onto each row. It then
        // keeps only rows whose date equals the currently selected transDate. So if transDate
        // changed while the request ran, no rows are added and the total shows "0.0".
        for (CommonModel o : cm.getList()) {
            Log.e("getList","//"+cm.getList().size());
            o.setPayType(cm.getPayType());
            o.setTotalAmount(cm.getTotalAmount());
            o.setTransDate(cm.getTransDate());
            if(o.getTransDate() != null && o.getTransDate().equals(transDate)) {
                listItems.add(o);
            }
        }
        Log.e("SIZE","//"+listItems.size());
        Log.e("Amount","//"+cm.getTotalAmount());
        if(cm.getTransDate() != null && cm.getTransDate().equals(transDate)) {
            totalMoneyTv.setText(cm.getTotalAmount());
        }else{
            totalMoneyTv.setText("0.0");
        }
        // The count label reflects the rows kept after filtering, not the size of the response
        // list.
        orderSizeTv.setText(listItems.size() + "条");
    }

}
