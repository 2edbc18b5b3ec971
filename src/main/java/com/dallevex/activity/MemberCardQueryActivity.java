/*
 * Shows the customer's member cards in a two-tab list and lets them open the card-binding screen.
 * An AsyncTask sends a "memberCardQuery" request on a background thread. On the main thread it
 * stores the decoded cards in currCards and calls refreshList. refreshList rebuilds the shared
 * mArrayList from currCards: the "mine" tab keeps cards whose identity number matches the
 * logged-in customer, the "other" tab keeps the rest, and an add-card row is appended. AppAdapter
 * renders that list, and tapping the add-card row starts MemberCardBindActivity with the current
 * tab and closes this screen.
 */
package com.dallevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.BankMessage;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.model.message.MemberCard;
import com.dallevex.model.message.MemberCardDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberCardQueryActivity extends AllBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
    private ListView mListView;
    private AppAdapter mAdapter;
    private ArrayList<MyItem> mArrayList;
    DrawableProvider provider;
    private ImageView mineCard_tv_line;
    private ImageView otherCard_tv_line;
    private TextView mineCard_tv;
    private TextView otherCard_tv;
    private String backActivity = "";
    /**
     * Either "mine" or "other". Tab clicks set it, refreshList calls read it, and it is passed on
     * to the binding screen.
     */
    private String showType = "mine";
    /**
     * Last card list decoded from a "00" reply. It stays null until then, so refreshList shows
     * only the add-card row.
     */
    private List<MemberCardDetail> currCards = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_card_query_activity_layout);
		backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");
		
		mArrayList = new ArrayList<MyItem>();
		provider = new DrawableProvider(this);
		mListView=(SwipeMenuListView) findViewById(R.id.bank_card_choose_activity_center_card_listview);
        // This assignment replaces the one above, so the adapter and the anonymous click listener
        // below are attached to the R.id.items view.
        mListView = (ListView) findViewById(R.id.items);
        mAdapter = new AppAdapter(this,mArrayList);
        mListView.setAdapter(mAdapter);
        
        SwipeMenuCreator tCreator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
			}
		};
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Any exception here is swallowed, so a bad position just does nothing.
				try{
					// Rows are told apart only by their text. Card rows keep the empty default, so
					// only the appended add-card row matches.
					if("添加银行卡".equals(mAdapter.getItem(position).text)){
						Intent intent=new Intent(MemberCardQueryActivity.this,MemberCardBindActivity.class);
						intent.putExtra("showType", showType);
						startActivity(intent);
						MemberCardQueryActivity.this.finish();
					}
				}catch(Exception e){
				}
			}
		});
        // 我名下的信用卡划线
        mineCard_tv_line = (ImageView) findViewById(R.id.mineCard_tv_line);
        otherCard_tv_line = (ImageView) findViewById(R.id.otherCard_tv_line);
        mineCard_tv = (TextView)findViewById(R.id.mineCard_tv);
        otherCard_tv = (TextView)findViewById(R.id.otherCard_tv);
        mineCard_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showType = "mine";
				mineCard_tv.setTextColor(0xFFFC6746);
				otherCard_tv.setTextColor(0xFF555555);
				mineCard_tv_line.setVisibility(View.VISIBLE);
				otherCard_tv_line.setVisibility(View.INVISIBLE);
				// Emptying the list before the request means the previous tab's cards disappear at
				// once; the reply then refills the list for the tab shown.
				mArrayList.clear();
				mAdapter.notifyDataSetChanged();
				new GetDataAsyncTask(showType).execute();
			}
		});
        otherCard_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showType = "other";
				otherCard_tv_line.setVisibility(View.VISIBLE);
				mineCard_tv_line.setVisibility(View.INVISIBLE);
				otherCard_tv.setTextColor(0xFFFC6746);
				mineCard_tv.setTextColor(0xFF555555);
				mArrayList.clear();
				mAdapter.notifyDataSetChanged();
				new GetDataAsyncTask(showType).execute();
			}
		});
		initView();
		setListener();
		//画面加载完毕后自动加载银行卡列表
		new GetDataAsyncTask("mine").execute();
	}
    
	private void initView(){
		// mListView now points to a different view than the one holding the adapter, so
		// setListener attaches onItemClick to this view.
		mListView = (SwipeMenuListView) findViewById(R.id.bank_card_choose_activity_center_card_listview);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "会员卡");
	}
	
	private void setListener(){
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.mer_detial_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取银行列表和绘图等数据访问后，列表显示的初期化
	 */
	private void refreshList(String showType){
        // The parameter shadows the showType field; both callers pass the field.
        mArrayList.clear();
        
        if(currCards != null){
	        for(MemberCardDetail mcd:currCards){
	        	MyItem card = new MyItem();
	        	//获取用户的信息
	        	CustomerInfo customerInfo = (CustomerInfo)MyApplication.getInstance().get("customerInfo");
	        	// Without customerInfo no filtering happens, so both tabs list every card.
	        	if(customerInfo != null){
	                // Appending "" turns a null identity number into the text "null", so equals
	                // below never throws.
	                String identityNo = customerInfo.getIdentityNo() + "";
	                /**
	                 * 根据identityNo判断：
	                 * 		“我名下的信用卡”：identityNo相等
	                 * 		“名下无此信用卡”：identityNo不相等
	                 */
	                if("mine".equals(showType)){
	                	//如果identityNo不相等的，就不是你的信用卡，不显示
	                	if(!identityNo.equals(mcd.identityNo)){
	                		continue;
	                	}
	                }else{
	                	//如果identityNo相等的，就是你的信用卡，不显示
	                	if(identityNo.equals(mcd.identityNo)){
	                		continue;
	                	}
	                }
	            }
	        	
	            card.bank_ground = provider.getRoundRectAndColor(" ",
	            		BankMessage.getBankGroundColor(mcd.bankCode));
	            card.bank_name = BankMessage.getBankCardText(mcd.bankCode, mcd.bankAccountName);
	            card.bank_code = mcd.bankCode;
	            card.card_type = "会员卡";
	            card.card_number = BankMessage.getShowCardStr(mcd.bankName);
	            mArrayList.add(card);
	        }
        }
        
        
        // The add-card row is always appended last, so the list has at least one row even with no
        // cards or after a failed reply.
        MyItem myitem = new MyItem();
        myitem.text = "添加银行卡";
        myitem.drawableid = R.drawable.icon_bank_card_add;
        // Eight hex digits give an ARGB colour, with the alpha byte first.
        myitem.bank_ground = provider.getRoundRectAndColor(" ",Color.parseColor("#7C7C7C7C"));
        mArrayList.add(myitem);
        mAdapter.notifyDataSetChanged();
    }
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// This does the same as the anonymous listener. It reads the row through the view passed
		// in, so it works on whichever list it is attached to.
		if("添加银行卡".equals(((MyItem)adapterView.getItemAtPosition(position)).text)){
			Intent intent=new Intent(MemberCardQueryActivity.this,MemberCardBindActivity.class);
			intent.putExtra("showType", showType);
			startActivity(intent);
			MemberCardQueryActivity.this.finish();
		}
	}
	
	/**
	 * Scales by the screen density, so 10 dp at density 2.0 gives 20 px. The cast truncates any
	 * fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	
    class AppAdapter extends BaseAdapter {
    	private Activity context;
    	private ArrayList<MyItem> myitemlist;
    	
    	public AppAdapter(Activity context, ArrayList<MyItem> myitems) {
    		this.context = context;
    		myitemlist = myitems;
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
    		return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// A fresh layout is inflated on every call rather than reusing convertView.
    		if (myitemlist.size() > 0 && myitemlist.get(position) != null) {	//如果列表不为空，并且选择的银行卡项目存在
    			if("添加银行卡".equals(myitemlist.get(position).text)){
    				convertView = View.inflate(context,R.layout.bank_card_choose_list_add, null);
    				// Reads mArrayList rather than myitemlist. Both name the same list because
    				// onCreate builds the adapter with mArrayList.
    				MyItem my_item = mArrayList.get(position);
    				convertView.findViewById(R.id.icon).setBackgroundResource(my_item.drawableid);
        			convertView.findViewById(R.id.bank_card_list_back_ground).setBackgroundDrawable(my_item.bank_ground);
    			}else{
    				convertView = View.inflate(context,R.layout.bank_card_choose_list_item, null);
    				MyItem my_item = mArrayList.get(position);
    				convertView.findViewById(R.id.bank_card_list_item_icon).setBackgroundResource(BankMessage.getBankIconImageResourceId(my_item.bank_code));
    				convertView.findViewById(R.id.icon_beijing).setBackgroundResource(BankMessage.getBankGroundImageResourceId(my_item.bank_code));
        			convertView.findViewById(R.id.bank_card_list_back_ground).setBackgroundDrawable(my_item.bank_ground);
        			CurrentAppOption.setViewString(convertView.findViewById(R.id.bank_card_list_item_name),my_item.bank_name);
        			CurrentAppOption.setViewString(convertView.findViewById(R.id.bank_card_list_item_type),my_item.card_type);
        			CurrentAppOption.setViewString(convertView.findViewById(R.id.bank_card_list_item_number),my_item.card_number);
    			}
    		}
    		return convertView;
    	}
    }
    
    /**
     * text is non-empty only for the add-card row, and the bank fields are filled only for card
     * rows.
     */
    class MyItem {
    	public String text="";
        public int drawableid = 0;
        public int bank_icon = 0;
        public Drawable bank_ground = null;
        public String card_type;
        public String card_number;
        public String bank_name;
        public String bank_code;
    }
    
	@SuppressWarnings("rawtypes")
	public class GetDataAsyncTask extends AsyncTask<String, Void, String>{
		
		/**
		 * This shadows the activity field and keeps the tab chosen when the task was created. The
		 * reply fills the tab shown when it arrives, since every task fetches the same cards.
		 */
		private String showType = null;
		
		public GetDataAsyncTask(String showType){
			this.showType = showType;
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				// The customer number held by the application object is the only request
				// parameter.
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "memberCardQuery");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				result = httPostUtil.doSend();
			}catch(Exception e){
				// Toast 只能在主线程中显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A network exception shows this toast and then returns "", which
						// onPostExecute treats as empty, so a second toast follows.
						Toast.makeText(MemberCardQueryActivity.this, "亲情检查网络连接~", Toast.LENGTH_SHORT).show();
					}
				});
				result = "";
			}
			return result;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			if(result != null && !result.isEmpty()){
				try{
					// 首先拿到响应信息
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// 对响应信息中的响应码进行校验，校验成功后进行下块处理。
					if("00".equals(r.getResponseCode())){
						String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
						MemberCard mc = JacsonUtils.json2T(reqData, MemberCard.class);
						currCards = mc.getList();
						refreshList(MemberCardQueryActivity.this.showType);
					}else{
						Toast.makeText(MemberCardQueryActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
					}
					// This runs after both branches. A non-"00" reply therefore rebuilds the list
					// from the cards stored earlier, and a success builds it a second time from
					// the same data.
					refreshList(MemberCardQueryActivity.this.showType);
				}catch(Exception e){
					// If decoding throws before refreshList runs, the list stays as it was, which
					// after a tab click is empty.
					Toast.makeText(MemberCardQueryActivity.this, "返回数据格式错误~", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(MemberCardQueryActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
