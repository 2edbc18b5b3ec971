/*
 * Shows one tab of device orders for a single OrderState: it loads them from the server into a
 * pull-to-refresh list and gives each order action buttons. refreshData starts
 * PosSellOrderAsyncTask, which queries "posSellOrderQuery" for the customer and state, then fills
 * listItems through putInList and notifies PictureAdapter. getStatusBtnList picks each row's
 * buttons, and each button carries a StatusBtnModel tag, so onClick can tell them apart from the
 * comment dialog's submit button. Paying runs the Alipay SDK's PayTask on a worker thread and
 * reports back through alipayHandler. Confirming receipt opens CommentDialog, whose submit sends
 * confirmPosSellOrder through GetDataAsyncTask using the shared currSModel and taskType fields.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dallevex.R;
import com.dallevex.activity.PosEquipmentOrderActivity;
import com.dallevex.alipay.AlipayUtils;
import com.dallevex.alipay.PayResult;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.DensityUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.HttpPostUtil.HttpMethod;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.enums.OrderEvent;
import com.dallevex.model.enums.OrderState;
import com.dallevex.model.message.CommonModel;
import com.dallevex.view.CommentDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PosOrderFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
    
	/**
	 * Set to the host activity in onCreateView; the adapter uses it to inflate rows.
	 */
	private Context context;
    private PictureAdapter adapter;
    /**
     * Backing list for PictureAdapter. When a load yields no orders, it holds one placeholder
     * whose modelIsNull flag makes getView show the empty-orders row.
     */
    private ArrayList<CommonModel> listItems = new ArrayList<CommonModel>();
    private XListView mListView;
    private boolean mIsStart = true;
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;

	private String[] url;

	private TextView wen_zi_two;

	private ImageView urls;
	/**
	 * Created when a CONFIRM_RECEIPT button is clicked; onClick later reads its text field when
	 * its submit button is pressed.
	 */
	public CommentDialog commentDialog;
	/**
	 * Assigned in onCreateView and registered as the click listener of every status button built
	 * in initStatusBtn.
	 */
	PosOrderFragment fragmentThis;
	/**
	 * The order state this tab lists. It is sent as the query filter and shown as every row's
	 * status label.
	 */
	private OrderState status;
    /**
     * GetDataAsyncTask builds a request only when this is 0; onClick sets it to 0 just before
     * confirming receipt.
     */
    public int taskType = 0;
    /**
     * The button model clicked last; the comment submit takes its order number from here.
     */
    private StatusBtnModel currSModel;
    
    /**
     * The framework re-creates fragments through the no-argument constructor, which is why status
     * is also stored in the arguments bundle.
     */
    public PosOrderFragment() {
    }

    /**
     * Keeps the state both in the field and in the arguments under "status", which onCreateView
     * reads back.
     */
    public PosOrderFragment(OrderState status) {
    	this.status = status;
    	Bundle args = new Bundle();
    	args.putSerializable("status", status);
    	setArguments(args);
	}
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // 加载布局
    	fragmentThis = this;
    	// Reading from the arguments rather than the field restores the state after the framework
    	// re-creates the fragment with the empty constructor.
    	status = (OrderState) getArguments().getSerializable("status");
        View v = inflater.inflate(R.layout.pos_order_fragment, container, false);
        context = this.getActivity();
        
        mListView = (XListView) v.findViewById(R.id.mListView);

        // initView has to run before refreshData, because the load task's onPostExecute notifies
        // the adapter that initView creates.
        imageLoader = ImageLoader.getInstance();
        initView();
        refreshData();
        
        
        return v;
    }
    
    
    /**
     * Each call starts a new load task, whose constructor shows the loading dialog at once on the
     * calling thread.
     */
    public void refreshData(){
    	new PosSellOrderAsyncTask().execute("");
    }
    

    private void initView() {
        
        adapter = new PictureAdapter();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images are cached on disk but not in memory, and decoded downsampled by a power of two
        // to save memory in the list.
        options = builder
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        mListView.setAdapter(adapter);
        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);
        mListView.setAdapter(adapter);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Only pull-to-refresh is enabled; the order query sends no paging parameters, so
        // load-more is switched off.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onRefresh() {
        mIsStart = true;
        refreshData();
        mListView.stopRefresh();

    }

    @Override
    public void onLoadMore() {
        mIsStart = false;
        mListView.stopLoadMore();
    }

    /**
     * Renders listItems as one of two row kinds: the empty-orders placeholder or an order row with
     * product details and action buttons.
     */
    class PictureAdapter extends BaseAdapter {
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

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            final CommonModel cmodel = listItems.get(position);
            // The placeholder row is inflated fresh and never tagged. If it is recycled into an
            // order row later, the null-tag check below inflates a proper order row instead.
            if(cmodel.isModelIsNull()){
                ViewHolder viewHolder = new ViewHolder();
                v = View.inflate(context, R.layout.null_item, null);
                TextView info_tv = (TextView) v.findViewById(R.id.info_tv);
                info_tv.setText("暂时没有订单！");
            }else{
                ViewHolder viewHolder;
                // Row 0 is inflated anew rather than reusing the recycled view.
                if (position == 0) {
                    v = null;
                }
                // A missing tag also marks a recycled placeholder row, which has no holder to
                // reuse.
                if (v == null || v.getTag() == null) {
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
                    viewHolder.logistics_tv = (TextView) v.findViewById(R.id.logistics_tv);
                    
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) v.getTag();
                }
                
                // The product catalogue is read from the application-wide store under
                // "PosProduct". The entry whose code equals the order's posType supplies the name,
                // description and image. It is also attached to the order through setObject, so
                // the pay click can use its name and description.
                CommonModel pos = (CommonModel) MyApplication.getInstance().get("PosProduct");
                if(pos!=null){
                    for(CommonModel posDetail : pos.getList()){
                        if(posDetail.getCode().equals(cmodel.getPosType())){
                            viewHolder.posName_tv.setText(posDetail.getName());
                            viewHolder.description.setText(posDetail.getDescription());
                            imageLoader.displayImage(posDetail.getProductUrl(), viewHolder.image, options);
                            cmodel.setObject(posDetail);
                            break;
                        }
                    }
                }
                
                
                // Buttons are rebuilt on every bind, so a recycled row shows the buttons for its
                // current order.
                initStatusBtn(cmodel,viewHolder.state_ll);
                
                // The label comes from the tab's state rather than the order, since the query
                // asked only for orders in that state.
                viewHolder.status_tv.setText(status.getName());
                viewHolder.price.setText("$"+cmodel.getPrice());
                viewHolder.laveCount.setText(cmodel.getCount());
                viewHolder.countMsg_tv.setText("合计:￥"+cmodel.getAmount());
                // The logistics code "BY" is replaced by a fixed label; any other value is shown
                // as the server sent it.
                if("BY".equals(cmodel.getLogistics())){
                    viewHolder.logistics_tv.setText("包邮");
                }else{
                    viewHolder.logistics_tv.setText(cmodel.getLogistics());
                }
                
            }
            return v;
        }

        class ViewHolder {
            TextView status_tv;
            TextView dianpu_tv;
            TextView posName_tv;
            TextView description;
            TextView price;
            TextView laveCount;
            TextView countMsg_tv;
            ImageView image;
            LinearLayout state_ll;
            TextView logistics_tv;
        }
    }

    /**
     * Appends to listItems instead of replacing it, so callers that want a fresh list clear it
     * first. For example, a reply with zero orders leaves listItems as [placeholder], getCount
     * returns 1, and the empty message is shown. A null list throws at da.size().
     */
    private void putInList(ArrayList<CommonModel> da) {
       
        url = new String[da.size()];
        for (CommonModel pd : da) {
            listItems.add(pd);
        }
        if(listItems.size()==0){
            CommonModel m = new CommonModel();
            m.setModelIsNull(true);
            listItems.add(m);
        }
    }
    
    /**
     * Message codes dispatched by alipayHandler: 1 carries the raw PayTask result string, and 2 is
     * shown as a check result.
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
                    // PayResult splits the raw string returned by PayTask into its status and
                    // result parts.
                    PayResult payResult = new PayResult((String) msg.obj);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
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
                    Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };
    
    
    /**
     * Builds one TextView per StatusBtnModel, styled by clickEable, and tags it with its model so
     * onClick knows the order and action. Example: a DELIVERED order gets a grey VIEW_LOGISTICS
     * button and a highlighted CONFIRM_RECEIPT button. Both get the listener, because clickEable
     * only changes colours.
     */
    public void initStatusBtn(CommonModel cmodel,LinearLayout ll){
        ll.removeAllViews();
        ArrayList<StatusBtnModel> eventList = getStatusBtnList(status, cmodel);
        for (int i = 0; i < eventList.size(); i++) {
            StatusBtnModel sm = eventList.get(i);
            TextView btn = new TextView(this.getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Padding and margins are given in dp and converted to pixels for the screen density.
            int dp5px = DensityUtils.dipTopx(this.getActivity(), 5);
            int dp10px = DensityUtils.dipTopx(this.getActivity(), 10);
            int dp15px = DensityUtils.dipTopx(this.getActivity(), 15);
            btn.setPadding(dp15px, dp5px, dp15px, dp5px);
            params.setMargins(dp10px, 0, 0, 0);
            btn.setLayoutParams(params);
            btn.setGravity(Gravity.CENTER);
            btn.setBackgroundColor(0xe6e6e6);
            btn.setText(sm.orderEvent.getName());
            
            if(sm.clickEable){
                btn.setBackgroundResource(R.drawable.huangse_kuang);
                btn.setTextColor(0xFFFC6746);
            }else{
                btn.setBackgroundResource(R.drawable.huise_kuang);
                btn.setTextColor(0xFFe5e5e5);
            }
            
            ll.addView(btn);
            
            btn.setPadding(dp15px, dp5px, dp15px, dp5px);
            // addView converted the FrameLayout params into LinearLayout.LayoutParams, so this
            // cast holds; the margin is then applied to the converted params.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
            lp.setMargins(dp10px, 0, 0, 0);
            btn.setLayoutParams(lp);
            btn.setTag(sm);
            btn.setOnClickListener(fragmentThis);
            
        }
    }
    

    
    //商品列表按钮点击事件
    public void onClick(View v) {
        // Row buttons carry a StatusBtnModel tag. Views without one, such as the comment dialog's
        // submit button, are routed by id instead.
        StatusBtnModel smodel = (StatusBtnModel) v.getTag();
        if(smodel==null){
            switch (v.getId()) {
            case R.id.comment_submit:
                // An empty comment only shows a toast; the dialog stays open so the text can be
                // entered.
                if("".equals(commentDialog.comment_et.getText().toString()))
                    Toast.makeText(getActivity(), "请输入您的评价！", Toast.LENGTH_SHORT).show();
                else{
                    commentDialog.dismiss();
                    taskType = 0;
                    // Arguments are the interface name, order number and comment text, read as
                    // params[0], params[1] and params[2] in GetDataAsyncTask.
                    new GetDataAsyncTask().execute("confirmPosSellOrder",currSModel.cmodel.getOrderNo(),commentDialog.comment_et.getText().toString());
                }
                break;
            default:
                break;
            }
        }else{
            currSModel = smodel;
            switch (smodel.orderEvent) {
            case ORDER_PAY:
                CommonModel cm = smodel.cmodel;
                // When the row never matched a catalogue entry, getObject is null, so a fixed
                // product name and an empty description are used.
                final String payAmount = cm.getPayAmount();
                CommonModel posDetail = (CommonModel) cm.getObject();
                String pname = "设备";
                String pdescription = "";
                if(posDetail!=null){
                    pname = posDetail.getName();
                    pdescription = posDetail.getDescription();
                }
                
                // The order string is built from the order number, product name, description,
                // amount and notify URL, then signed as a whole.
                String orderInfo = AlipayUtils.getOrderInfo(cm.getOrderNo(), pname, pdescription, payAmount,cm.getNotifyUrl());
                
                // 对订单做签名
                String sign = AlipayUtils.sign(orderInfo);
                try {
                    // 仅需对sign 做URL编码
                    sign = URLEncoder.encode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the raw signature is kept and used in payInfo.
                    e.printStackTrace();
                }

                // 完整的符合支付宝参数规范的订单信息
                final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayUtils.getSignType();

                // pay() blocks until the payment screen returns. The result is therefore sent as
                // an SDK_PAY_FLAG message for alipayHandler to show on its own thread.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(getActivity());
                        // 调用支付接口，获取支付结果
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
                // The dialog's submit button gets this fragment as its listener, and onClick
                // handles it in the id-based branch for views without a StatusBtnModel tag.
                commentDialog = new CommentDialog(getActivity());
                commentDialog.comment_submit.setOnClickListener(this);
                
                break;
            default:
                break;
            }
        }
    }
	
	/**
	 * Loads the tab's orders. The constructor shows the loading dialog before execute, and
	 * doInBackground sends the customer number and the state code. A failed request shows "数据错误"
	 * on the UI thread and returns "".
	 */
	public class PosSellOrderAsyncTask extends AsyncTask<String, Void, String> {
	    public PosSellOrderAsyncTask(){
	        MyToast.showDialog(getActivity(), "loading......", R.layout.mydialog_network_load);
	    }
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String encrypt = "";
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("customerNo", MyApplication.getInstance().customerno);
			requestData.put("status", status.getStatus());
			try {
				HttpPostUtil httpPostUtil = new HttpPostUtil(HttpMethod.GET,"posSellOrderQuery");
				RequestParamsUtil.genRequestData(httpPostUtil, requestData);
				encrypt = httpPostUtil.doSend();
				
			} catch (Exception e) {
				e.printStackTrace();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.dismissDialog();
						Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_LONG).show();
					}
				});
			}

			return encrypt;
		}

		@Override
		protected void onPostExecute(String result) {
			MyToast.dismissDialog();
			// This toast does not stop processing; the reply still goes to the parser below, and
			// the branches that follow depend on what json2T returns.
			if(result==null||result.isEmpty())
				Toast.makeText(getActivity(), "检查网络重新登陆", Toast.LENGTH_LONG).show();

			ResultData r = JacsonUtils.json2T(result, ResultData.class);
			// An unparsable reply replaces the list with the single placeholder row.
			if(r == null){
				Toast.makeText(getActivity(), "系统忙！", Toast.LENGTH_LONG).show();
				MyToast.dismissDialog();
				listItems.clear();
                CommonModel m = new CommonModel();
                m.setModelIsNull(true);
                listItems.add(m);
				adapter.notifyDataSetChanged();
			}else{
				// Only response code "00" is unpacked: parseResponseData yields JSON whose
				// CommonModel list holds the orders. Any exception in this step is caught and
				// ignored, leaving listItems as it was left at that point.
				if("00".equals(r.getResponseCode())){
					String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
					MyToast.dismissDialog();
					 try{
					      CommonModel ai = JacsonUtils.json2T(reqData,CommonModel.class);
					      // Cleared first because putInList appends.
					      listItems.clear();
	                      ArrayList<CommonModel> details = ai.getList();
	                      putInList(details);
	                      adapter.notifyDataSetChanged();
					 }catch(Exception ex){
					     
					 }
				}else{
					// Any other response code shows the empty-orders row.
					listItems.clear();
	                CommonModel m = new CommonModel();
	                m.setModelIsNull(true);
	                listItems.add(m);
					adapter.notifyDataSetChanged();
				}
			}		
		}
	}
		
	/**
	 * Sends the confirm-receipt request with the comment. params are [interface name, order
	 * number, comment], and the constructor shows a loading dialog before execute.
	 */
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
	    public GetDataAsyncTask(){
	        MyToast.showDialog(getActivity(), "数据加载中～", R.layout.mydialog_network_load);
	    }
		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(String... params) {
			try {
				String requestInterface="", encrypt = "";
				Map<String, Object> requestData = new HashMap<String, Object>();
                // For any taskType other than 0, encrypt stays "", so onPostExecute shows the
                // network toast.
                if (taskType == 0) {
                    requestData.put("customerNo", MyApplication.getInstance().customerno);
                    requestData.put("orderNo", params[1]);
                    requestData.put("evaluate", params[2]);
                    requestInterface = params[0];
                    HttpPostUtil httPostUtil = new HttpPostUtil(HttpMethod.GET, requestInterface);
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    encrypt = httPostUtil.doSend();
                }
				return encrypt;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
		    // An empty reply, from a failed request or no request, ends here after closing the
		    // dialog.
		    if(result==null||result.isEmpty()){
		        Toast.makeText(getActivity(), "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
                return;
            }
			try {
				MyToast.dismissDialog();
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				// On "00", the host is asked to call setChoiceItem(3) and select btnTab004. If the
				// host is not a PosEquipmentOrderActivity, the cast throws and the inner catch
				// ignores it.
				if ("00".equals(r.getResponseCode())) {
					RequestParamsUtil.parseResponseData(r.getResponseData());
					
                    if(taskType == 0){ //确认收货
                        try{
                            PosEquipmentOrderActivity pActivity = (PosEquipmentOrderActivity)PosOrderFragment.this.getActivity();
                            pActivity.setChoiceItem(3);
                            pActivity.setTabSelected(pActivity.btnTab004);
                        }catch(Exception ex){
                        }
                    }
					
					
					MyToast.dismissDialog();
					
				}
            } catch (Exception e) {
                // Any parse failure, including a null ResultData, closes the dialog and reports a
                // JSON format error.
                MyToast.dismissDialog();
                Toast.makeText(getActivity(), "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
            }
				
		}
	}
	
	/**
	 * Pairs an order with one action button; clickEable picks the highlighted or grey style in
	 * initStatusBtn.
	 */
	class StatusBtnModel{
	    public CommonModel cmodel;
	    public OrderEvent orderEvent;
	    public boolean clickEable;
	    
	    public StatusBtnModel(CommonModel cmodel,OrderEvent orderEvent,boolean clickEable) {
            this.cmodel = cmodel;
            this.orderEvent = orderEvent;
            this.clickEable = clickEable;
        }
	    
	    
	}	
	/**
	 * Maps a state to its buttons in display order. WAIT_PAY gives [ORDER_CANCEL grey, ORDER_PAY
	 * highlighted], PAY_SUCCESS gives [VIEW_LOGISTICS], DELIVERED gives [VIEW_LOGISTICS,
	 * CONFIRM_RECEIPT highlighted], and COMPLETED gives [ASK_EXCHANGE]. Any other state gets an
	 * empty list, so the row has no buttons.
	 */
	public ArrayList<StatusBtnModel> getStatusBtnList(OrderState currOrderState,CommonModel cmodel){
	    ArrayList<StatusBtnModel> list = new ArrayList<StatusBtnModel>();
	    switch (currOrderState) {
            case WAIT_PAY:
                list.add(new StatusBtnModel(cmodel,OrderEvent.ORDER_CANCEL,false));
                list.add(new StatusBtnModel(cmodel,OrderEvent.ORDER_PAY,true));
                
                break;
            case PAY_SUCCESS:
                list.add(new StatusBtnModel(cmodel,OrderEvent.VIEW_LOGISTICS,false));
                break;
            case DELIVERED:
                list.add(new StatusBtnModel(cmodel,OrderEvent.VIEW_LOGISTICS,false));
                list.add(new StatusBtnModel(cmodel,OrderEvent.CONFIRM_RECEIPT,true));
                break;
            case COMPLETED:
                list.add(new StatusBtnModel(cmodel,OrderEvent.ASK_EXCHANGE,false));
                break;

            default:
                break;
        }
	    return list;
	}
	/**
	 * Runs a request for any interface name and parameter map supplied by the caller, then feeds
	 * the returned order list into the adapter.
	 */
	public class OrderEventAsyncTask extends AsyncTask<String, Void, String> {
	    private String transInterface;
	    private Map<String, Object> parameter;
	    private OrderEvent orderEvent;
	    public OrderEventAsyncTask(OrderEvent orderEvent,String transInterface,Map<String, Object> parameter){
	        this.parameter = parameter;
	        this.transInterface = transInterface;
	        this.orderEvent = orderEvent;
	        MyToast.showDialog(getActivity(), "loading......", R.layout.mydialog_network_load);
	    }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String encrypt = "";
            try {
                // Same request path as the load task, but the interface and parameters come from
                // the constructor instead of being built here.
                HttpPostUtil httpPostUtil = new HttpPostUtil(HttpMethod.GET,transInterface);
                RequestParamsUtil.genRequestData(httpPostUtil, parameter);
                encrypt = httpPostUtil.doSend();
                
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.dismissDialog();
                        Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return encrypt;
        }

        @Override
        protected void onPostExecute(String result) {
            MyToast.dismissDialog();
            if(result==null||result.isEmpty())
                Toast.makeText(getActivity(), "检查网络重新登陆", Toast.LENGTH_LONG).show();

            ResultData r = JacsonUtils.json2T(result, ResultData.class);
            // Unlike the load task, an unparsable reply only shows a toast and leaves listItems
            // unchanged.
            if(r == null){
                Toast.makeText(getActivity(), "系统忙！", Toast.LENGTH_LONG).show();
                MyToast.dismissDialog();
            }else{
                if("00".equals(r.getResponseCode())){
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    MyToast.dismissDialog();
                     CommonModel ai = JacsonUtils.json2T(reqData,CommonModel.class);

                      // Nothing is cleared here, so putInList appends the returned orders after
                      // the rows already in listItems.
                      ArrayList<CommonModel> details = ai.getList();
                      putInList(details);
                      adapter.notifyDataSetChanged();
                }else{
                    // A response code other than "00" replaces the list with the empty-orders
                    // placeholder.
                    listItems.clear();
                    CommonModel m = new CommonModel();
                    m.setModelIsNull(true);
                    listItems.add(m);
                    adapter.notifyDataSetChanged();
                }
            }       
        }
    }

}
