/*
 * The fragment is the home screen's tile page, and every tap is gated on the customer and operator
 * objects kept in the session. onResume starts two background refreshes. GetBindState sets the
 * operator's bind flag in place, and GetIdAuthState replaces the stored customer. onClick reads
 * both objects on each tap and does one of three things: it opens an authentication or binding
 * screen, shows a dialog through showMessageWindows, or dispatches by view id. For two tiles whose
 * customer is waiting for audit, GetDataAsyncTask queries the server again and posts the result to
 * handler, tagged with the tile's code.
 */
package com.dallevex.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dallevex.R;
import com.dallevex.activity.AuthenticationDetailedActivity;
import com.dallevex.activity.AuthenticationShopBindAccountActivity;
import com.dallevex.activity.AuthenticationShopIdActivity;
import com.dallevex.activity.HomePageFragmentActivity;
import com.dallevex.activity.MemberCardQueryActivity;
import com.dallevex.activity.MoneyBagActivity;
import com.dallevex.activity.PanicBuying;
import com.dallevex.activity.ShopManageActivity;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.model.message.OperatorLogin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Swipe_swipeFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView by casting the host activity, so the fragment must be attached to
     * HomePageFragmentActivity. Its mainFinish is called after most screen changes.
     */
    private HomePageFragmentActivity context;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds the dialog most recently built by showMessageWindows, and the button listeners dismiss
     * it through this field.
     */
    private AlertView mAlertView;
    private DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View v = inflater.inflate(R.layout.swipe_swipe_fragment, container, false);
        context = ((HomePageFragmentActivity) getActivity());
        // All nine views share one listener. Only the final branch of onClick tells them apart by
        // id, and every earlier gate applies to any of them.
        v.findViewById(R.id.shop_manager_iv).setOnClickListener(this);
        v.findViewById(R.id.shuaka_iv).setOnClickListener(this);
        v.findViewById(R.id.zhanggui_iv).setOnClickListener(this);
        v.findViewById(R.id.add_card).setOnClickListener(this);
        v.findViewById(R.id.moudle_banka).setOnClickListener(this);
        v.findViewById(R.id.moudle_kabao).setOnClickListener(this);
        v.findViewById(R.id.moudle_otherdaikuan).setOnClickListener(this);
        v.findViewById(R.id.moudle_renpindai).setOnClickListener(this);
        v.findViewById(R.id.home_main_page_fragment_login_head_img).setOnClickListener(this);

        initViews(v);
        return v;
    }

    private void initViews(View view) {
        CurrentAppOption.setViewImage(view.findViewById(R.id.home_main_page_fragment_login_head_img), R.drawable.touxiang);
        CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_fragment_login_head_img), 60, 60, null, new int[]{0, 0, 0, 0});
        DrawableProvider drawableprovider = new DrawableProvider(getActivity());
        // A round drawable with blank text, in a translucent white, serves as the backing view.
        // Its design size of 64 is 4 more than the head image's 60.
        CurrentAppOption.setViewImage(view.findViewById(R.id.home_main_page_fragment_login_head_back), drawableprovider.getRoundAndColor(" ", Color.parseColor("#77FFFFFF")));
        CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_fragment_login_head_back), 64, 64, null, new int[]{0, 0, 0, 0});
        CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_head_back_ground), 272, 0, null, null);
        // RGB_565 stores 2 bytes per pixel with no alpha, and the displayer rounds corners with a
        // radius of 90. Caching in memory and on disk lets the image show again without a new
        // fetch when the view is rebuilt.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();
        // The load is skipped for a null or empty URL, so the default image stays.
        if (MyApplication.getInstance().url != null && MyApplication.getInstance().url.length() > 0) {
            CurrentAppOption.displayURL((ImageView) view.findViewById(R.id.home_main_page_fragment_login_head_img), imageLoader, options,
                    MyApplication.getInstance().url);
        }
    }

    @Override
    public void onResume() {
        // Both tasks run in the background, so a tap that comes right after resume may still see
        // the old session values. On AsyncTask's default serial executor, GetBindState finishes
        // before GetIdAuthState starts.
        super.onResume();

        //判断是否绑定结算卡
        new GetBindState().execute("");
        //判断绑定身份证

        new GetIdAuthState().execute("");
    }


    @Override
    public void onClick(View v) {
        // Both objects are read again on every tap, so updates made by the background tasks apply
        // from the next tap on.
        CustomerInfo info = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
        OperatorLogin ol = (OperatorLogin) AndroidSessionUtils.get("operatorLogin");
        // With no customer in the session, the tap is ignored entirely.
        if (info == null) {
            return;
        } else if ("Y".equals(ol.getIsBindAcc())) {
            if (info.getIsIdAuth().equals("N")) {
                Log.e("transfer", "1111");
                Intent intent = new Intent(context, AuthenticationDetailedActivity.class);
                intent.putExtra("backActivity", "HomePageFragmentActivity");
                startActivity(intent);
                // The host activity is closed after the next screen starts, so Back does not
                // return here.
                context.mainFinish();
                return;
            } else if (info.getIsIdAuth().equals("REJECT")) {
                // showMessageWindows builds the rejection dialog again, with the reason held now.
                showMessageWindows();
                return;
            }
        }
        // The checks run in a fixed order: shop authorization, then account binding, then customer
        // ID "N", then "REJECT". Only a tap that passes all four reaches the per-view switch.
        if (!("Y".equals(ol.getIsOpenAuth()))) {
            Intent intent = new Intent(context, AuthenticationShopIdActivity.class);
            startActivity(intent);
            context.mainFinish();
        } else if ("Y".equals(ol.getIsOpenAuth()) && !("BIND".equals(ol.getIsIdAuth())) && !("Y".equals(ol.getIsBindAcc()))) {
            Log.e("common", "running1");
            Intent intent = new Intent(context, AuthenticationShopBindAccountActivity.class);
            intent.putExtra("backActivity", "HomePageFragmentActivity");
            intent.putExtra("title", "绑定结算卡");
            startActivity(intent);
            context.mainFinish();
        } else if ("N".equals(info.getIsIdAuth())) {
            Log.e("common", "running0");
            Intent intent = new Intent(context, AuthenticationDetailedActivity.class);
            intent.putExtra("backActivity", "HomePageFragmentActivity");
            startActivity(intent);
            context.mainFinish();
        } else if ("REJECT".equals(info.getIsIdAuth())) {
            Log.e("common", "running2");
            showMessageWindows();
        } else {
            // Reached only when no gate fired. moudle_kabao and moudle_renpindai have no case, so
            // in this branch they do nothing.
            switch (v.getId()) {
                case R.id.home_main_page_fragment_login_head_img:
                    // The host is taken from the view's own context here, and open is called on
                    // its dl field.
                    HomePageFragmentActivity homeMain = (HomePageFragmentActivity) v.getContext();
                    homeMain.dl.open();
                    break;
                case R.id.moudle_banka:
                    Intent intent_banka = new Intent(context, PanicBuying.class);
                    // PanicBuying receives the address to load and the title as extras, one pair
                    // for each tile.
                    intent_banka.putExtra("load_url", HomePageFragmentActivity.BK_URL);
                    intent_banka.putExtra("title", "办卡");
                    startActivity(intent_banka);
                    break;
                case R.id.moudle_otherdaikuan:
                    Intent intent_other = new Intent(context, PanicBuying.class);
                    intent_other.putExtra("load_url", HomePageFragmentActivity.QTDK_URL);
                    intent_other.putExtra("title", "其他贷款");
                    startActivity(intent_other);
                    break;
                case R.id.shop_manager_iv:
                    startActivity(new Intent(context, ShopManageActivity.class));
                    context.mainFinish();
                    break;
                case R.id.shuaka_iv:
                    //进入页面判断认证状态
                    CustomerInfo info1 = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
                    if (info1 != null) {
                        if ("WAIT_AUDIT".equals(info1.getIsIdAuth())) {
                            new GetDataAsyncTask(22).execute("");
                        } else {
                            context.mainFinish();
                        }
                    }

                    break;
                case R.id.zhanggui_iv:
                    startActivity(new Intent(v.getContext(), MoneyBagActivity.class));
                    context.mainFinish();
                    break;
                case R.id.add_card:
                    CustomerInfo info3 = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
                    // A customer waiting for audit gets a server check tagged 33 first. Otherwise
                    // the member card query opens at once.
                    if ("WAIT_AUDIT".equals(info3.getIsIdAuth())) {
                        new GetDataAsyncTask(33).execute("");
                    } else {
                        Intent intent = new Intent(context, MemberCardQueryActivity.class);
                        startActivity(intent);
                        context.mainFinish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a fresh dialog from the current session state. It is called when a re-check did not
     * report "Y", and for a tap while the ID is rejected. For "WAIT_AUDIT" it only informs the
     * user; for "REJECT" it leads to the ID authentication screen after confirmation.
     */
    public void showMessageWindows() {
        CustomerInfo info = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
        // The choice depends only on the session customer's ID state, which GetDataAsyncTask may
        // have just replaced.
        if (info.getIsIdAuth().equals("WAIT_AUDIT")) {
            if (mAlertView != null) {
                mAlertView = null;
            }
            // The wait dialog only informs the user, and its one button just dismisses it.
            mAlertView = new AlertView("", "身份证审核中请稍候", null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                public void onItemClick(Object o, int position) {
                    mAlertView.dismiss();
                }
            });
        } else if (info.getIsIdAuth().equals("REJECT")) {
            if (mAlertView != null) {
                mAlertView = null;
            }
            // Concatenating with "" turns the reason into a String, and a null reason shows as the
            // text null.
            mAlertView = new AlertView("审核拒绝", "" + info.getRejectReason(), null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    mAlertView.dismiss();
                    Intent intent = new Intent(context, AuthenticationDetailedActivity.class);
                    intent.putExtra("backActivity", "HomePageFragmentActivity");
                    startActivity(intent);
                    context.mainFinish();
                }
            });
        } else if (info.getIsIdAuth().equals("Y")) {
            Log.e("getIsIdAuth", "YYYY");

        }

        // The dialog shown is whatever the field holds. For states that build none, that is any
        // earlier dialog still kept in the field.
        if (mAlertView != null) {
            mAlertView.show();
        }
    }

    /**
     * The field is created with the fragment on the main thread, so handleMessage runs there. what
     * carries the tile code set by GetDataAsyncTask. For 22, SUCCESS closes the host, and for 33
     * it opens the member card query. ERROR shows the dialog in both cases.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    // The dialog is built from the session customer, which onPostExecute updated
                    // before sending this message.
                    if ("ERROR".equals(msg.obj)) {
                        showMessageWindows();
                    } else if ("SUCCESS".equals(msg.obj)) {
                        context.mainFinish();
                    }
                    break;
                case 33:
                    if ("ERROR".equals(msg.obj)) {
                        showMessageWindows();
                    } else if ("SUCCESS".equals(msg.obj)) {
                        //跳转页面
                        Intent intent = new Intent(getActivity(), MemberCardQueryActivity.class);
                        startActivity(intent);
                        context.mainFinish();
                    }
                    break;
            }
        }
    };

    /**
     * Fetches customer info on resume and replaces the session copy when the response code is "00"
     * and the payload parses into a customer. Any other reply leaves the session as it was.
     */
    class GetIdAuthState extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Map<String, Object> requestData = new HashMap<String, Object>();
            // The only request field is the customer number kept by the application object.
            requestData.put("customerNo", MyApplication.getInstance().customerno);

            // Stays empty when the request throws, and onPostExecute then does nothing.
            String s = "";
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "customerInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);

                //请求获取商户信息
                s = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !result.isEmpty()) {
                // If the reply cannot be parsed into the response envelope, the session is left
                // untouched.
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                if (r == null) {
                    return;
                }
                // The inner payload is decoded first. isEmpty on it then decides, together with
                // the code and the parse result, whether to store it.
                String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                CustomerInfo info1 = JacsonUtils.json2T(reqData, CustomerInfo.class);
                Log.e("reqData_json", reqData);
                if ("00".equals(r.getResponseCode()) && !reqData.isEmpty() && info1 != null) {
                    CustomerInfo info = (CustomerInfo) AndroidSessionUtils.get("customerInfo"); //获取session中的信息
                    AndroidSessionUtils.put("customerInfo", info1);
                    try {
                        new JSONObject(reqData).getString("isIdAuth");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * Does all its work in doInBackground and has no onPostExecute. It changes the session's
     * operator object in place from the background thread. Code "00" with a non-empty payload sets
     * the bind flag to "Y", and "00" with an empty payload sets it to "N". Any other code leaves
     * it as it was.
     */
    class GetBindState extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("customerNo", MyApplication.getInstance().customerno);
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "settleAccountInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                String rs = httPostUtil.doSend();
                // Any exception in the request or parsing is caught below, so the bind flag keeps
                // its previous value.
                ResultData r = JacsonUtils.json2T(rs, ResultData.class);
                String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                OperatorLogin ol = (OperatorLogin) AndroidSessionUtils.get("operatorLogin");//获取session中的信息
                if ("00".equals(r.getResponseCode())) {
                    if (!reqData.isEmpty()) {
                        ol.setIsBindAcc("Y");
                        Log.e("qqq", ol.getIsBindAcc());
                    } else {
                        ol.setIsBindAcc("N");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

    }

    class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Copied into each message's what, so the handler knows which tile started the check.
         */
        int flag = 0;

        public GetDataAsyncTask(int flag) {
            this.flag = flag;
        }

        /**
         * 后台任务
         */
        @Override
        protected String doInBackground(String... params) {


            // Sends the same customer info request as GetIdAuthState.
            Map<String, Object> requestData = new HashMap<String, Object>();
            String s = "";
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "customerInfo");
                requestData.put("customerNo", MyApplication.getInstance().customerno);
                RequestParamsUtil.genRequestData(httPostUtil, requestData);

                //请求获取商户信息
                s = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return s;
        }


        /**
         * 后台处理结果
         */
        @Override
        protected void onPostExecute(String result) {
            // An empty result means the request failed or returned nothing. No message is sent
            // then, so the tap gets no visible response.
            if (result != null && !result.isEmpty()) {
                try {

                    ResultData r = JacsonUtils.json2T(result, ResultData.class);
                    Message message = new Message();
                    // A code other than "00" is reported as ERROR without touching the session.
                    if ("00".equals(r.getResponseCode())) {
                        String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                        CustomerInfo customerinfo = JacsonUtils.json2T(reqData, CustomerInfo.class);
                        // A parsed customer is stored before its state is tested, so
                        // showMessageWindows works from the fresh data; else the session keeps
                        // the one it had.
                        if (customerinfo != null) {
                            AndroidSessionUtils.put("customerInfo", customerinfo);
                        }

                        // Example: a fresh state of "WAIT_AUDIT" sends ERROR, and the handler
                        // shows the waiting dialog. A state of "Y" sends SUCCESS, and the tile's
                        // action runs.
                        if (customerinfo != null && "Y".equals(customerinfo.getIsIdAuth())) {
                            message.what = flag;
                            message.obj = "SUCCESS";
                            handler.sendMessage(message);
                        } else {
                            message.what = flag;
                            message.obj = "ERROR";
                            handler.sendMessage(message);
                        }
                    } else {
                        message.what = flag;
                        message.obj = "ERROR";
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
