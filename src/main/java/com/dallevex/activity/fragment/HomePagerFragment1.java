/*
 * Runs the home tab of HomePageFragmentActivity: a banner of local images, a one-row grid of
 * promotion tiles, a rotating headline marquee and a product list fetched from the server. Two
 * worker threads post messages to mhandler: every 2 s one bumps flag so product rows switch
 * between price and model, and every 4 s the other moves the headline on. Pull-down waits 3 s and
 * then reloads the products, and pull-up reloads them at once. onResume refreshes the
 * settlement-account and ID-check state kept in the session. onClick reads that state to send a
 * tap either to a verification screen or to the tapped feature.
 */
package com.dallevex.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.LocalImageHolderView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.lx.helper.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dallevex.R;
import com.dallevex.activity.AuthenticationDetailedActivity;
import com.dallevex.activity.AuthenticationShopBindAccountActivity;
import com.dallevex.activity.AuthenticationShopIdActivity;
import com.dallevex.activity.HomePageFragmentActivity;
import com.dallevex.activity.LoginMGActivity;
import com.dallevex.activity.MemberCardQueryActivity;
import com.dallevex.activity.PanicBuying;
import com.dallevex.activity.PosEquipmentOrderActivity;
import com.dallevex.activity.PosOrderConfirmActivity;
import com.dallevex.activity.Shark_shark;
import com.dallevex.adapter.ActiveAdapter;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.common.utils.ViewUtil;
import com.dallevex.model.ActiveBean;
import com.dallevex.model.message.CommonModel;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.model.message.OperatorLogin;
import com.dallevex.view.UpMarqueeTextView;
import com.dallevex.ylistview.YListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host of the home tab. It is its own listener for grid item taps and for the menu, scan and
 * avatar clicks.
 */
