/*
 * Collects a payment amount typed on a custom numeric keyboard, shows a Chinese-text rendering of
 * it below the field, and starts a payment or scan screen once the merchant's verification state
 * allows it. Key events in onKey and onPress rebuild the amount string in pay_result, and a
 * TextWatcher on that field rewrites daxie_tv after every change. onClick reads customerInfo and
 * operatorLogin from the session and redirects to verification, shop or account-binding screens
 * until every check passes. Only then does getsum validate the amount into num, which is passed on
 * to the next activity. onStart clears both the field and num each time the fragment becomes
 * visible.
 */
package com.dallevex.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.DecimalInputView;
import com.lx.helper.MyApplication;
import com.lx.helper.MyKeyboardView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dallevex.R;
import com.dallevex.activity.AuthenticationDetailedActivity;
import com.dallevex.activity.AuthenticationShopBindAccountActivity;
import com.dallevex.activity.AuthenticationShopIdActivity;
import com.dallevex.activity.HomePageFragmentActivity;
import com.dallevex.activity.ScanTwoCode;
import com.dallevex.activity.WeiXinTypeActivity;
import com.dallevex.common.MyToast;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.FigureAndChinese2Util;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.model.message.OperatorLogin;

public class PayFragment extends Fragment implements KeyboardView.OnKeyboardActionListener, View.OnClickListener {

