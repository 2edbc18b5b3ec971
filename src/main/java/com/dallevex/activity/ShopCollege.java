/*
 * Activity form of the knowledge-card screen. It shows a title bar with a back button, a header
 * image sized to the screen width, and a pager of SuperAwesomeCardFragment pages driven by a
 * bouncing tab strip. onCreate wires the views, sizes the header, installs the tab listener and
 * then starts GetDataAsyncTask. When the request returns, onPostExecute passes the entries to
 * setKonwDetail, which builds MyPagerAdapter and attaches it to the pager and strip. Until then
 * the pager has no adapter. oldIndex and isOverFirst are shared by the listener callbacks to track
 * which tab is raised.
 */
package com.dallevex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingBounceTabStrip;
import com.lx.helper.CurrentAppOption;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dallevex.R;
import com.dallevex.activity.fragment.SuperAwesomeCardFragment;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.KnowLedge;
import com.dallevex.model.message.KnowLedgeDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//商学院
public class ShopCollege extends AllBaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private PagerSlidingBounceTabStrip tabs;
    private MyPagerAdapter adapter;
    /**
     * Tab currently raised. The value 0 matches the first page, whose tab is lifted on the first
     * scroll.
     */
    private int oldIndex = 0;
    /**
     * Guards the one-time lift of tab 0 in onPageScrolled, which otherwise fires repeatedly during
     * every drag.
     */
    private boolean isOverFirst = false;
    private ImageView mOIimg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_classroom_activity_layout);
        tabs = (PagerSlidingBounceTabStrip) findViewById(R.id.claim_equipment_page_tabs);
        pager = (ViewPager) findViewById(R.id.claim_equipment_page_pager);
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "商学院");
        mOIimg = (ImageView) findViewById(R.id.oi_lay);
        // CENTER_CROP fills the box whose size is computed below. It crops if the displayed
        // image's ratio differs from that box.
        mOIimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // scale the header image to the screen width, keeping its aspect ratio
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int winWidth = windowManager.getDefaultDisplay().getWidth();
        // The decoded bitmap is used here only for its width and height.
        Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.oi_img);
        // Height is the screen width scaled by the bitmap's height-to-width ratio. For example, a
        // 1080 px screen and a 540x300 bitmap give 1080/540.0*300 = 600 px. The float cast keeps
        // the division from truncating to an integer.
        int height=(int)(winWidth / ((float)bp.getWidth()) * bp.getHeight());
        mOIimg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
        init();
        // The argument is ignored. Pages appear only after the request finishes.
        new GetDataAsyncTask().execute("");
    }

    private void init() {
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("onPageScrolled","running");
                if (!isOverFirst) {
                    // Keyframes 0, 0, 0, -60 are evenly spaced over 500 ms. The tab waits about
                    // 333 ms, then rises 60 px in the last third.
                    ObjectAnimator.ofFloat(tabs.getTab(0), "translationY", 0, 0, 0, -60).setDuration(500).start();
                    ((TextView) tabs.getTab(0)).setGravity(Gravity.CENTER);
                    isOverFirst = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The old tab falls from -60 to 0 in the first third while the new tab waits. The
                // new tab then rises, so the two moves happen in sequence.
                ObjectAnimator.ofFloat(tabs.getTab(oldIndex), "translationY", -60, 0, 0, 0).setDuration(500).start();
                ((TextView)tabs.getTab(oldIndex)).setGravity(Gravity.BOTTOM);

                ObjectAnimator.ofFloat(tabs.getTab(position), "translationY", 0, 0, 0, -60).setDuration(500).start();
                ((TextView)tabs.getTab(position)).setGravity(Gravity.CENTER);

                // Kept so the next selection lowers this tab.
                oldIndex = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Turns the fetched entries into pages. The strip is attached after setAdapter so it builds
     * its tabs from the new adapter.
     */
    public void setKonwDetail(List<KnowLedgeDetail> list){
        // Null is handled like an empty list.
        if(list==null){
            list = new ArrayList<KnowLedgeDetail>();
        }
        // Empty input gets one built-in help entry, so at least one page and tab exist after this
        // call.
        if(list!=null&&list.size()==0){
            KnowLedgeDetail kld = new KnowLedgeDetail();
            kld.setTitle("麦购使用说明");
            kld.setContent("您是不是在为如何使用麦购在发愁   您不是觉得 这个产品糟透了 让您觉得毫无头绪  不要着急  我们的麦购商学院  专业治各种疗疑难杂症 30年  只要您找我我就一定帮您解决   接下来点击我们的操作说明 开启您的财富之门吧  ");
            kld.setImageUrl("drawable://2130837569");
            kld.setContentUrl("http://m1.shop.example/a/361151_1065336.html");
            list.add(kld);
        }
        adapter = new MyPagerAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
    }

    /**
     * One page per entry. Each tab title is the entry id as text; for example, id 12 gives "12".
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] TITLES = { "X10", "X2", "X3", "X4", "X5" };
        private List<KnowLedgeDetail> list;
        public MyPagerAdapter(FragmentManager fm,List<KnowLedgeDetail> list) {
            super(fm);
            String[] tmp = new String[list.size()];
            for(int i=0;i<list.size();i++){
                tmp[i] = ""+list.get(i).getId();
            }
            // The initial title array is replaced, so getCount always equals list.size() and
            // positions index the list directly.
            TITLES = tmp;
            this.list = list;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return  TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The base adapter calls this when it needs a page fragment, with position between 0
            // and getCount()-1.
            return SuperAwesomeCardFragment.newInstance(position, list.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button in the title bar behaves like the system back key.
            case R.id.mer_detial_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Loads the knowledge list. Network work happens in doInBackground, and parsing and view
     * updates happen in onPostExecute on the UI thread.
     */
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
        public GetDataAsyncTask() {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            String s = "";
            try {
                Map<String,Object> requestData = new HashMap<String,Object>();
                requestData.put("type","说明");
                requestData.put("companyNo","MG");
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "knowledgeQuery");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                s = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // No body means no adapter is set, and the pager stays blank.
            if (result == null || result.isEmpty()) {
                return;
            }
            try {
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                // "00" means success. The payload is decoded and parsed as a KnowLedge, whose list
                // becomes the pages.
                if ("00".equals(r.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    KnowLedge knowLedge = JacsonUtils.json2T(reqData,KnowLedge.class);
                    // A null parse result still yields the built-in help page through
                    // setKonwDetail.
                    if(knowLedge==null){
                        setKonwDetail(null);
                    }
                    else setKonwDetail(knowLedge.getList());

                } else {
                    // Failure codes show the server message as a toast, using the activity as the
                    // context.
                    Toast.makeText(ShopCollege.this,r.getResponseInfo(),Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Parsing errors are only printed, and the pager stays empty.
                e.printStackTrace();
            }
        }
    }


}