public class HomePagerFragment1 extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private MyGridView activeGv;
    private HomePageFragmentActivity context;
    /**
     * Shared loader singleton, used both by the banner holders and by product rows for URL images.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * options shows the avatar with rounded corners, and optionsProduct loads product images; both
     * are built in init.
     */
    public DisplayImageOptions options, optionsProduct;
    private ArrayList<Integer> localImages = new ArrayList<Integer>();
    private ConvenientBanner convenientBanner;
    /**
     * Decoded once from product_1. Its pixel height sets the height of every product image in the
     * list.
     */
    private Bitmap bm;
    private ActiveAdapter activeAdapter;
    private ArrayList<ActiveBean> activeList = new ArrayList<ActiveBean>();
    /**
     * Paired by index with activeTitles. onCreateView loops over this array's length, so
     * activeTitles needs at least as many entries.
     */
    private int[] activeImages = new int[]{R.drawable.active_img1, R.drawable.active_img2,
            R.drawable.active_img3, R.drawable.active_img4};
    private String[] activeTitles = new String[]{"冰爽一夏", "3.8女神节", "聚“惠”集结", "新款上市"};
    /**
     * Raw result of splitting the host's newsTxt; news keeps only its non-empty entries.
     */
    private String[] huodongTitles;
    private UpMarqueeTextView mUpMarqueeTitle;
    private UpMarqueeTextView mUpMarqueeTv;
    /**
     * Position of the next headline for the 4 s rotation. It starts at 1 because takeNews already
     * shows news[0].
     */
    private int index = 1;
    private LinearLayout mSearch;
    /**
     * Product rows shared with MyListAdapter, which reads this list directly. GetDataAsyncTask
     * clears it and doProcressOrder refills it.
     */
    private ArrayList<CommonModel> produceList = new ArrayList<>();
    private ListView mProductLv;
    private LinearLayout mNoProduct;
    private MyListAdapter mShopProductAdapter;
    /**
     * Counter bumped by ThreadShow on its worker thread and read on the UI thread in case 1. Only
     * its parity matters to the adapter.
     */
    int flag = 0;
    private ArrayList<CommonModel> details;
    private AlertView mAlertView;
    private YListView mPullRefreshView;
    private OperatorLogin ol = null;
    /**
     * Non-empty headlines. Once takeNews fills this list it is never refilled, so later text in
     * newsTxt is ignored.
     */
    private ArrayList<String> news = new ArrayList<String>();
    private Thread showThread, showThread1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context must be set and the marquee views found before takeNews runs, because it reads
        // context.newsTxt and writes mUpMarqueeTitle.
        View v = inflater.inflate(R.layout.home_pager_fragment1, container, false);
        context = (HomePageFragmentActivity) getActivity();
        activeGv = (MyGridView) v.findViewById(R.id.active_gv);
        mUpMarqueeTv = (UpMarqueeTextView) v.findViewById(R.id.huodong_tv);
        mUpMarqueeTitle = (UpMarqueeTextView) v.findViewById(R.id.huodong_title);
        mSearch = (LinearLayout) v.findViewById(R.id.index_search);
        mProductLv = (ListView) v.findViewById(R.id.shangpin_lv);
        mNoProduct = (LinearLayout) v.findViewById(R.id.no_product_layout);
        mPullRefreshView = (YListView) v.findViewById(R.id.home_main_page_fragment_ylist);
        // bm has to exist before any product row is bound, since getView sizes images from its
        // height.
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.product_1);
        // This returns false if the host has not yet filled newsTxt; the 4 s handler tick calls
        // takeNews again until it succeeds.
        takeNews();

        // Keeps the existing paint flags out of account and sets only underline, so the marquee
        // label is underlined.
        mUpMarqueeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUpMarqueeTv.getPaint().setAntiAlias(true);

        // initView styles the header icons, and init then sizes the banner and may start the first
        // product fetch.
        initView(v);
        init(v);
        // Builds one tile per image, pairing image and title by index; with four of each the grid
        // gets four tiles.
        for (int i = 0; i < activeImages.length; i++) {
            activeList.add(new ActiveBean(activeImages[i], activeTitles[i]));
        }
        activeAdapter = new ActiveAdapter(context, activeList);
        activeGv.setAdapter(activeAdapter);
        // This must run after activeList is filled, because the grid width and column count come
        // from its size.
        getGridView();
        activeGv.setOnItemClickListener(this);
        v.findViewById(R.id.middle_menu_1).setOnClickListener(this);
        v.findViewById(R.id.middle_menu_2).setOnClickListener(this);
        v.findViewById(R.id.middle_menu_3).setOnClickListener(this);
        v.findViewById(R.id.middle_menu_4).setOnClickListener(this);
        v.findViewById(R.id.icon_home_main_page_scan).setOnClickListener(this);
        v.findViewById(R.id.home_main_page_fragment_login_head_img).setOnClickListener(this);
        // ThreadShow posts what=1 every 2 s and bumps flag; ThreadShow1 posts what=3 every 4 s.
        // Both loop until onDestroyView interrupts them and reach the UI only through mhandler.
        showThread = new Thread(new ThreadShow());
        showThread.start();
        showThread1 = new Thread(new ThreadShow1());
        showThread1.start();
        // The header refresh does not fetch from the worker thread. RefreshThread only sleeps and
        // posts what=2, and the fetch then starts on the UI thread.
        mPullRefreshView.setOnHeaderRefreshListener(new YListView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(YListView view) {
                Log.e("mPullRefreshView", "header");
                new Thread(new RefreshThread()).start();
            }
        });
        // The footer load sends the same query with no page parameter, so it replaces the list
        // with a full reload instead of appending.
        mPullRefreshView.setOnFooterLoadListener(new YListView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(YListView view) {
                Log.e("mPullRefreshView", "footer");
                new GetDataAsyncTask().execute("");
            }
        });
        // onResume starts this task as well, so on first display the customer info is requested
        // twice.
        new GetIdAuthState().execute("");
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each loop returns when sleep throws InterruptedException. If the interrupt lands between
        // sleeps, the interrupt flag stays set and the next sleep throws at once.
        showThread.interrupt();
        showThread1.interrupt();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both tasks write to session objects asynchronously, so an onClick that comes before they
        // finish still sees the older state.
        new GetBindState().execute("");
        new GetIdAuthState().execute("");
    }

    /**
     * Takes the headlines from the host's newsTxt, which its background download fills at any
     * time; true on the call that takes them.
     */
    private boolean takeNews() {
        // Returns false if headlines were already taken or the host has none yet. Either way, news
        // is left as it is.
        if (!news.isEmpty() || context.newsTxt == null) {
            return false;
        }
        // In the regex "[||]" the character class holds only '|', so the text is split at every
        // single bar. For example "A||B|" gives "A", "", "B", because Java drops the trailing
        // empty string.
        huodongTitles = context.newsTxt.split("[||]");
        for (int i = 0; i < huodongTitles.length; i++) {
            if (huodongTitles[i] != null && !huodongTitles[i].equals("")) {
                news.add(huodongTitles[i]);
            }
        }
        // If every piece was empty, news stays empty, so a later call can try again.
        if (news.isEmpty()) {
            return false;
        }
        mUpMarqueeTitle.setText(news.get(0));
        return true;
    }

    /**
     * One-shot delay for pull-down refresh. It keeps the 3 s wait off the UI thread and hands the
     * reload back through mhandler.
     */
    class RefreshThread implements Runnable {
        @Override
        public void run() {

            try {
                Thread.sleep(3000);
                Message msg = new Message();
                msg.what = 2;
                mhandler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ticker behind the price/model toggle on product rows. It posts what=1 and then increments
     * flag, so the handler reads whatever value flag holds when the message runs.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(2000);
                    Message msg = new Message();
                    msg.what = 1;
                    mhandler.sendMessage(msg);
                    flag++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }

        }
    }

    /**
     * Ticker behind the headline rotation; each what=3 message shows the next entry of news.
     */
    class ThreadShow1 implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(4000);
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }

        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the fragment. Messages from the worker threads are handled on that thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // No adapter exists until the first successful product fetch; until then the
                    // ticks do nothing.
                    if (mShopProductAdapter != null) {
                        mShopProductAdapter.setFlag(flag);
                    }
                    break;
                case 2:
                    new GetDataAsyncTask().execute("");
                    break;
                case 3:
                    // If takeNews has just loaded the headlines, news[0] is already showing and
                    // this tick ends. If news is still empty, the tick does nothing.
                    if (takeNews() || news.isEmpty()) {
                        break;
                    }
                    // This guard covers a first tick where index is 1 but only one headline
                    // exists: index is reset to 0 and news[0] is shown.
                    if (index >= news.size()) {
                        index = 0;
                    }
                    String text = news.get(index);
                    // Advance and wrap. With three headlines, index 1 shows news[1] and becomes 2;
                    // then news[2] is shown and index becomes 3, which is above 2, so it wraps to
                    // 0.
                    index++;
                    if (index > news.size() - 1) {
                        index = 0;
                    }
                    mUpMarqueeTitle.setText(text);
                    mUpMarqueeTv.setText("活动");
                    break;
                // In what=22 and what=33, msg.obj is a result string. On "ERROR" the verification
                // dialog is shown; on "SUCCESS" the host is closed, and for 33 the member card
                // screen is opened first.
                case 22:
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
                        Intent intent = new Intent(getActivity(), MemberCardQueryActivity.class);
                        startActivity(intent);
                        context.mainFinish();
                    }
                    break;
            }
        }
    };

    /**
     * Lays the promotion tiles out as one row with one column per tile. Widths in dp are scaled by
     * screen density: with four tiles at density 2.0, the grid is 4 × 112 × 2 = 896 px wide and
     * each column is 200 px.
     */
    protected void getGridView() {
        int columnWidth = 100;//每个item的宽度
        int horizontalSpacing = 6;//每个item的水平距离
        int size = activeList.size();//gridview里item的个数
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (110 + 2) * density);
        int newColumnWidth = (int) (columnWidth * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The 16 px right margin and the 6 px spacing below are passed as raw pixels, without
        // density scaling.
        params.setMargins(0, 0, 16, 0);
        activeGv.setLayoutParams(params);
        activeGv.setColumnWidth(newColumnWidth);
        activeGv.setHorizontalSpacing(horizontalSpacing);
        activeGv.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        activeGv.setNumColumns(size);
    }

    /**
     * Styles the header. The avatar placeholder gets a translucent white round backing that is set
     * 4 units larger each way (64 against 60), and the scan icon gets its own size and margins.
     */
    private void initView(View view) {
        CurrentAppOption.setViewImage(view.findViewById(R.id.home_main_page_fragment_login_head_img), R.drawable.touxiang);
        CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_fragment_login_head_img), 60, 60, null, new int[]{0, 0, 0, 0});
        DrawableProvider drawableprovider = new DrawableProvider(getActivity());
        CurrentAppOption.setViewImage(view.findViewById(R.id.home_main_page_fragment_login_head_back), drawableprovider.getRoundAndColor(" ", Color.parseColor("#77FFFFFF")));
        CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_fragment_login_head_back), 64, 64, null, new int[]{0, 0, 0, 0});
        CurrentAppOption.setViewImage(
                view.findViewById(R.id.icon_home_main_page_scan),
                R.drawable.goumaitubiao);
        CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.icon_home_main_page_scan), 45, 45, null, new int[]{0, 20, 24, 0});
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4, with no alpha channel. The product options
     * use power-of-two subsampling to shrink large images when they are decoded.
     */
    private void init(View view) {
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90)).build();
        optionsProduct = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        localImages.add(R.drawable.banner1);
        localImages.add(R.drawable.banner2);
        localImages.add(R.drawable.banner3);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.home_main_page_fragment_gridview_convenientBanner);
        // The banner height is taken from banner1's decoded height and its width from the screen
        // width. The no-product placeholder is sized the same way from not_product.
        Bitmap bannerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner1);
        Bitmap noProductBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.not_product);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int winWidth = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams bannerParams = convenientBanner.getLayoutParams();
        LinearLayout.LayoutParams noProductParams = new LinearLayout.LayoutParams(winWidth,
                noProductBitmap.getHeight());
        noProductParams.setMargins(10, 10, 10, 10);
        bannerParams.height = bannerBitmap.getHeight();
        bannerParams.width = winWidth;
        convenientBanner.setLayoutParams(bannerParams);
        mNoProduct.setLayoutParams(noProductParams);
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView("home", imageLoader);
                    }
                }, localImages);
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        // The banner advances to the next page every 5000 ms.
        convenientBanner.startTurning(5000);

        // An empty or null customer number means no one is logged in. In that case only the
        // placeholder is shown and nothing is fetched.
        if (MyApplication.getInstance().customerno == null ||
                (MyApplication.getInstance().customerno != null && MyApplication.getInstance().customerno.length() == 0)) {
            mNoProduct.setVisibility(View.VISIBLE);
            mProductLv.setVisibility(View.GONE);
        } else {
            new GetDataAsyncTask().execute("");
            ol = (OperatorLogin) (AndroidSessionUtils.get("operatorLogin"));
            // The avatar is replaced by the remote image only when a URL is stored; otherwise the
            // drawable set in initView stays.
            if (MyApplication.getInstance().url != null && MyApplication.getInstance().url.length() > 0) {
                CurrentAppOption.displayURL((ImageView) view.findViewById(R.id.home_main_page_fragment_login_head_img),
                        imageLoader, options, MyApplication.getInstance().url);
            }
        }
    }

    /**
     * Every tile does the same thing, whatever its position. A logged-out user is sent to login;
     * otherwise the first product opens in order confirmation. If the list is empty, nothing
     * happens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (MyApplication.getInstance().customerno == null ||
                (MyApplication.getInstance().customerno != null && MyApplication.getInstance().customerno.length() == 0)) {
            Intent intent = new Intent(context, LoginMGActivity.class);
            startActivity(intent);
        } else {
            if (produceList != null && produceList.size() > 0) {
                Intent intent = new Intent(getActivity(), PosOrderConfirmActivity.class);
                intent.putExtra("posProductDetail", produceList.get(0));
                startActivity(intent);
            }
        }
    }

    class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * The loading dialog appears when the task is constructed, on the calling thread, before
         * execute is called. onPostExecute dismisses it.
         */
        public GetDataAsyncTask() {
            MyToast.showDialog(getActivity(), "loading....", R.layout.mydialog_network_load);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("customerNo", MyApplication.getInstance().customerno);
            // Stays empty if the request throws, so onPostExecute gets "" for a failed request.
            String r = "";
            try {
                HttpPostUtil httpPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "posProductQuery");
                RequestParamsUtil.genRequestData(httpPostUtil, requestData);
                r = httpPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return r;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MyToast.dismissDialog();
            // The list is cleared before the reply is checked. A failed reply leaves produceList
            // empty, and the adapter is not notified.
            produceList.clear();
            ResultData r = JacsonUtils.json2T(result, ResultData.class);
            // "00" is the success code. Only then is the payload unwrapped and cached in the
            // application under "PosProduct".
            if (r != null && "00".equals(r.getResponseCode())) {
                String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                CommonModel p = JacsonUtils.json2T(reqData, CommonModel.class);
                Log.e("reqData_product", reqData);
                MyApplication.getInstance().put("PosProduct", p);
                details = p.getList();
                doProcressOrder(details);
            }
            // Both pull states are ended whatever started the fetch, whether that was header,
            // footer or init.
            mPullRefreshView.onHeaderRefreshFinish();
            mPullRefreshView.onFooterLoadFinish();
        }
    }

    /**
     * Gates every menu, scan and avatar tap on the session state, which is read again at each
     * click. With no customerInfo the tap does nothing. Most redirects close the host with
     * mainFinish.
     */
    @Override
    public void onClick(View v) {
        CustomerInfo info = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
        final OperatorLogin ol = (OperatorLogin) (AndroidSessionUtils.get("operatorLogin"));
        if (info != null) {
            // When a settlement account is bound, each of the ID-check states N, REJECT and
            // WAIT_AUDIT stops the tap here: N opens the ID form, REJECT shows the reason, and
            // WAIT_AUDIT shows a waiting notice.
            if ("Y".equals(ol.getIsBindAcc())) {
                Log.e("身份证状态", info.getIsIdAuth());
                if (info.getIsIdAuth().equals("N")) {
                    Log.e("transfer", "1111");
                    Intent intent = new Intent(context, AuthenticationDetailedActivity.class);
                    intent.putExtra("backActivity", "HomePageFragmentActivity");
                    startActivity(intent);
                    context.mainFinish();
                    return;
                } else if (info.getIsIdAuth().equals("REJECT")) {
                    // The field is replaced before the new dialog is built, because the dialog's
                    // button listener dismisses whatever mAlertView holds when it is pressed.
                    if (mAlertView != null) {
                        mAlertView = null;
                    }
                    mAlertView = new AlertView("审核拒绝", "" + info.getRejectReason(), null, new String[]{"确定"}, null, getActivity(),
                            AlertView.Style.Alert, new OnItemClickListener() {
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
                    if (mAlertView != null) {
                        mAlertView = null;
                    }
                    mAlertView = new AlertView("", "身份证审核中请稍候", null, new String[]{"确定"}, null, getActivity(),
                            AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            mAlertView.dismiss();
                        }
                    });
                    Log.e("mAlertView", "1212" + mAlertView);
                    mAlertView.show();
                    return;
                }
            }
            // If the shop is not yet opened for verification, the tap goes to the shop ID screen.
            if (!"Y".equals(ol.getIsOpenAuth())) {
                Intent intent = new Intent(context, AuthenticationShopIdActivity.class);
                startActivity(intent);
                context.mainFinish();
            } else if ("Y".equals(ol.getIsOpenAuth()) && !"BIND".equals(ol.getIsIdAuth()) && !"Y".equals(ol.getIsBindAcc())) {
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
                return;
            } else if ("REJECT".equals(info.getIsIdAuth())) {
                Log.e("这里走没走", "running2");
                {
                    // showMessageWindows builds the rejection dialog again, with the reason held now.
                    showMessageWindows();
                    return;
                }
            } else {
                // Reached only when no verification step is pending; the tapped view decides the
                // feature.
                switch (v.getId()) {
                    case R.id.icon_home_main_page_scan:
                        Intent intent = new Intent(v.getContext(), PosEquipmentOrderActivity.class);
                        startActivity(intent);
                        context.mainFinish();
                        break;
                    case R.id.home_main_page_fragment_login_head_img:
                        // The avatar opens the host's dl drawer, using the view's context cast to
                        // the host activity.
                        HomePageFragmentActivity homeMain = (HomePageFragmentActivity) v.getContext();
                        homeMain.dl.open();
                        break;
                    case R.id.middle_menu_1:
                        Intent buyIntent = new Intent(v.getContext(), PanicBuying.class);
                        buyIntent.putExtra("load_url", HomePageFragmentActivity.YYG_URL);
                        buyIntent.putExtra("title", "一元抢购");
                        startActivity(buyIntent);
                        break;
                    case R.id.middle_menu_2:
                        startActivity(new Intent(v.getContext(), Shark_shark.class));
                        break;
                    case R.id.middle_menu_3:
                        // The third and fourth menu items only show a toast and open nothing.
                        MyToast.ShowTost(context, "暂未开放");
                        break;
                    case R.id.middle_menu_4:
                        MyToast.ShowTost(context, "暂未开放");
                        break;

                }
            }
        }
    }

    /**
     * Fetches the customer record and, on success, replaces "customerInfo" in the session. onClick
     * and showMessageWindows read that entry.
     */
    class GetIdAuthState extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("customerNo", MyApplication.getInstance().customerno);
            String r = "";
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "customerInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                r = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return r;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result means the request failed in doInBackground; the session keeps its
            // old value, as it does for a reply that is not JSON.
            if (result == null || result.isEmpty()) {
                return;
            }
            ResultData r = JacsonUtils.json2T(result, ResultData.class);
            if (r == null) {
                return;
            }
            // The payload is unwrapped before the response code is checked; the check follows.
            String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
            CustomerInfo info1 = JacsonUtils.json2T(reqData, CustomerInfo.class);
            Log.e("reqData_json", reqData);
            // The session is only updated on response code "00" with a payload that parses into
            // a customer.
            if ("00".equals(r.getResponseCode()) && !reqData.isEmpty() && info1 != null) {
                CustomerInfo info = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
                AndroidSessionUtils.put("customerInfo", info1);
                try {
                    // If "isIdAuth" is missing, getString throws JSONException, which is caught
                    // and logged; by then the session has already been updated.
                    JSONObject jsonObj = new JSONObject(reqData);
                    String i = jsonObj.getString("isIdAuth");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does all of its work in doInBackground and has no onPostExecute. It changes the session's
     * OperatorLogin in place: a non-empty payload on code "00" sets isBindAcc to "Y", and an empty
     * payload sets it to "N".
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
                ResultData r = JacsonUtils.json2T(rs, ResultData.class);
                String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                OperatorLogin ol = (OperatorLogin) (AndroidSessionUtils.get("operatorLogin"));
                // Any other code leaves isBindAcc as it was. Exceptions thrown on the way,
                // including parse failures, are caught and logged with the flag unchanged.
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

    /**
     * A null list shows the placeholder. Otherwise the products are added to produceList, which
     * the caller has just cleared, and a new adapter starting from the current flag is attached.
     */
    public void doProcressOrder(ArrayList<CommonModel> products) {
        if (products == null) {
            mProductLv.setVisibility(View.GONE);
            mNoProduct.setVisibility(View.VISIBLE);
        } else {
            mProductLv.setVisibility(View.VISIBLE);
            mNoProduct.setVisibility(View.GONE);
            for (CommonModel pd : products) {
                produceList.add(pd);
            }
            mShopProductAdapter = new MyListAdapter(getActivity(), flag);
            mProductLv.setAdapter(mShopProductAdapter);
            // Runs after the adapter is set, so ViewUtil measures the new rows.
            ViewUtil.setListViewHeightBasedOnChildren(mProductLv);
            mShopProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the outer produceList directly instead of holding its own copy. num holds the last
     * flag value, and its parity chooses what each row shows.
     */
    class MyListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private String refreshday = "";
        int num = 0;

        public MyListAdapter(Context context, int num) {
            this.context = context;
            this.num = num;
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            refreshday = "";
        }

        @Override
        public int getCount() {
            return produceList.size();
        }

        @Override
        public Object getItem(int position) {
            return produceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each recycled row is inflated once and its views are cached in a ViewHolder stored as
         * the tag. Later calls reuse that holder and only rebind the data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            try {
                if (convertView == null) {
                    vh = new ViewHolder();
                    convertView = layoutInflater
                            .inflate(R.layout.shangpin_item, null);
                    vh.price_tv = (TextView) convertView
                            .findViewById(R.id.price_item1);
                    vh.proimg_iv = (ImageView) convertView.findViewById(R.id.product_imgbg);
                    vh.price_layout = (LinearLayout) convertView.findViewById(R.id.price_layout1);
                    vh.product_bar = (TextView) convertView.findViewById(R.id.product_bar1);
                    vh.shangpin_intro = (LinearLayout) convertView.findViewById(R.id.shangpin_intro);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                }

                final CommonModel map = produceList.get(position);
                // Every product image gets the full width and the pixel height of bm.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        bm.getHeight());
                vh.proimg_iv.setLayoutParams(params);
                // Two product codes use bundled drawables as the background. Every other product
                // loads productUrl into the image through the loader, with a listener that does
                // nothing.
                if ("ME15121".equals(map.getCode())) {
                    vh.proimg_iv.setBackgroundResource(R.drawable.product_2);
                } else if ("IC02312".equals(map.getCode())) {
                    vh.proimg_iv.setBackgroundResource(R.drawable.product_1);
                } else {
                    imageLoader.displayImage(map.getProductUrl(), vh.proimg_iv, optionsProduct, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }
                // An even num shows the price and an odd num shows the model code. Since flag
                // rises by one every 2 s, a row switches each tick; for example flag 5 shows the
                // model.
                if (num % 2 == 0) {
                    vh.price_tv.setText("￥" + map.getPrice());
                    vh.product_bar.setText("价格");
                } else {
                    vh.price_tv.setText("" + map.getCode());
                    vh.product_bar.setText("型号");
                }
                // The animation restarts on every bind, so it replays on the visible rows at each
                // 2 s tick.
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.product_price_anim);
                vh.price_layout.startAnimation(anim);
                // map is final, so each row's click opens order confirmation for the product bound
                // at that moment.
                vh.proimg_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PosOrderConfirmActivity.class);
                        intent.putExtra("posProductDetail", map);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Stores the new tick value and rebinds all visible rows through notifyDataSetChanged.
         */
        public void setFlag(int flag) {
            this.num = flag;
            notifyDataSetChanged();
        }

    }

    /**
     * Row views looked up once per inflated row and reused through the view's tag.
     */
    class ViewHolder {
        ImageView proimg_iv;
        TextView price_tv;
        LinearLayout price_layout;
        LinearLayout shangpin_intro;
        TextView product_bar;
    }


    /**
     * Builds a dialog from the ID-check state currently in the session. WAIT_AUDIT gets a notice
     * that only dismisses. REJECT shows the reason, and its button opens the ID form and closes
     * the host. "Y" only logs before show.
     */
    public void showMessageWindows() {
        CustomerInfo info = (CustomerInfo) AndroidSessionUtils.get("customerInfo");
        if (info.getIsIdAuth().equals("WAIT_AUDIT")) {
            if (mAlertView != null) {
                mAlertView = null;
            }
            mAlertView = new AlertView("", "身份证审核中请稍候", null, new String[]{"确定"}, null, getActivity(),
                    AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    mAlertView.dismiss();
                }
            });
        } else if (info.getIsIdAuth().equals("REJECT")) {
            if (mAlertView != null) {
                mAlertView = null;
            }
            mAlertView = new AlertView("审核拒绝", "" + info.getRejectReason(), null, new String[]{"确定"}, null, getActivity(),
                    AlertView.Style.Alert, new OnItemClickListener() {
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
        mAlertView.show();
    }
}
