/*
 * Shows a paged list of partner records, with their commission figures, for the current customer
 * inside a pull-to-refresh list. A pull-down or pull-up starts a GetDataTask, which requests a
 * page from the "recommendBpQuery" service off the main thread. Its onPostExecute parses the JSON
 * reply, passes each PartnerDetail through processOrder into a String array in listItems, and
 * tells PaidListAdapter to redraw. The task and the adapter share listItems, currentPage,
 * totalPage, mIsStart and hasMoreData as fields of the fragment.
 */
package com.dallevex.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dallevex.R;
import com.dallevex.common.DateTimeUtils;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.message.Partner;
import com.dallevex.model.message.PartnerDetail;
import com.dallevex.view.pullrefresh.PullToRefreshBase;
import com.dallevex.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartnerListFragment extends Fragment {

    /**
     * Created in code and added to the "listview" container in onCreateView; mListView is the
     * ListView inside it, which gets the adapter and styling.
     */
    private PullToRefreshListView mPullListView;
    public static int refreshType = 0;
    private PaidListAdapter adapter;
    private ListView mListView;
    private DisplayImageOptions options;
    private RelativeLayout nulldata_rl;
    private boolean mIsStart = true;
    /**
     * Page number sent with each request, starting at 1; a pull-up advances it only while it is
     * below totalPage.
     */
    private int currentPage = 1;
    /**
     * Compared with currentPage on each pull-up; with its starting value 0, the first check is 1
     * >= 0, which takes the no-more-data branch.
     */
    private int totalPage = 0;
    /**
     * Handed to mPullListView after each successful load so the list knows whether further pages
     * exist.
     */
    private boolean hasMoreData = true;
    /**
     * One row per partner, six strings in the order processOrder writes them; the adapter reads
     * this same list by position.
     */
    private List<String[]> listItems = new ArrayList<String[]>();
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 头像图片显示设置
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90)).build();

        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // attaches it to the container itself.
        View v = inflater.inflate(R.layout.money_bag_page_indent_fragment_layout, container, false);


        // Empty-state layout: onPostExecute makes it visible on a failed, empty or unparseable
        // reply and hides it only when at least one row was loaded.
        nulldata_rl = (RelativeLayout) v.findViewById(R.id.nulldata_rl);

        LinearLayout ll_list = (LinearLayout) v.findViewById(R.id.listview);
        mPullListView = new PullToRefreshListView(getActivity());
        ll_list.addView(mPullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        adapter = new PaidListAdapter();
        mListView = mPullListView.getRefreshableView();
        mListView.setCacheColorHint(0); // 防止拖动闪烁
        mListView.setDividerHeight(0);

        mListView.setAdapter(adapter);

        mListView.setSelector(getResources().getDrawable(R.drawable.rounded_linearlayout_item));
        mListView.setBackgroundResource(R.drawable.rounded_linearlayout2);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });

        // 设置下拉刷新监听器
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads currentPage rather than page 1, and clears mIsStart before
                // the request is sent.
                mIsStart = false;

                // customerno comes from the application singleton; both values are sent as strings
                // and arrive as params[0] and params[1] in doInBackground.
                new GetDataTask().execute(MyApplication.getInstance().customerno,
                        currentPage + "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;

                // Only pages below totalPage are fetched. With totalPage 3, a pull-up from page 2
                // requests page 3, and a pull-up from page 3 sets hasMoreData to false and sends
                // nothing.
                if (currentPage >= totalPage) {
                    hasMoreData = false;

                } else {
                    currentPage++;
                    new GetDataTask().execute(MyApplication.getInstance().customerno,
                            currentPage + "");

                }

            }
        });

        // 设置上次更新的时间
        mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));

        // 进行页面的初始化
        mPullListView.doPullRefreshing(true, 100);

        return v;
    }

    /**
     * Stops pending loads of the ImageLoader singleton; because getInstance returns a shared
     * instance, this affects more than this fragment.
     */
    public void Clear() {
        if (imageLoader != null) {
            imageLoader.stop();
        }
    }

    /**
     * 线程任务 获取服务器的数据
     */
    private class GetDataTask extends AsyncTask<String, Void, String> {

        /**
         * Builds the request map with a fixed page size of 1500, sends it as a GET to
         * "recommendBpQuery" and returns the raw reply. Any exception is printed and leaves the
         * empty string, which onPostExecute treats as no data.
         */
        protected String doInBackground(String... params) {
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("customerNo", params[0]);
            requestData.put("pageSize", "1500");
            requestData.put("currentPage", params[1]);
            String s = "";
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
                        "recommendBpQuery");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                s = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // Left before the reply came: there is no screen to show it on.
            if (getActivity() == null) {
                return;
            }
            // The success path needs a non-empty reply, a parsable ResultData, response code "00"
            // and a decoded body other than "{}". Each failure shows nulldata_rl, with a toast for
            // an empty body or for a non-"00" code.
            if (result != null && !result.isEmpty()) {
                ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
                if (resultData == null) {
                    nulldata_rl.setVisibility(View.VISIBLE);
                } else if ("00".equals(resultData.getResponseCode())) {
                    // The inner payload is decoded by RequestParamsUtil before it is parsed as a
                    // Partner.
                    String reqData = RequestParamsUtil.parseResponseData(resultData
                            .getResponseData());
                    if (reqData != null && !reqData.equals("{}")) {
                        Partner partner = JacsonUtils.json2T(reqData, Partner.class);
                        // An unparsable Partner returns here, before the onPullDownRefreshComplete
                        // call at the end.
                        if (partner == null)
                            return;

                        // Both branches clear listItems before refilling it, so each reply
                        // replaces the rows on screen, whether it came from a pull-down or a
                        // pull-up.
                        if (mIsStart) {
                            listItems.clear();

                            processOrder(partner.getList());
                        } else {
                            listItems.clear();
                            processOrder(partner.getList());

                        }
                        if (listItems.size() == 0) {
                            nulldata_rl.setVisibility(View.VISIBLE);
                        } else {
                            nulldata_rl.setVisibility(View.GONE);
                        }

                        adapter.notifyDataSetChanged();
                        mPullListView.setHasMoreData(hasMoreData);

                        // 设置更新时间
                        mPullListView.setLastUpdatedLabel(DateTimeUtils
                                .magicTime("MM-dd HH:mm"));
                    } else {
                        nulldata_rl.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "暂无数据~", Toast.LENGTH_LONG).show();
                    }

                } else {
                    nulldata_rl.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), resultData.getResponseInfo(),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                nulldata_rl.setVisibility(View.VISIBLE);
            }
            // Reached after every outcome except the early returns above, so a failed load also
            // ends the refreshing state.
            mPullListView.onPullDownRefreshComplete();
        }

    }

    /**
     * Flattens each PartnerDetail into six strings: WeChat id, short name, org name, create time,
     * month commission and total commission. The numbers pass through string concatenation. A null
     * list leaves listItems and mIsStart unchanged.
     */
    void processOrder(List<PartnerDetail> list_order) {
        if (list_order != null) {
            for (PartnerDetail o : list_order) {
                String[] ls_tmp = new String[]{o.getWechatId(), o.getShortName(),
                        o.getOrgName(), o.getCreateTime(), o.getMonthCommission() + "",
                        o.getTotalCommission() + ""};
                listItems.add(ls_tmp);
            }

            mIsStart = false;
        }
    }

    /**
     * Parses s with DateTimeUtils.String2Date, so the accepted input format is whatever that
     * method reads. It then joins month, a dot, day, two spaces and the weekday, all taken from
     * DateTimeUtils.
     */
    String processDate(String s) {
        StringBuffer sb = new StringBuffer();
        Date date = DateTimeUtils.String2Date(s);
        sb.append(DateTimeUtils.getMonthByDate(date)).append(".")
                .append(DateTimeUtils.getDateByDate(date)).append("  ")
                .append(DateTimeUtils.getWeekOfDate(date));

        return sb.toString();
    }

    String getData(int year, int month, int day) {
        StringBuffer sb = new StringBuffer();

        return sb.toString();
    }

    /**
     * Holds one row's views so getView looks them up once per inflated row. imageViews[0] is the
     * head image, and textViews[0] to textViews[4] show row elements 1 to 5.
     */
    class ViewHolder {
        ImageView[] imageViews = new ImageView[2];
        TextView[] textViews = new TextView[6];
        View[] views = new View[1];
    }

    /**
     * Reads listItems directly: positions are indexes into it, getItem returns the String array,
     * and getItemId returns the position itself.
     */
    class PaidListAdapter extends BaseAdapter {

        private String refreshday = "";

        public PaidListAdapter() {
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            refreshday = "";
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated, and its holder stored as the tag, only when no recycled view
            // is passed in; otherwise the tag already holds the holder from an earlier call.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.partner_list_item_two_layout, null);

                vh.imageViews[0] = (ImageView) convertView.findViewById(R.id.list_item_img);
                vh.textViews[0] = (TextView) convertView.findViewById(R.id.list_text_one);
                vh.imageViews[1] = (ImageView) convertView.findViewById(R.id.list_itme_name_img);
                vh.textViews[1] = (TextView) convertView.findViewById(R.id.list_text_two);

                vh.textViews[2] = (TextView) convertView.findViewById(R.id.list_text_three);
                vh.textViews[3] = (TextView) convertView.findViewById(R.id.list_text_four);
                vh.textViews[4] = (TextView) convertView.findViewById(R.id.list_text_five);
                vh.views[0] = convertView.findViewById(R.id.tableRow2);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The head image address is built from row element 0 and loaded with the rounded,
            // memory- and disk-cached options set up in onCreateView.
            CurrentAppOption.displayURL(vh.imageViews[0], imageLoader, options,
                    "http://images.example/mpos/showImg.action?fileName=headimg/" +
                    listItems.get(position)[0] + ".png");

            // Elements 1 to 5 go to the five text views in order: short name, org name, create
            // time, month commission and total commission.
            vh.textViews[0].setText(listItems.get(position)[1]);
            vh.textViews[1].setText(listItems.get(position)[2]);
            vh.textViews[2].setText(listItems.get(position)[3]);
            vh.textViews[3].setText(listItems.get(position)[4]);
            vh.textViews[4].setText(listItems.get(position)[5]);
            return convertView;
        }

    }
}
