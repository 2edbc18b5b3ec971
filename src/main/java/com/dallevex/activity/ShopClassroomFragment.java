/*
 * Shows a set of knowledge entries as swipeable card pages under a bouncing tab strip, inside a
 * fragment. On creation it inflates the layout, wires the tab listener and starts
 * GetDataAsyncTask. The pager gets no adapter until that task finishes, when onPostExecute hands
 * the parsed entries to setKonwDetail. setKonwDetail builds MyPagerAdapter, which makes one
 * SuperAwesomeCardFragment per entry and titles each tab with the entry id. The page-change
 * listener shares oldIndex and isOverFirst across its callbacks so that the selected tab is the
 * one shown raised.
 */
package com.dallevex.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingBounceTabStrip;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallevex.R;
import com.dallevex.activity.fragment.SuperAwesomeCardFragment;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.message.KnowLedge;
import com.dallevex.model.message.KnowLedgeDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商学院
 */
public class ShopClassroomFragment extends Fragment {
    private ViewPager pager;
    private PagerSlidingBounceTabStrip tabs;
    private MyPagerAdapter adapter;
    /**
     * Index of the tab currently raised. It starts at 0 because the first page shows first, and
     * tab 0 is the one lifted on the first scroll.
     */
    private int oldIndex = 0;
    /**
     * Set once tab 0 has been lifted. onPageScrolled fires many times during every drag, so this
     * flag limits the tab 0 animation to the first call.
     */
    private boolean isOverFirst = false;
    /**
     * Shared image loader singleton, fetched at construction and exposed publicly.
     */
    public ImageLoader imageLoader;

    public ShopClassroomFragment() {
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.shop_classroom_activity_layout, container, false);
        tabs = (PagerSlidingBounceTabStrip)v. findViewById(R.id.claim_equipment_page_tabs);
        pager = (ViewPager) v.findViewById(R.id.claim_equipment_page_pager);
        init();
        initViews(v);
        // doInBackground ignores the argument. The pager stays empty until the request completes.
        new GetDataAsyncTask().execute("");
        return v;
    }

    private void initViews(View v) {
    }

    private void init() {
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("onPageScrolled","running");
                if (!isOverFirst) {
                    // Four evenly spaced keyframes over 500 ms. The tab holds at 0 for the first
                    // two thirds (about 333 ms), then rises 60 px in the last third.
                    ObjectAnimator.ofFloat(tabs.getTab(0), "translationY", 0, 0, 0, -60).setDuration(500).start();
                    ((TextView) tabs.getTab(0)).setGravity(Gravity.CENTER);
                    isOverFirst = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // This reverses the raise: the previous tab drops from -60 back to 0 during the
                // first third and then holds. The new tab waits through that third before rising,
                // so the two motions do not overlap.
                ObjectAnimator.ofFloat(tabs.getTab(oldIndex), "translationY", -60, 0, 0, 0).setDuration(500).start();
                ((TextView)tabs.getTab(oldIndex)).setGravity(Gravity.BOTTOM);

                ObjectAnimator.ofFloat(tabs.getTab(position), "translationY", 0, 0, 0, -60).setDuration(500).start();
                ((TextView)tabs.getTab(position)).setGravity(Gravity.CENTER);

                // Remembered so the next selection knows which tab to lower.
                oldIndex = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the adapter from the fetched entries and attaches it to the pager. The strip is
     * attached after setAdapter so it can build its tabs from the new adapter's titles.
     */
    public void setKonwDetail(List<KnowLedgeDetail> list){
        // A null list, such as from an unparsed body, is treated the same as an empty one.
        if(list==null){
            list = new ArrayList<KnowLedgeDetail>();
        }
        // With no entries, one built-in help entry is added, so the pager always has at least one
        // page and tab.
        if(list!=null&&list.size()==0){
            KnowLedgeDetail kld = new KnowLedgeDetail();
            kld.setTitle("麦购使用说明");
            kld.setContent("您是不是在为如何使用麦购在发愁   您不是觉得 这个产品糟透了 让您觉得毫无头绪  不要着急  我们的麦购商学院  专业治各种疗疑难杂症 30年  只要您找我我就一定帮您解决   接下来点击我们的操作说明 开启您的财富之门吧  ");
            kld.setImageUrl("drawable://2130837569");
            kld.setContentUrl("http://m1.shop.example/a/361151_1065336.html");
            list.add(kld);
        }
        adapter = new MyPagerAdapter(getActivity().getSupportFragmentManager(),list);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
    }

    /**
     * Page count and titles follow the list passed in. Each entry gives one page, and its tab
     * title is its id as text; for example, an entry with id 7 gives tab "7".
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
            // The default title array is replaced here, so getCount always equals list.size().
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
            // Position runs from 0 to getCount()-1. That matches the list indexes because the
            // titles and pages come from the same list.
            return SuperAwesomeCardFragment.newInstance(position, list.get(position));
        }
    }


    /**
     * Fetches the knowledge list. The request runs off the UI thread, and parsing and adapter
     * setup run back on the UI thread.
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
            // A null or empty response leaves the pager without an adapter, so no pages or tabs
            // appear.
            if (result == null || result.isEmpty()) {
                return;
            }
            try {
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                // "00" is the success code. Its payload is decoded by parseResponseData and then
                // parsed as a KnowLedge.
                if ("00".equals(r.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    KnowLedge knowLedge = JacsonUtils.json2T(reqData,KnowLedge.class);
                    // A null parse result still produces the built-in help page through
                    // setKonwDetail.
                    if(knowLedge==null){
                        setKonwDetail(null);
                    }
                    else setKonwDetail(knowLedge.getList());

                } else {
                    // Any other code shows the server's response info as a short toast, and the
                    // pager stays empty.
                    Toast.makeText(getActivity(),r.getResponseInfo(),Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Parse failures are only printed, which again leaves the pager empty.
                e.printStackTrace();
            }
        }
    }
}
