/*
 * Shows a pull-to-refresh list of device sale orders for one order state and lets the user act on
 * each order. onCreateView reads the state from the arguments, builds the list, and starts
 * PosSellOrderAsyncTask, which queries the server off the UI thread and refills listItems for
 * PictureAdapter. Each row gets action buttons chosen by getStatusBtnList from the state. Button
 * clicks reach onClick through a StatusBtnModel tag, which either starts an Alipay payment on its
 * own thread, with the result coming back through alipayHandler, or sends a receipt confirmation
 * through OrderEventAsyncTask. Each task opens the loading dialog in its constructor and closes it
 * on its result path.
 */
package com.dallevex.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alvatia.xlistview.XListView;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dallevex.R;
import com.dallevex.alipay.AlipayUtils;
import com.dallevex.alipay.PayResult;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.DensityUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.enums.OrderEvent;
import com.dallevex.model.enums.OrderState;
import com.dallevex.model.message.CommonModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PosOrderFragment_back extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Set to this in onCreateView and used as the click listener for every generated status
     * button.
     */
    PosOrderFragment_back fragmentThis;
    private Context context;
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    private PictureAdapter adapter;
    private TextView wen_zi_two;
    /**
     * Reallocated in putInList with one slot per received order.
     */
    private String[] url;
    private ImageView urls;
    /**
     * Backing data for PictureAdapter. It is read in getView and changed in onPostExecute, which
     * both run on the UI thread, so the adapter and the list stay in step.
     */
    private ArrayList<CommonModel> listItems = new ArrayList<CommonModel>();
    private boolean mIsStart = true;
    private XListView mListView;
    /**
     * Decides which orders are queried and which buttons each row shows. It is restored from the
     * arguments in onCreateView.
     */
    private OrderState status;

    /**
     * The framework uses this empty constructor to recreate the fragment, and status then comes
     * only from the arguments Bundle.
     */
    public PosOrderFragment_back() {
    }

    /**
     * The state goes into the arguments as well as the field, because onCreateView reads it back
     * from the arguments.
     */
    public PosOrderFragment_back(OrderState status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putSerializable("status", status);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentThis = this;
        // Precondition: the arguments must hold "status" before the view is created. With the
        // empty constructor and no arguments, getArguments() is null and this line throws.
        status = (OrderState) getArguments().getSerializable("status");
        View v = inflater.inflate(R.layout.pos_order_fragment, container, false);
        context = getActivity();
        mListView = (XListView) v.findViewById(R.id.mListView);
        imageLoader = ImageLoader.getInstance();
        initView();
        // Starts the first query at once, so the list fills without a pull gesture.
        refreshData();
        return v;
    }

    /**
     * A new task is created on each call because an AsyncTask instance can run only once. The
     * task's constructor also shows the loading dialog.
     */
    public void refreshData() {
        new PosSellOrderAsyncTask().execute("");
    }

    private void initView() {
        adapter = new PictureAdapter();
        // Images are cached on disk only, not in memory, and are drawn with corners rounded by 20
        // pixels.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        mListView.setAdapter(adapter);
        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);
        mListView.setAdapter(this.adapter);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setPullRefreshEnable(true);// 设置允许下拉刷新
        mListView.setPullLoadEnable(false);// 设置禁止上拉刷新
        mListView.setXListViewListener(this);// 设置监听
        mListView.setVerticalScrollBarEnabled(false);// 滚动条
    }

    @Override
    public void onRefresh() {
        mIsStart = true;
        refreshData();

        // stopRefresh runs right after the task starts, so the pull header closes before the data
        // arrives while the loading dialog covers the wait.
        this.mListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        mIsStart = false;
        // Load-more is turned off in initView, so this only resets the footer if it is ever
        // triggered.
        this.mListView.stopLoadMore();
    }

    /**
     * Reads listItems directly. getItem returns null, so callers must index listItems by position
     * instead of using the item.
     */
    class PictureAdapter extends BaseAdapter {

        public PictureAdapter() {

        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            final CommonModel cmodel = listItems.get(position);
            ViewHolder viewHolder;
            // A reused view keeps its ViewHolder in the tag, so the findViewById lookups run once
            // per inflated row view.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.pos_order_list_item, null);

                viewHolder = new ViewHolder();
                viewHolder.status_tv = (TextView) v.findViewById(R.id.status_tv);
                viewHolder.dianpu_tv = (TextView) v.findViewById(R.id.dianpu_tv);
                viewHolder.posName_tv = (TextView) v.findViewById(R.id.posName_tv);
                viewHolder.description = (TextView) v.findViewById(R.id.description);
                viewHolder.price = (TextView) v.findViewById(R.id.price);
                viewHolder.laveCount = (TextView) v.findViewById(R.id.laveCount);

                viewHolder.image = (ImageView) v.findViewById(R.id.url_for_download);

                viewHolder.state_ll = (LinearLayout) v.findViewById(R.id.state_ll);

                viewHolder.countMsg_tv = (TextView) v.findViewById(R.id.countMsg_tv);

                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // The product catalog comes from application-wide storage under "PosProduct". When it
            // is absent, a reused row keeps the description and image of the order it showed
            // before.
            CommonModel pos = (CommonModel) MyApplication.getInstance().get("PosProduct");
            if (pos != null) {
                for (CommonModel posDetail : pos.getList()) {
                    // The first catalog entry whose code equals the order's posType wins. Each
                    // entry's code must be non-null for equals to be called.
                    if (posDetail.getCode().equals(cmodel.getPosType())) {
                        viewHolder.posName_tv.setText(posDetail.getName());
                        viewHolder.description.setText(posDetail.getDescription());
                        imageLoader.displayImage(posDetail.getProductUrl(), viewHolder.image, options);

                        // Storing the catalog entry on the order lets onClick later use its name
                        // and description in the payment request.
                        cmodel.setObject(posDetail);
                        break;
                    }
                }
            }

            // Buttons are rebuilt on every bind because the row view may come from another order.
            initStatusBtn(cmodel, viewHolder.state_ll);

            // Replaces the catalog name set above with the type and serial. For example, type A1
            // with serial 123 shows "A1(123)".
            viewHolder.posName_tv.setText(cmodel.getPosType() + "(" + cmodel.getPosSn() + ")");
            // Every row gets the label of the fragment's single queried state.
            viewHolder.status_tv.setText(status.getName());
            viewHolder.price.setText("$" + cmodel.getPrice());
            viewHolder.laveCount.setText(cmodel.getCount());
            viewHolder.countMsg_tv.setText("合计:￥" + cmodel.getAmount());
            return v;
        }

        class ViewHolder {
            ImageView image;
            TextView posName_tv;
            TextView dianpu_tv;
            TextView status_tv;
            TextView description;
            LinearLayout state_ll;
            TextView price;
            TextView laveCount;
            TextView countMsg_tv;
        }
    }

    /**
     * Appends without clearing. PosSellOrderAsyncTask clears listItems before calling this, so a
     * refresh replaces the rows.
     */
    private void putInList(ArrayList<CommonModel> da) {
        url = new String[da.size()];
        for (CommonModel pd : da) {
            listItems.add(pd);
        }
    }

    /**
     * Attached as the tag of a status button. clickEable only picks the highlighted or grey style
     * in initStatusBtn, and onClick does not check it.
     */
    class StatusBtnModel {
        public CommonModel cmodel;
        public OrderEvent orderEvent;
        public boolean clickEable;

        public StatusBtnModel(CommonModel cmodel, OrderEvent orderEvent, boolean clickEable) {
            this.cmodel = cmodel;
            this.orderEvent = orderEvent;
            this.clickEable = clickEable;
        }
    }

    /**
     * ll is emptied first so that a reused row drops the buttons of its previous order.
     */
    public void initStatusBtn(CommonModel cmodel, LinearLayout ll) {
        ll.removeAllViews();
        ArrayList<StatusBtnModel> eventList = getStatusBtnList(status, cmodel);
        for (int i = 0; i < eventList.size(); i++) {
            StatusBtnModel sm = eventList.get(i);
            TextView btn = new TextView(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            int dp5px = DensityUtils.dipTopx(getActivity(), 5.0F); // 5dp
            int dp10px = DensityUtils.dipTopx(getActivity(), 10.0F); // 10dp
            int dp15px = DensityUtils.dipTopx(getActivity(), 15.0F); // 15dp
            btn.setPadding(dp15px, dp5px, dp15px, dp5px);
            params.setMargins(dp10px, 0, 0, 0);
            btn.setLayoutParams(params);
            btn.setGravity(Gravity.CENTER);
            // Both branches below replace this background with a drawable resource.
            btn.setBackgroundColor(0xE6E6E6);
            btn.setText(sm.orderEvent.getName());
            if (sm.clickEable) {
                btn.setBackgroundResource(R.drawable.huangse_kuang); // 设置背景
                // The colours are ARGB with full alpha: orange text for active buttons and light
                // grey for inactive ones.
                btn.setTextColor(0xFFFC6746);
            } else {
                btn.setBackgroundResource(R.drawable.huise_kuang); // 设置背景
                btn.setTextColor(0xFFE5E5E5);
            }
            ll.addView(btn);

            btn.setPadding(dp15px, dp5px, dp15px, dp5px);
            // LinearLayout.addView swaps params of any other type for LinearLayout.LayoutParams
            // built from them, so this cast holds. The margin is then applied to the converted
            // object.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
            lp.setMargins(dp10px, 0, 0, 0);
            btn.setLayoutParams(lp);
            // The tag carries the order and event to onClick, and all buttons share one listener.
            btn.setTag(sm);
            btn.setOnClickListener(fragmentThis);
        }
    }

    /**
     * Maps the state to buttons. WAIT_PAY gives a grey cancel and a highlighted pay button.
     * PAY_SUCCESS gives logistics. DELIVERED gives logistics plus a highlighted confirm receipt.
     * COMPLETED gives exchange. Any other state gives none.
     */
    public ArrayList<StatusBtnModel> getStatusBtnList(OrderState currOrderState, CommonModel cmodel) {
        ArrayList<StatusBtnModel> list = new ArrayList<StatusBtnModel>();
        switch (currOrderState) {
        case WAIT_PAY:
            list.add(new StatusBtnModel(cmodel, OrderEvent.ORDER_CANCEL, false));
            list.add(new StatusBtnModel(cmodel, OrderEvent.ORDER_PAY, true));
            break;
        case PAY_SUCCESS:
            list.add(new StatusBtnModel(cmodel, OrderEvent.VIEW_LOGISTICS, false));
            break;
        case DELIVERED:
            list.add(new StatusBtnModel(cmodel, OrderEvent.VIEW_LOGISTICS, false));
            list.add(new StatusBtnModel(cmodel, OrderEvent.CONFIRM_RECEIPT, true));
            break;
        case COMPLETED:
            list.add(new StatusBtnModel(cmodel, OrderEvent.ASK_EXCHANGE, false));
            break;
        default:
            // 其他状态
            break;
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored. Only ORDER_PAY and CONFIRM_RECEIPT act, and other
        // events fall through to default.
        StatusBtnModel smodel = (StatusBtnModel) v.getTag();
        if (smodel != null) {
            switch (smodel.orderEvent) {
            case ORDER_PAY:
                CommonModel model = smodel.cmodel;
                String payAmount = model.getPayAmount();
                CommonModel posDetail = (CommonModel) model.getObject();
                // These defaults apply when the row found no catalog match during binding, leaving
                // getObject null.
                String pname = "设备";
                String pdescription = "";
                if (posDetail != null) {
                    pname = posDetail.getName();
                    pdescription = posDetail.getDescription();
                }

                // The order number, product name, description, amount and notify URL make up the
                // string that is then signed.
                String orderInfo = AlipayUtils.getOrderInfo(model.getOrderNo(), pname, pdescription, payAmount,
                        model.getNotifyUrl());
                String sign = AlipayUtils.sign(orderInfo);
                try {
                    // The signature is URL-encoded before it is quoted into payInfo. If UTF-8
                    // encoding fails, the unencoded signature is used.
                    sign = URLEncoder.encode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                // The layout is orderInfo, then &sign="<encoded>", then & and the sign-type
                // parameter, in that order.
                final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayUtils.getSignType();

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // PayTask.pay blocks until the payment flow ends. It therefore runs on its
                        // own thread and passes its result string to alipayHandler, which runs on
                        // the main thread.
                        PayTask alipay = new PayTask(getActivity());
                        String result = alipay.pay(payInfo);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        alipayHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case CONFIRM_RECEIPT:
                // The order number and a fixed evaluation text are sent to the confirmPosSellOrder
                // interface.
                Map<String, Object> parameter = new HashMap<String, Object>();
                parameter.put("orderNo", smodel.cmodel.getOrderNo());
                parameter.put("evaluate", "我的评价，质量不错！");
                new OrderEventAsyncTask(smodel.orderEvent, "confirmPosSellOrder", parameter).execute();
                break;
            default:
                // 其他状态
                break;
            }
        }
    }

    /**
     * Sends one order event to the named interface. On a 00 response, the returned order list is
     * appended to the rows.
     */
    public class OrderEventAsyncTask extends AsyncTask<String, Void, String> {
        private Map<String, Object> parameter;
        private String transInterface;
        private OrderEvent orderEvent;

        public OrderEventAsyncTask(OrderEvent orderEvent, String transInterface, Map<String, Object> parameter) {
            this.parameter = parameter;
            this.transInterface = transInterface;
            this.orderEvent = orderEvent;
            // The dialog is shown in the constructor, so it appears as soon as the task is created
            // on the UI thread, before execute.
            MyToast.showDialog(getActivity(), "loading......", R.layout.mydialog_network_load);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String s;
            try {
                // The interface name selects the server operation. genRequestData puts the
                // parameter map into the request.
                HttpPostUtil httpPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, transInterface);
                RequestParamsUtil.genRequestData(httpPostUtil, parameter);
                s = httpPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
                // doInBackground runs off the UI thread, so the error toast is posted to it.
                // Returning "" sends onPostExecute into its empty-result branch.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.dismissDialog();
                        Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_LONG).show();
                    }
                });
                s = "";
            }
            // 从网络中的服务器获取对应的json数据
            return s;
        }

        @Override
        protected void onPostExecute(String result) {

            MyToast.dismissDialog();

            // An empty result only shows a toast. Parsing still runs, and json2T's result decides
            // which branch follows.
            if (result == null || result.isEmpty()) {
                Toast.makeText(getActivity(), "检查网络重新登陆", Toast.LENGTH_LONG).show();
            }
            ResultData r = JacsonUtils.json2T(result, ResultData.class);
            if (r == null) {
                // 接收返回处理结果
                Toast.makeText(getActivity(), "系统忙！", Toast.LENGTH_LONG).show();
                MyToast.dismissDialog();
            } else {
                // 接收返回处理结果
                if ("00".equals(r.getResponseCode())) {
                    // Response code "00" means success. parseResponseData turns responseData into
                    // JSON for a CommonModel whose list holds the orders.
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    MyToast.dismissDialog();
                    CommonModel ai = JacsonUtils.json2T(reqData, CommonModel.class);
					
                    ArrayList<CommonModel> details = ai.getList();
                    putInList(details);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), r.getResponseInfo(), Toast.LENGTH_LONG).show();
                    MyToast.dismissDialog();
                }
            }
        }
    }

    /**
     * Message codes for alipayHandler. In this class only the payment thread sends a message, with
     * SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler alipayHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // A result that comes after the screen was left has no screen to be shown on.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                // PayResult splits the raw string returned by pay into its result and status
                // parts.
                PayResult payResult = new PayResult((String) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Status "9000" shows success and "8000" shows that confirmation is pending.
                    // Any other value, including an empty one, shows failure.
                    Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            }
            case SDK_CHECK_FLAG: {
                // Shows the check result carried in msg.obj.
                Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Loads the orders of the fragment's state and replaces listItems with them.
     */
    public class PosSellOrderAsyncTask extends AsyncTask<String, Void, String> {

        public PosSellOrderAsyncTask() {
            MyToast.showDialog(getActivity(), "loading......", R.layout.mydialog_network_load);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, Object> requestData = new HashMap<String, Object>();
            // The customer number comes from the application singleton and the status code from
            // the fragment's state.
            requestData.put("customerNo", MyApplication.getInstance().customerno);
            requestData.put("status", status.getStatus());
            String s;
            try {
                HttpPostUtil httpPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "posSellOrderQuery");
                RequestParamsUtil.genRequestData(httpPostUtil, requestData);
                s = httpPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.dismissDialog();
                        Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_LONG).show();
                    }
                });
                s = "";
            }
            // 从网络中的服务器获取对应的json数据
            return s;
        }

        @Override
        protected void onPostExecute(String result) {

            // Unlike OrderEventAsyncTask, this path closes the dialog here too, and parsing is
            // still attempted afterwards.
            if (result == null || result.isEmpty()) {
                Toast.makeText(getActivity(), "检查网络重新登陆", Toast.LENGTH_LONG).show();
                MyToast.dismissDialog();
            }
            ResultData r = JacsonUtils.json2T(result, ResultData.class);
            if (r == null) {
                // 接收返回处理结果
                Toast.makeText(getActivity(), "系统忙！", Toast.LENGTH_LONG).show();
                MyToast.dismissDialog();
                // The list is left unchanged, but the adapter is still notified.
                adapter.notifyDataSetChanged();
            } else {
                // 接收返回处理结果
                if ("00".equals(r.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    MyToast.dismissDialog();
                    try {
                        CommonModel ai = JacsonUtils.json2T(reqData, CommonModel.class);
                        // listItems is cleared only on a 00 response, so error responses keep the
                        // previous rows on screen.
                        listItems.clear();
                        ArrayList<CommonModel> details = ai.getList();
                        putInList(details);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // malformed response data is ignored
                    }
                } else {
                    Toast.makeText(getActivity(), r.getResponseInfo(), Toast.LENGTH_LONG).show();
                    MyToast.dismissDialog();
                }
            }
        }
    }
}