    private MyKeyboardView keyboardView;
    private Keyboard mKeyboard;
    /**
     * Scratch copy of the field text, rebuilt from pay_result at every key event, so it never
     * holds state between presses.
     */
    private StringBuffer strBuffer = null;
    public DecimalInputView pay_result;
    private LinearLayout mScanLay;
    private LinearLayout mTwoCodeLay;
    private TextView daxie_tv;
    private String amountText;
    /**
     * Amount parsed by getsum and read by onClick; onStart resets it to 0.
     */
    private double num;
    /**
     * Host activity, cast directly, so this fragment must be attached to a
     * HomePageFragmentActivity or onCreateView throws ClassCastException.
     */
    private HomePageFragmentActivity context;
    /**
     * Held in a field so the dialog's own click listener can dismiss it.
     */
    private AlertView mAlertView;
    public DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pay_fragment_page_activity_main, null);
        context = (HomePageFragmentActivity) getActivity();
        CurrentAppOption.setViewString(v.findViewById(R.id.bar_title_text), "微信收款");
        CurrentAppOption.setViewImage(v.findViewById(R.id.home_main_page_fragment_login_head_img),R.drawable.touxiang);
        CurrentAppOption.fixViewSizeDesign(v.findViewById(R.id.home_main_page_fragment_login_head_img), 60, 60, null, new int[]{0, 0, 0, 0});
        pay_result = (DecimalInputView) v.findViewById(R.id.pay_result);
        mScanLay = (LinearLayout) v.findViewById(R.id.scan_lay);
        mTwoCodeLay = (LinearLayout) v.findViewById(R.id.two_code_lay);
        daxie_tv = (TextView)v.findViewById(R.id.daxie_tv);
        daxie_tv.setText("零元整");

        // Avatar loading options: cached in memory and on disk, decoded as RGB_565, and drawn with
        // rounded corners of radius 90.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90))   //设置用户头像显示方式
                .build();
        keyboardView = (MyKeyboardView) v.findViewById(R.id.keyboard_view);
        // Each key's code in this keyboard XML reaches onKey as primaryCode and is appended as a
        // character, so codes must be character values such as 48 for '0' and 46 for '.'.
        mKeyboard = new Keyboard(getActivity(), R.xml.priceinputkeyboard);
        keyboardView.setKeyboard(mKeyboard);
        keyboardView.setEnabled(true);
        // Disables the magnified key popup shown while a key is held.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        v.findViewById(R.id.bar_title_right_btn).setOnClickListener(this);
        v.findViewById(R.id.pay_wx_btn).setOnClickListener(this);
        v.findViewById(R.id.home_main_page_fragment_login_head_img).setOnClickListener(this);

        // Every setText from onKey or onPress triggers this watcher, which keeps daxie_tv in step
        // with the amount.
        pay_result.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

            @Override
            public void afterTextChanged(Editable s) {
                // Holds "零" when the integer part is just 0, so it is placed in front of the text
                // from FigureAndChinese2Util.m.
                String prefix="";
                // An empty field or exactly "0.00" falls through to the fixed "零元整" text.
                if(!pay_result.getText().toString().trim().equals("")&&!pay_result.getText().toString().trim().equals("0.00")){
                    int len = s.toString().length();
                    // split drops trailing empty strings, so "12." gives one element, ["12"],
                    // while "12.5" gives two.
                    String[] lastStr = s.toString().split("\\.");
                    // Last character, used to detect an amount that ends in a decimal point.
                    String str = s.toString().substring(len - 1, len);
                    if(s.toString().equals(".")){
                       // Turns a lone "." into "0."; this setText re-enters the watcher with the
                       // new text.
                       pay_result.setText("0.");
                    }else if(s.toString().equals("0")){
                        daxie_tv.setText("零元整");
                    }
                    else if(str.equals(".")&&lastStr.length==1){
                        if (s.toString().substring(0, len-1).equals("0")){
                            prefix="零";
                        }
                        daxie_tv.setText(prefix+FigureAndChinese2Util.m(s.toString().substring(0,len-1)));
                    }else if(lastStr.length==2&&lastStr[1].equals("0")){
                        if (lastStr[0].equals("0")){
                            prefix="零";
                        }
                        daxie_tv.setText(prefix+FigureAndChinese2Util.m(s.toString().substring(0,len-2)));
                    }else if(lastStr.length==2&&lastStr[1].equals("00")){
                        if (lastStr[0].equals("0")){
                            prefix="零";
                        }
                        daxie_tv.setText(prefix+FigureAndChinese2Util.m(s.toString().substring(0,len-3)));
                    }
                    else {
                        Log.e("after000", s.toString());
                        // Any other value is passed whole, e.g. "12.5"; "0.5" also gets the prefix
                        // because its integer part is "0".
                        if (lastStr.length==2&&lastStr[0].equals("0")){
                            prefix="零";
                        }
                        daxie_tv.setText(prefix+FigureAndChinese2Util.m(s.toString()));
                    }
                }else {
                    daxie_tv.setText("零元整");
                }

            }
        });
        // Replaces the default avatar set above only when the application holds a non-empty URL.
        if (MyApplication.getInstance().url!=null&&MyApplication.getInstance().url.length()>0){
            CurrentAppOption.displayURL(((ImageView) v.findViewById(R.id.home_main_page_fragment_login_head_img)), imageLoader, options, MyApplication.getInstance().url);
        }
        mScanLay.setOnClickListener(this);
        mTwoCodeLay.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so these two calls must come after it to
        // leave both layouts unclickable.
        mTwoCodeLay.setClickable(false);
        mScanLay.setClickable(false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        num = 0;
        // Clears any amount left from an earlier visit and shows 0.00 as a hint instead.
        if (pay_result.getText().toString().trim()!="0.00"){
            pay_result.setHint("0.00");
            pay_result.setText("");
        }
        Log.e("onStart", "running");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPress(int primaryCode) {
        // Deletes the last character as soon as the cancel key goes down; onKey excludes
        // KEYCODE_CANCEL from appending, so it only writes back the already shortened text.
        if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            strBuffer = new StringBuffer(pay_result.getText());
            if (strBuffer != null && strBuffer.length() > 0) {
                if (strBuffer.length() > 0) {
                    strBuffer.deleteCharAt(strBuffer.length() - 1);
                }
                pay_result.setText(strBuffer);
            }
        }

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        strBuffer = new StringBuffer(pay_result.getText());

        if (pay_result.getText().equals("0.00"))
            strBuffer = new StringBuffer("");
        // Delete and cancel keys append nothing, but the buffer is still written back below.
        if (primaryCode != Keyboard.KEYCODE_DELETE && primaryCode != Keyboard.KEYCODE_CANCEL) {
            //如果是小数类型的金额，需要只能输入小数点后2位数
            if (strBuffer.indexOf(".") != -1) {     //小数点存在，如果后面输入的不是小数点，则计算小数位数
                // Appends only while there are fewer than two decimals and the key is not a second
                // point: "12.3" plus 4 gives "12.34", then any further digit is ignored because 5
                // - 3 = 2.
                if (primaryCode != 46 && (strBuffer.length() - (strBuffer.indexOf(".") + 1)) != 2) {
                    strBuffer = strBuffer.append(Character.toString((char) primaryCode));
                }
            } else {    //小数点不存在，判断是不是已经输入了"0"
                // First key on an empty field: "5" stays "5", but "0" becomes "0." so the amount
                // cannot start with a bare zero followed by more digits.
                if (strBuffer.toString().equals("")) {
                    strBuffer = strBuffer.append(Character.toString((char) primaryCode));//如果第一个输入的是0，则自动补齐小数点
                    if (primaryCode == 48)
                        strBuffer = strBuffer.append(".");
                } else if (strBuffer.toString().equals("0")) {
                    if (primaryCode != 46)
                        strBuffer = strBuffer.append(".");
                    strBuffer = strBuffer.append(Character.toString((char) primaryCode));
                } else {
                    // With no point yet, any key is appended, including the point itself: "12"
                    // plus "." gives "12.".
                    strBuffer = strBuffer.append(Character.toString((char) primaryCode));
                }

            }
        }

        // Writing the buffer back fires the TextWatcher, which updates daxie_tv.
        pay_result.setText(strBuffer);

    }

    @Override
    public void onText(CharSequence text) {

    }


    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Parses the field into num and returns true only when 0 < num < 20000; "19999.99" passes,
     * while "0" and "20000" fail.
     */
    private boolean getsum() {

        amountText = pay_result.getText().toString();    //获得EdiTtext的值
        // Strips any currency sign before parsing.
        amountText = amountText.replaceAll("￥", "");
        Log.e("String", "//" + amountText);
        // When the field is empty, num keeps its previous value, which onStart set to 0.
        if (!amountText.equals("") && amountText != null) {
            num = Double.parseDouble(amountText);
        }
        if (num > 0 && num < 20000) {   //校验输入的金额是否合法

            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onClick(final View v) {
        // Both objects come from the session store; nothing happens on any click when customerInfo
        // is absent.
        final CustomerInfo info = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
        final OperatorLogin ol = (OperatorLogin) AndroidSessionUtils.get("operatorLogin");
        if(info !=null) {
            // With a bound account, identity status is checked first; each non-passing status ends
            // the click here.
            if ("Y".equals(ol.getIsBindAcc())) {    //已绑卡
                Log.e("身份证状态",info.getIsIdAuth());
                // "N" means identity is not yet submitted, so the user is sent to the identity
                // screen and the host is finished.
                if (info.getIsIdAuth().equals("N")) {
                    Log.e("transfer", "1111");
                    Intent intent = new Intent(context, AuthenticationDetailedActivity.class);
                    intent.putExtra("backActivity", "HomePageFragmentActivity");
                    startActivity(intent);
                    context.mainFinish();
                    return;

                } else if (info.getIsIdAuth().equals("REJECT")) {
                    //如果是拒绝  弹窗
                    if (mAlertView != null) {
                        mAlertView = null;
                    }
                    // A new dialog is built each time, showing the stored reject reason; its
                    // button leads to the identity screen.
                    mAlertView = new AlertView("审核拒绝", "" + info.getRejectReason(), null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            mAlertView.dismiss();
                            Intent intent = new Intent(context, AuthenticationDetailedActivity.class);
                            intent.putExtra("backActivity", "HomePageFragmentActivity");
                            startActivity(intent);
                            context.mainFinish();

                        }
                    });
                    mAlertView.show();
                    return;

                } else if (info.getIsIdAuth().equals("WAIT_AUDIT")) {
                    //如果是待审核

                    if (mAlertView != null) {
                        mAlertView = null;
                    }
                    // Waiting for review only shows a notice; dismissing it leaves the user on
                    // this page.
                    mAlertView = new AlertView("", "身份证审核中请稍候", null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            mAlertView.dismiss();
                        }
                    });
                    Log.e("mAlertView", "1212"+mAlertView);
                    mAlertView.show();
                    return;

                }
            }

            // Shop verification must be complete before anything else; otherwise the user is sent
            // to the shop identity screen.
            if ("Y".equals(ol.getIsOpenAuth())) {
                    /*完成认证流程*/    /*则进入认证模块 - 第一步：认证店铺*/
            } else {
                Intent intent = new Intent(context, AuthenticationShopIdActivity.class);
                startActivity(intent);
                context.mainFinish();
                return;
            }


            // Shop verified but no settlement account bound leads to the account-binding screen
            // titled "绑定结算卡".
            if ("Y".equals(ol.getIsOpenAuth()) && !"BIND".equals(ol.getIsIdAuth()) && !"Y".equals(ol.getIsBindAcc())) {      //去绑定结算账户
                Log.e("common", "running1");
                Intent intent = new Intent(context, AuthenticationShopBindAccountActivity.class);
                intent.putExtra("backActivity", "HomePageFragmentActivity");
                intent.putExtra("title", "绑定结算卡");
                startActivity(intent);
                context.mainFinish();
                return;
            }

            // These identity checks repeat the ones above for operators without a bound account,
            // so every path reaches the switch only after identity has passed.
            if ("N".equals(info.getIsIdAuth())) {             //身份证未识别
                Log.e("common", "running0");
                Intent intent = new Intent(context, AuthenticationDetailedActivity.class);
                intent.putExtra("backActivity", "HomePageFragmentActivity");
                startActivity(intent);
                context.mainFinish();
                return;
            } else if ("REJECT".equals(info.getIsIdAuth())) {              //身份证被驳回，弹窗提示

                Log.e("这里走没走", "running2");
                // Builds the dialog only when none is held; otherwise it shows the one already
                // stored in mAlertView.
                if (mAlertView == null) {
                    mAlertView = new AlertView("审核拒绝", "" + info.getRejectReason(), null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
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

                return;
            }
            // The title bar's right button has no case here, so after the checks it does nothing
            // further.
            switch (v.getId()) {
                case R.id.pay_wx_btn:
                    // The amount is sent as the string form of num, so "12.5" arrives as "12.5"
                    // and "12" as "12.0".
                    if (getsum()) {
                        Intent intent_pay = new Intent(getActivity(), WeiXinTypeActivity.class);
                        intent_pay.putExtra("amount", "" + num);
                        intent_pay.putExtra("payType", "MG001");
                        intent_pay.putExtra("flag", "wxpay");
                        AndroidSessionUtils.put("payActivity", "9");
                        startActivity(intent_pay);
                    } else {
                        MyToast.ShowTost(getActivity(), "请输入金额必须在0.01~20000.00之间");
                        pay_result.setHint("0.00");
                        pay_result.setTextColor(Color.parseColor("#000000"));
                    }
                    break;
                case R.id.home_main_page_fragment_login_head_img:
                    // Opens dl on the host activity, taken from the clicked view's context.
                    HomePageFragmentActivity homeMain = (HomePageFragmentActivity) v.getContext();
                    homeMain.dl.open();
                    break;
                case R.id.scan_lay:
                    if (getsum()) {

                        // Passes the raw field text rather than num and waits for a result with
                        // request code 0.
                        Intent intent = new Intent(getActivity(), ScanTwoCode.class);
                        intent.putExtra("money",pay_result.getText().toString());
                        startActivityForResult(intent, 0);
                        return;
                    } else {
                        MyToast.ShowTost(getActivity(), "请输入金额必须在0.01~20000.00之间");
                        return;
                    }
                case R.id.two_code_lay:
                    break;
            }

            //生成二维码
            if (v.getId() == R.id.two_code_lay) {
                // This QR-code path passes a fixed amount of "10" rather than the entered one.
                Intent intent = new Intent(getActivity(), WeiXinTypeActivity.class);
                intent.putExtra("flag", "twocode");
                intent.putExtra("amount", "10");
                intent.putExtra("payType", "MG001");
                startActivity(intent);
                return;
            }
        }
    }
}
