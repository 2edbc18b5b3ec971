/*
 * Lists saved bank cards with a swipe-to-delete menu and a trailing add-card row, built from three
 * fixed sample cards plus one entry whose text marks it as the add button. onCreate fills
 * mArrayList, binds it to AppAdapter and installs a one-button swipe menu that removes a card row.
 * initView and setListener then hook up the back button and row clicks. Tapping the add-card row
 * opens ShopAuthenticationActivity and closes this screen. The options menu switches the swipe
 * direction, and GetDataAsyncTask shows a loading dialog when constructed and reads an
 * errCode/errMsg JSON reply in onPostExecute.
 */
package com.dallevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.Result;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.model.AllBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BankCardChooseActivity extends AllBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private SwipeMenuListView mListView;// 列表视图
    /**
     * The adapter holds this same list, so removals made here show up after notifyDataSetChanged.
     * The last element is the add-card entry, because deletion skips it and nothing is appended
     * after onCreate.
     */
    private ArrayList<MyItem> mArrayList;

    /* 请求数据 */
    private String provinceCity = "";// 开户省市
    private String bankCode = "";// 行别编码
    private String bankCode1;// 行别编码
    // 退出返回页面的标识
    private String backActivity = "";
    private ImageView back_btn;// 界面退出

    // 商户资料控件
    private TextView bank_code;// 用于显示选取的行别
    private TextView province_city;// 开户银行省市
    private TextView open_bank_name;// 用于显示选取的支行信息
    private TextView bank_account_name;// 银行开户名
    private EditText bank_account_no;// 银行账户
    // 按钮控制
    private TextView registration_btn;// 提交按钮

    private String[] nItems;
    private HashMap<String, String> bankMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card_choose_activity_layout);
        backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");
        mArrayList = new ArrayList<MyItem>();
        DrawableProvider provider = new DrawableProvider(this);
        MyItem card1 = new MyItem();
        // Each card's background is a rounded rectangle in its own colour with a single-space
        // label, made by the TextDrawable provider; bank_icon stays 0.
        card1.bank_ground = provider.getRoundRectAndColor(" ", 0xffd34646);
        card1.bank_name = "中国招商银行";
        card1.card_type = "储蓄卡";
        card1.card_number = "**** **** **** 8485";
        MyItem card2 = new MyItem();
        card2.bank_ground = provider.getRoundRectAndColor(" ", 0xff2351c8);
        card2.bank_name = "中国建设银行";
        card2.card_type = "储蓄卡";
        card2.card_number = "**** **** **** 2531";
        MyItem card3 = new MyItem();
        card3.bank_ground = provider.getRoundRectAndColor(" ", 0xff378761);
        card3.bank_name = "中国农业银行";
        card3.card_type = "储蓄卡";
        card3.card_number = "**** **** **** 5585";
        mArrayList.add(card1);
        mArrayList.add(card2);
        mArrayList.add(card3);
        // Only this entry has non-empty text, which onItemClick uses to recognise the add-card
        // row. It must stay last, because getView chooses the button layout by position.
        MyItem myitem = new MyItem();
        myitem.text = "添加银行卡";
        mArrayList.add(myitem);
        mListView = (SwipeMenuListView) findViewById(R.id.bank_card_choose_activity_center_card_listview);
        final AppAdapter mAdapter = new AppAdapter(this, mArrayList);
        mListView.setAdapter(mAdapter);
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // A 90dp-wide button in a solid colour, converted to pixels by dp2px so it has the
                // same physical width at any screen density.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(dp2px(90));
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                MyItem item = mArrayList.get(position);
                switch (index) {
                    // The creator adds only one menu item, the delete button at index 0. The
                    // add-card entry stays, as getView draws the last row as that button.
                    case 0:
                        if (position < mArrayList.size() - 1) {
                            mArrayList.remove(item);
                        }
                        // Called even when nothing was removed, which simply redraws the same
                        // rows.
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override public void onSwipeStart(int position) {
            }

            @Override public void onSwipeEnd(int position) {
            }
        });
        mListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override public void onMenuOpen(int position) {
            }

            @Override public void onMenuClose(int position) {
            }
        });
        // 初始化视图
        initView();
        // 设置相应的事件
        setListener();
    }

    /* 初始化视图*/
    private void initView() {
        // findViewById returns the list view already configured in onCreate, so its adapter and
        // swipe menu stay attached.
        mListView = (SwipeMenuListView) findViewById(R.id.bank_card_choose_activity_center_card_listview);
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),"银行卡");
    }

    /* 设置相应的监听事件 */
    private void setListener() {
        // Row clicks go to onItemClick; swipe-menu clicks are handled separately by the menu item
        // listener set in onCreate.
        mListView.setOnItemClickListener(this);
    }

    /**
     * When the screen was opened with backActivity "ClaimEquipment", the back key is swallowed and
     * the screen stays open; otherwise it closes.
     */
    public void onBackPressed() {
        CurrentAppOption.appDing();
        if (backActivity.equals("ClaimEquipment")) {
            return;
        } else {
            finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back: // 退出按钮
                onBackPressed();
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Card entries keep the default empty text, so only the add-card row matches. For example,
        // with the initial four rows, tapping row 3 opens ShopAuthenticationActivity and tapping
        // row 0 does nothing.
        if( "添加银行卡".equals(((MyItem) parent.getItemAtPosition(position)).text)){
        startActivity(new Intent(this,ShopAuthenticationActivity.class));
        finish();}
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels using the device's display metrics. For
        // example, 90dp at a density of 2.0 gives 180, with any fraction dropped by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Row model shared by both row kinds. Card rows use bank_name, card_type, card_number,
     * bank_icon and bank_ground, while the add-card row uses text and drawableid.
     */
    class MyItem {
        public String bank_name;
        public String card_number;
        public String card_type;
        public String text = "";
        public int drawableid = 0;
        public int bank_icon = 0;
        public Drawable bank_ground = null;
    }

    class AppAdapter extends BaseAdapter {

        private Activity context;
        private ArrayList<MyItem> myitemlist;

        public AppAdapter(Activity context, ArrayList<MyItem> myitems) {
            this.context = context;
            this.myitemlist = myitems;
        }

        @Override
        public int getCount() {
            return myitemlist.size();
        }

        @Override
        public MyItem getItem(int position) {
            return myitemlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so after a delete the rows below it take new ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // The last position gets the button layout whatever its item holds. Every row view is
            // inflated anew and convertView is never reused. mArrayList is the list this adapter
            // was built with, so its indices match myitemlist.
            if (position == myitemlist.size() - 1) {
                view = View.inflate(getApplicationContext(), R.layout.bank_card_choose_list_item_button, null);
                MyItem my_item = mArrayList.get(position);
                // drawableid is 0 for the add-card entry, and setBackgroundResource(0) removes any
                // background.
                view.findViewById(R.id.bank_card_list_item_icon).setBackgroundResource(my_item.drawableid);
                CurrentAppOption.setViewString(view.findViewById(R.id.bank_card_list_item_name), my_item.text);

            } else {
                view = View.inflate(getApplicationContext(), R.layout.bank_card_choose_list_item, null);
                MyItem my_item = mArrayList.get(position);
                view.findViewById(R.id.bank_card_list_item_icon).setBackgroundResource(my_item.bank_icon);
                view.findViewById(R.id.bank_card_list_back_ground).setBackgroundDrawable(my_item.bank_ground);
                CurrentAppOption.setViewString(view.findViewById(R.id.bank_card_list_item_name), my_item.bank_name);
                CurrentAppOption.setViewString(view.findViewById(R.id.bank_card_list_item_type), my_item.card_type);
                CurrentAppOption.setViewString(view.findViewById(R.id.bank_card_list_item_number), my_item.card_number);
            }
            return view;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.item_list_app_icon);
                tv_name = (TextView) view.findViewById(R.id.item_list_app_text);
                view.setTag(R.layout.item_list_app, this);
            }
        }

        class CardViewHolder {
            ImageView bank_icon;
            View bank_ground;
            TextView bank_name;
            TextView card_type;
            TextView card_number;

            public CardViewHolder(View view) {
                bank_icon = (ImageView) view.findViewById(R.id.bank_card_list_item_icon);
                bank_ground = view.findViewById(R.id.bank_card_list_back_ground);
                bank_name = (TextView) view.findViewById(R.id.bank_card_list_item_name);
                card_type = (TextView) view.findViewById(R.id.bank_card_list_item_type);
                card_number = (TextView) view.findViewById(R.id.bank_card_list_item_number);
                view.setTag(R.layout.bank_card_choose_list_item, this);
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // action_left and action_right set which way rows must be swiped to open the delete menu.
        // Any other id falls through to the default handling and uses its return value.
        if (id == R.id.action_left) {
            mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        } else if (id == R.id.action_right) {
            mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        // 初始化
        public GetDataAsyncTask() {
            // The loading dialog opens when the task is created, not in onPreExecute, so it shows
            // even before execute is called; every path of onPostExecute dismisses it.
            MyToast.showDialog(BankCardChooseActivity.this, "数据加载中～", R.layout.mydialog_network_load);
        }

        // 预处理
        @Override protected void onPreExecute() {

        }

        /* 后台处理 */
        @Override protected String doInBackground(String... params) {
            try {
                Map<String, Object> requestData = new HashMap<String, Object>();
                // 业务参数
                requestData.put("bankAccountName", params[0]);
                requestData.put("bankCode", params[1]);
                requestData.put("bankAccountNo", params[2]);
                requestData.put("province", params[3]);
                requestData.put("openBankName", params[4]);

            } catch (Exception e) {
                Toast.makeText(BankCardChooseActivity.this, "亲请检查网络连接~", Toast.LENGTH_SHORT).show();
            }
            return "";
        }

        /* 接口返回信息的解析 */
        @Override protected void onPostExecute(String result) {
            // A null or empty reply is treated as a network failure; a non-empty one is parsed as
            // a Result.
            if (result != null && !result.isEmpty()) {
                try {
                    // 将json字符串转换为result类
                    Result r = JacsonUtils.json2T(result, Result.class);
                    // "00" is the only success code. On success errMsg is shown and the screen
                    // closes; any other code shows errMsg and the screen stays open.
                    if ("00".equals(r.getErrCode())) {
                        // 返回成功
                        Toast.makeText(BankCardChooseActivity.this, r.getErrMsg(), Toast.LENGTH_SHORT).show();
                        MyToast.dismissDialog();
                        finish();
                    } else {
                        // 返回错误
                        Toast.makeText(BankCardChooseActivity.this, r.getErrMsg(), Toast.LENGTH_SHORT).show();
                        MyToast.dismissDialog();
                    }
                } catch (Exception e) {
                    Toast.makeText(BankCardChooseActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                    MyToast.dismissDialog();
                }
            } else {
                Toast.makeText(BankCardChooseActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
            }
        }
    }
}
