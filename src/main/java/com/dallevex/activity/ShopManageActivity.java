/*
 * Runs a merchant management screen that shows receipt limits, a credit-score gauge, the
 * settlement card, withdrawal rules and three automatic-settlement switches. onCreate binds the
 * views, then init() and initView() build the tabs, the gauge and the click listeners, and then it
 * starts one shopInfo request and four withdrawRuleInfo requests whose replies fill their views in
 * onPostExecute. Tapping a settlement image sends updateWithdrawRule through GetDataAsyncTask.
 * Only an accepted reply flips the matching t0_click/t1_click/d0_click flag and calls check(),
 * which redraws all three images from those flags. The flags start false, so the first tap on each
 * requests AUTO_PERIOD.
 */
package com.dallevex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResourceReader;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.DensityUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.common.utils.StringUtils;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.BankMessage;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.model.message.Operator;
import com.dallevex.model.message.OperatorLogin;
import com.dallevex.model.message.ShopInfo;
import com.dallevex.model.message.WithdrawRuleInfo;
import com.zcw.togglebutton.sample.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家管理
 */
public class ShopManageActivity extends AllBaseActivity implements View.OnClickListener {
    // 选项卡容器
    private LinearLayout layout_tab;
    // t0,t1 点击按钮
    boolean t1_click = false;
    /**
     * These flags track whether automatic settlement is on for T1, T0 and D0. They change only
     * after the server accepts an update, and they decide both the settlement type that the next
     * tap sends and the image that check() shows.
     */
    boolean t0_click = false;
    boolean d0_click = false;
    // 图标
    private Drawable selectedDrawable = null;
    // 2个不同的内容区域容器
    private LinearLayout layout_tab_content;
    // 内容区域容器1
    private LinearLayout layout_tab_content1;
    // 按钮 001
    private Button btnTab001;
    // 按钮 002
    private Button btnTab002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_manage_activity_layout);
        btnTab001 = (Button) findViewById(R.id.btnTab001);
        btnTab002 = (Button) findViewById(R.id.btnTab002);
        layout_tab_content = (LinearLayout) findViewById(R.id.layout_tab_content);
        layout_tab_content1 = (LinearLayout) findViewById(R.id.layout_tab_content1);
        // The tab buttons and layout_tab are looked up before init() runs, because init calls
        // setTabSelected, which walks layout_tab's children.
        layout_tab = (LinearLayout) findViewById(R.id.layout_tab);
        init();//进行控件显示控制
        initView();//进行按钮注册监听
        // The operator list stored in the session decides which receipt-limit rows appear. All
        // four rows are hidden first, then each operator reveals and fills the row for its pay
        // type code. With no login in the session or an empty list, the rows keep the visibility
        // they have in the layout.
        OperatorLogin ol = (OperatorLogin) AndroidSessionUtils.get("operatorLogin");
        if (ol != null && ol.getList().size() > 0) {
            Log.e("ol", "runnning_1");
            List<Operator> list = ol.getList();
            List<String> xe = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                Operator operator = list.get(i);
                String xeStr = "";
                xe.add(xeStr);
            }
            findViewById(R.id.shoukuan_1).setVisibility(View.GONE);
            findViewById(R.id.shoukuan_2).setVisibility(View.GONE);
            findViewById(R.id.shoukuan_3).setVisibility(View.GONE);
            findViewById(R.id.shoukuan_4).setVisibility(View.GONE);

            // The four checks are separate ifs on one code, so an operator fills at most one row.
            // If two operators share a code, the later one's max and limit amounts overwrite the
            // earlier one's.
            for (int i = 0; i < list.size(); i++) {
                Operator operator = list.get(i);
                if (operator.getPayTypesCode().equals("MG001")) {
                    findViewById(R.id.shoukuan_1).setVisibility(View.VISIBLE);
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv1), "微信收款");
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv1_damount), operator.getMaxAmount());
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv1_limit), operator.getLimitAmount());
                }
                if (operator.getPayTypesCode().equals("MG002")) {
                    findViewById(R.id.shoukuan_2).setVisibility(View.VISIBLE);
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv2), "会员小额收款");
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv2_damount), operator.getMaxAmount());
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv2_limit), operator.getLimitAmount());
                }
                if (operator.getPayTypesCode().equals("MG003")) {
                    findViewById(R.id.shoukuan_3).setVisibility(View.VISIBLE);
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv3), "会员大额收款");
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv3_damount), operator.getMaxAmount());
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv3_limit), operator.getLimitAmount());
                }
                if (operator.getPayTypesCode().equals("MG004")) {
                    findViewById(R.id.shoukuan_4).setVisibility(View.VISIBLE);
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv4), "非会员收款");
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv4_damount), operator.getMaxAmount());
                    CurrentAppOption.setViewString(findViewById(R.id.skxe_tv4_limit), operator.getLimitAmount());
                }
            }
        }
        // execute() queues these tasks on AsyncTask's default serial executor, so they run one
        // after another. Each GetTxRuleDataTask keeps its own accountType, and that value tells
        // its onPostExecute which row to fill.
        new GetDataTask().execute("");
        new GetTxRuleDataTask().execute(new String[]{"T1"});
        new GetTxRuleDataTask().execute(new String[]{"T0"});
        new GetTxRuleDataTask().execute(new String[]{"D0"});
        new GetTxRuleDataTask().execute(new String[]{"MEMBER"});
    }

    /**
     * Shows the credit score text, hides both tab panels, marks the first tab as selected and adds
     * the score gauge on top of the biaopan1 frame.
     */
    private void init() {
        //进度条按用户信用分数设置
        CustomerInfo customerInfo = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
        if (customerInfo != null) {
            CurrentAppOption.setViewString(findViewById(R.id.total), "" + customerInfo.getCustomerScore());
        }
        this.findViewById(R.id.layout_tab_content).setVisibility(View.GONE);
        this.findViewById(R.id.layout_tab_content1).setVisibility(View.GONE);
        // 设置按钮 1 变颜色
        setTabSelected(btnTab001);
        FrameLayout img = (FrameLayout) findViewById(R.id.biaopan1);
        FrameLayout.LayoutParams tparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tparams.gravity = Gravity.BOTTOM;
        tparams.topMargin = 30;

        // The gauge size comes straight from biaopan1's declared layout params. The ring stroke is
        // a seventh of the width, the track a tenth and the needle height a quarter of the height,
        // so 700×400 gives 100, 70 and 100.
        tparams.width = img.getLayoutParams().width;
        tparams.height = img.getLayoutParams().height;
        RoundProgressBar progressBar = new RoundProgressBar(this, tparams.width / 7, tparams.width / 10, img.getLayoutParams().height / 4);
        // The score is mapped onto the gauge's 0–270 scale, so a score of 500 gives 500*270/1000 =
        // 135, half the track. When customerInfo is null the call throws, and the catch keeps the
        // default of 30. Scores above 1000 are clamped to 270 by setProgress.
        int cor = 30;
        try {
            int sc = customerInfo.getCustomerScore();
            cor = sc * 270 / 1000;
        } catch (Exception e) {
        }
        progressBar.setProgress(cor);
        img.addView(progressBar, tparams);
    }

    /**
     * 按钮监听
     */
    private void initView() {
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        findViewById(R.id.bank_card_list_back_ground).setOnClickListener(this);
        findViewById(R.id.icon_home_main_page_scan).setOnClickListener(this);
        findViewById(R.id.jibietishen).setOnClickListener(this);
        btnTab001.setOnClickListener(this);
        btnTab002.setOnClickListener(this);
        // These images only start a request in onClick. Their picture changes later, in check(),
        // once the server has accepted the change.
        findViewById(R.id.fustore_t1_automatic_billing_image).setOnClickListener(this);
        findViewById(R.id.fustore_t0_automatic_billing_image).setOnClickListener(this);
        findViewById(R.id.fustore_d0_automatic_billing_image).setOnClickListener(this);

        // The toggle is forced on and made unclickable, so the user cannot switch it.
        ToggleButton toggleBtn = (ToggleButton) findViewById(R.id.toggleButton);
        toggleBtn.setToggleOn();
        toggleBtn.setClickable(false);
    }

    /**
     * Redraws every settlement image from its flag: dianpuxuanzhong when the flag is on and
     * dianpuweixuanding when it is off. The only call is after a successful update, so the images
     * show the last state the server confirmed.
     */
    private void check() {
        if (!t1_click) {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_t1_automatic_billing_image), R.drawable.dianpuweixuanding);
        } else {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_t1_automatic_billing_image), R.drawable.dianpuxuanzhong);
        }
        if (!t0_click) {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_t0_automatic_billing_image), R.drawable.dianpuweixuanding);
        } else {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_t0_automatic_billing_image), R.drawable.dianpuxuanzhong);
        }
        if (!d0_click) {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_d0_automatic_billing_image), R.drawable.dianpuweixuanding);
        } else {
            CurrentAppOption.setViewImage(findViewById(R.id.fustore_d0_automatic_billing_image), R.drawable.dianpuxuanzhong);
        }
    }

    /**
     * Draws a 270° gauge in three passes: a full circle in roundColor (transparent by default), a
     * translucent white track, and then a white arc whose sweep is progress out of max.
     */
    class RoundProgressBar extends View {
        private int needleHeight = 0;// 指针半径
        private Paint paint;
        private int roundColor; // 圆环颜色
        private int roundProgressColor;// 圆环进度颜色
        private int roundBackColor = Color.parseColor("#33FFFFFF");// 圆环底色
        private int textColor;// 中间进度百分比的字符串颜色
        private float textSize; // 中间进度百分比的字符串字体
        private float roundWidth;// 圆环宽度
        private int max;// 最大进度
        private int progress; // 当前进度
        private boolean textIsDisplayable; // 是否显示中间的进度
        /**
         * This is the stroke width of the translucent track, which is drawn separately from
         * roundWidth, the stroke of the progress arc.
         */
        private float roundBackground; // 圆环底色的宽度
        private int style;// 指定进度条的风格，空心或者实心
        public static final int STROKE = 0; // 圆环空心显示
        public static final int FILL = 1; // 圆环实心显示

        /**
         * rWidth becomes the progress arc stroke and rRound the track stroke. max starts at 270,
         * equal to the track sweep, so a progress value counts as degrees until setMax changes it.
         */
        public RoundProgressBar(Context context, float rWidth, float rRound, int needleHeight) {
            super(context);
            paint = new Paint();
            roundColor = Color.TRANSPARENT;
            roundProgressColor = Color.WHITE;
            textColor = Color.WHITE;
            textSize = 60;
            roundWidth = rWidth;
            roundBackground = rRound;
            max = 270;
            textIsDisplayable = true;
            style = STROKE;
            this.needleHeight = needleHeight;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Both coordinates of the centre come from the width, so the gauge sits in the top
            // square of the view. The radius is pulled in by half a stroke to keep the stroke
            // inside: width 700 and stroke 100 give centre 350 and radius 300.
            int centre = getWidth() / 2; // 获取圆心的x坐标
            int radius = (int) (centre - roundWidth / 2); // 圆环的半径
            paint.setColor(roundColor); // 设置圆环的颜色
            paint.setStyle(Paint.Style.STROKE); // 设置空心
            paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
            paint.setAntiAlias(true); // 消除锯齿
            canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

            RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

            paint.setColor(roundBackColor); // 设置圆环底色
            paint.setStyle(Paint.Style.STROKE); // 设置空心
            paint.setStrokeWidth(roundBackground); // 设置圆环的宽度
            paint.setAntiAlias(true); // 消除锯齿
            // drawArc angles run clockwise from three o'clock. A start of 135 is the lower left,
            // and the 270 sweep ends at 405, which is 45, the lower right, leaving the bottom
            // quarter open.
            canvas.drawArc(oval, 135, 270, false, paint); //270为圆环的弧线

            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
            int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
            paint.measureText(percent + "%"); // 测量字体宽度

            paint.setStrokeWidth(roundWidth); // 设置进度圆弧的宽度
            paint.setColor(roundProgressColor); // 设置进度的颜色
            // style is set to STROKE in the constructor, and the shown code never changes it, so
            // the FILL branch is reached only if style is reassigned.
            switch (style) {
                case STROKE:{
                    paint.setStyle(Paint.Style.STROKE);
                    // The sweep scales progress against the 270° track: max fills the whole track.
                    canvas.drawArc(oval, 135, progress * 270 / max, false, paint); //根据进度画圆弧
                    // The sweep uses integer arithmetic: progress 135 with max 270 sweeps
                    // 135*270/270 = 135 degrees, half the track.
                    break;
                }
                case FILL:{
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // With FILL_AND_STROKE and useCenter true the progress becomes a pie wedge. A
                    // progress of zero skips drawing entirely.
                    if(progress !=0)
                        canvas.drawArc(oval, 135, progress * 270 / max, true, paint); //根据进度画圆弧
                    break;
                }
            }
        }

        public synchronized int getMax() {
            return max;
        }

        /**
         * Rejects negative values only. Progress is not re-clamped and the view is not
         * invalidated, so a smaller max shows only at the next redraw.
         */
        public synchronized void setMax(int max) {
            if (max < 0) {
                throw new IllegalArgumentException("max not less than 0");
            }
            this.max = max;
        }

        public synchronized int getProgress() {
            return progress;
        }

        /**
         * A negative value throws. A value above max is clamped, so 300 with max 270 stores 270.
         * postInvalidate allows the call from any thread and schedules onDraw.
         */
        public synchronized void setProgress(int progress) {
            if (progress < 0) {
                throw new IllegalArgumentException("progress not less than 0");
            }
            if (progress > max) {
                progress = max;
            }
            if (progress <= max) {
                this.progress = progress;
                postInvalidate();
            }
        }

        public int getCricleColor() {
            return roundColor;
        }

        public void setCricleColor(int cricleColor) {
            this.roundColor = cricleColor;
        }

        public int getCricleProgressColor() {
            return roundProgressColor;
        }

        public void setCricleProgressColor(int cricleProgressColor) {
            this.roundProgressColor = cricleProgressColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public float getTextSize() {
            return textSize;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        public float getRoundWidth() {
            return roundWidth;
        }

        public void setRoundWidth(float roundWidth) {
            this.roundWidth = roundWidth;
        }

        /**
         * Rotates by 7200/max degrees, which is 26 after integer division for max 270. It then
         * subtracts the rotated vector (center/2, center/2) from (x, y) and returns the result as
         * {dx, dy}.
         */
        public float[] roteation(int center, int x, int y) {
            Matrix matrix = new Matrix();
            matrix.preRotate(7200 / max);
            float[] values = new float[10];
            matrix.getValues(values);
            float dx = x - center / 2 * values[0] - center / 2 * values[1];
            float dy = y - center / 2 * values[3] - center / 2 * values[4];
            return new float[]{dx, dy};
        }

        /**
         * Returns a height×height bitmap. A triangle of side height/2 is moved to (height/4,
         * height/2) and rotated about the bitmap centre by progress*360/max, so progress 135 with
         * max 270 gives 180°. A white disc spanning height/4 to height on both axes is then
         * painted over it.
         */
        public Bitmap getNeedle(int center, int height) {
            Matrix matrix = new Matrix();
            Paint paintBitmap = new Paint();// 抗锯齿的画笔
            paintBitmap.setAntiAlias(true);
            matrix.setTranslate(height / 2 - height / 4, height / 2);
            matrix.postRotate(progress * 360 / max, height / 2, height / 2);// 绕图片中心按进度旋转
            Bitmap bitmapNeedle = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_4444);// 指针图片
            Canvas canvasBitmap = new Canvas(bitmapNeedle);// 在bitmapNeedle上绘制的画布
            canvasBitmap.drawBitmap(getTrangle(0, height / 2), matrix, paintBitmap); // 把三角形指针画到 bitmap里面
            paintBitmap.setStyle(Paint.Style.FILL_AND_STROKE);
            paintBitmap.setColor(Color.WHITE); // 设置底盘的颜色
            canvasBitmap.drawOval(new RectF(height/4, height / 4, height, height), paintBitmap); // 画底盘

            return bitmapNeedle;
        }

        /**
         * Returns a height×height bitmap holding a white triangle whose top edge runs from (0,0)
         * to (height,0) and whose apex is at the bottom middle.
         */
        public Bitmap getTrangle(int center, int height) {
            Path path = new Path();
            path.reset();
            path.moveTo(0f, 0f); // 定义三角形的三个点
            path.lineTo((float) height, 0f);
            path.lineTo(height / 2, (float) height);
            path.close();// 使这些点构成封闭的多边形

            Paint paintBitmap = new Paint();// 抗锯齿的画笔
            paintBitmap.setAntiAlias(true);
            Bitmap bitmapTrangle = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_4444);
            Canvas canvasBitmap = new Canvas(bitmapTrangle);// 在bitmapTrangle上绘制的画布
            paintBitmap.setColor(Color.WHITE);
            paintBitmap.setAlpha(0); // 白色透明区域
            canvasBitmap.drawRect(0, 0, height, height, paintBitmap);
            paintBitmap.setColor(Color.WHITE);
            paintBitmap.setAlpha(255);
            paintBitmap.setStyle(Paint.Style.FILL_AND_STROKE);

            canvasBitmap.drawPath(path, paintBitmap);
            return bitmapTrangle;
        }

    }

    /**
     * 系统自动结算
     */
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        String type; // type 用于标识当前点击的是那个自动收款

        /**
         * The loading dialog opens in the constructor, so on the thread that creates the task.
         * Every branch of onPostExecute closes it again.
         */
        public GetDataAsyncTask() {
            MyToast.showDialog(ShopManageActivity.this, "数据加载中～", R.layout.mydialog_network_load);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            String responseStr = "";
            try {
                // The stored type is compared in onPostExecute with lowercase "t0"/"t1"/"d0". Only
                // those exact values flip a toggle; the account type sent is its upper case form.
                type = params[0];
                Map<String, Object> requestData = new HashMap<String, Object>();
                // Two parameters are required, the account type and the settleType. With fewer,
                // the lookup throws inside the try and the empty response ends in the
                // network-error toast.
                requestData.put("accountId", MyApplication.getInstance().accountid);
                requestData.put("accountType", params[0].toUpperCase());
                requestData.put("settleType", params[1]);
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "updateWithdrawRule");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                responseStr = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseStr;
        }

        @Override
        protected void onPostExecute(String responseStr) {
            if (responseStr != null && !responseStr.isEmpty()) {
                try {
                    ResultData r = JacsonUtils.json2T(responseStr, ResultData.class);
                    // Only code "00" changes state, by flipping the flag named by the stored type
                    // and redrawing. Any other code shows the server's responseInfo and leaves the
                    // flags alone.
                    if ("00".equals(r.getResponseCode())) {

                        RequestParamsUtil.parseResponseData(r.getResponseData());
                        MyToast.dismissDialog();
                        if (type != null && type.equals("t0")) {
                            t0_click = !t0_click;
                        }
                        if (type != null && type.equals("t1")) {
                            t1_click = !t1_click;
                        }
                        if (type != null && type.equals("d0")) {
                            d0_click = !d0_click;
                        }
                        check();

                    } else {
                        Toast.makeText(ShopManageActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                        MyToast.dismissDialog();
                    }
                } catch (Exception e) {
                    MyToast.dismissDialog();
                    Toast.makeText(ShopManageActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ShopManageActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
            }
        }
    }


    @Override
    public void onBackPressed() {
        CurrentAppOption.appDing();
        // super is not called; the screen closes through finish() after
        // CurrentAppOption.appDing().
        finish();
    }
    @Override
    public void onClick(View v) {
        // Every branch that starts another screen also finishes this one, so it is not kept on the
        // back stack.
        switch (v.getId()) {
            case R.id.mer_detial_back: {
                this.onBackPressed();
            }
            break;
            case R.id.bank_card_list_back_ground: {
                // The current username is passed along, with the ID number and phone when the
                // session holds customerInfo, and the screen finishes itself.
                Intent intent = new Intent(ShopManageActivity.this, AuthenticationShopBindAccountActivity.class);
                intent.putExtra("backActivity", "ShopManageActivity");
                intent.putExtra("username", MyApplication.getInstance().usernametext);
                CustomerInfo cm = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
                if (cm != null) {
                    intent.putExtra("useridentify", cm.getIdentityNo());
                    intent.putExtra("phoneNumber", cm.getPhoneNo());
                }
                intent.putExtra("title", "修改结算卡");
                startActivity(intent);
                finish();
            }
            break;
            case R.id.icon_home_main_page_scan: {
                startActivity(new Intent(this, Eq_manage.class));
                finish();
            }
            break;
            // 点击 001 按钮初始化（按钮颜色，和显示样式）
            case R.id.btnTab001: {
                findViewById(R.id.layout_tab_content).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_tab_content1).setVisibility(View.GONE);
                setTabSelected(btnTab001);
            }
            break;
            // 点击 002 按钮初始化（按钮颜色，和显示样式）
            case R.id.btnTab002: {
                findViewById(R.id.layout_tab_content1).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_tab_content).setVisibility(View.GONE);
                setTabSelected(btnTab002);
            }
            break;
            case R.id.jibietishen: {
                Intent intent = new Intent(this, ShopCreditInfoActivity.class);
                intent.putExtra("backActivity", "ShopManageActivity");
                startActivity(intent);
                finish();
            }
            break;
            // params[1] turns automatic settlement on while the flag is off and off while it is on.
            case R.id.fustore_t1_automatic_billing_image:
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

    @Override
    protected void onDestroy() {
        //在这设置相应的UI资源为空，如果需要的话
        if (selectedDrawable != null) {
            selectedDrawable.setCallback(null);
            selectedDrawable = null;
        }
        super.onDestroy();
    }


    /**
     * 设置选中的选项卡按钮，其他按钮取消选中
     *
     * @param btn
     */
    private void setTabSelected(Button btn) {
        // 设置button 有图标 就是绘制图标
        selectedDrawable = ResourceReader.readDrawable(this, R.drawable.orange);
        //获取屏幕尺寸
        int screenWidth = DensityUtils.getScreenSize(this)[0];
        int right = screenWidth / 3;
        // setCompoundDrawables uses the drawable's own bounds, so without setBounds the underline
        // would have no size.
        selectedDrawable.setBounds(0, 0, right, DensityUtils.dipTopx(this, 3));
        btn.setSelected(true);
        btn.setCompoundDrawables(null, null, null, selectedDrawable);
        int size = layout_tab.getChildCount();
        for (int i = 0; i < size; i++) {
            // Children are matched by id, and the cast below means every child of layout_tab must
            // be a Button. Each one other than btn loses its selection and its drawables.
            if (btn.getId() != layout_tab.getChildAt(i).getId()) {
                layout_tab.getChildAt(i).setSelected(false);
                ((Button) layout_tab.getChildAt(i)).setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Fetches shopInfo for the current customer number. On "00" it shows the card panel and fills
     * the bank icon, the bank-colored rounded background, the bank name, the card type and the
     * number masked by getShowPanStr6_4.
     */
    public class GetDataTask extends AsyncTask<String, Void, String> {
        String type;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            String responseStr = "";
            try {
                Map<String, Object> requestData = new HashMap<String, Object>();

                requestData.put("customerNo", MyApplication.getInstance().customerno);
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "shopInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                responseStr = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseStr;
        }

        @Override
        protected void onPostExecute(String responseStr) {
            if (responseStr != null && !responseStr.isEmpty()) {
                try {
                    ResultData r = JacsonUtils.json2T(responseStr, ResultData.class);
                    if ("00".equals(r.getResponseCode())) {
                        findViewById(R.id.fustore_debit_card_layout).setVisibility(View.VISIBLE);
                        String s = RequestParamsUtil.parseResponseData(r.getResponseData());
                        ShopInfo shopInfo = JacsonUtils.json2T(s, ShopInfo.class);
                        DrawableProvider provider = new DrawableProvider(ShopManageActivity.this);
                        findViewById(R.id.bank_card_list_item_icon).setBackgroundResource(BankMessage.getBankIconImageResourceId(shopInfo.getBankCode()));

                        findViewById(R.id.bank_card_list_back_ground).setBackgroundDrawable(provider.getRoundRectAndColor(" ", BankMessage.getBankGroundColor(shopInfo.getBankCode())));

                        CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_name), BankMessage.getBankCardText(shopInfo.getBankCode(), shopInfo.getBankName()));
                        CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_type), "储蓄卡");
                        CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_number), StringUtils.getShowPanStr6_4(shopInfo.getBankNo()));
                    } else {
                        // A non-"00" reply hides the card panel. Parse errors are swallowed, and
                        // an empty reply leaves the panel as it is in the layout.
                        findViewById(R.id.fustore_debit_card_layout).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Fetches the withdrawal rule for one account type and writes the amount range and daily count
     * into the row for that type. Unknown types, non-"00" codes and errors leave the rows
     * unchanged.
     */
    public class GetTxRuleDataTask extends AsyncTask<String, Void, String> {
        String accountType;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            String responseStr = "";
            try {
                // The type is stored before the request, so the onPostExecute that follows
                // doInBackground reads the same value when it chooses a row.
                accountType = params[0];
                Map<String, Object> requestData = new HashMap<String, Object>();

                requestData.put("accountId", MyApplication.getInstance().accountid);
                requestData.put("accountType", accountType);
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "withdrawRuleInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                responseStr = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseStr;
        }

        @Override
        protected void onPostExecute(String responseStr) {
            if (responseStr != null && !responseStr.isEmpty()) {
                try {
                    ResultData r = JacsonUtils.json2T(responseStr, ResultData.class);
                    if ("00".equals(r.getResponseCode())) {
                        String str = RequestParamsUtil.parseResponseData(r.getResponseData());
                        WithdrawRuleInfo wri = JacsonUtils.json2T(str, WithdrawRuleInfo.class);
                        if ("T1".equals(accountType)) {
                            // Both amounts are truncated to int before they are joined, so 10.5
                            // and 50000.0 display as "10-50000".
                            CurrentAppOption.setViewString(findViewById(R.id.jsxe_tv1_db), (int) wri.getMinAmount() + "-" + (int) wri.getMaxAmount());
                            CurrentAppOption.setViewString(findViewById(R.id.jsxe_tv1_dr), wri.getDayMaxCount() + "");
                        } else if ("T0".equals(accountType)) {
                            CurrentAppOption.setViewString(findViewById(R.id.jsxe_tv2_db), (int) wri.getMinAmount() + "-" + (int) wri.getMaxAmount());
                            CurrentAppOption.setViewString(findViewById(R.id.jsxe_tv2_dr), wri.getDayMaxCount() + "");
                        } else if ("D0".equals(accountType)) {
                            CurrentAppOption.setViewString(findViewById(R.id.jsxe_tv3_db), (int) wri.getMinAmount() + "-" + (int) wri.getMaxAmount());
                            CurrentAppOption.setViewString(findViewById(R.id.jsxe_tv3_dr), wri.getDayMaxCount() + "");
                        } else if ("MEMBER".equals(accountType)) {
                            CurrentAppOption.setViewString(findViewById(R.id.jsxe_tv4_db), (int) wri.getMinAmount() + "-" + (int) wri.getMaxAmount());
                            CurrentAppOption.setViewString(findViewById(R.id.jsxe_tv4_dr), wri.getDayMaxCount() + "");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
