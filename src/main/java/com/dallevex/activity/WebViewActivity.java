/*
 * Shows a web page whose URL, title and customer number come from the launching Intent, with
 * JavaScript enabled and a Java object exposed to page script as "android". Links to the same host
 * as webUrl load in place; other hosts go to an ACTION_VIEW intent. The back key and the bar's
 * back view both call CurrentAppOption.appDing() and then finish.
 */
package com.dallevex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.model.AllBaseActivity;

public class WebViewActivity extends  AllBaseActivity implements View.OnClickListener{

	
	private WebView webView ;
	public String webUrl = "";
	public String customerNo="";
	

	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_fragment);
		webView = (WebView)this.findViewById(R.id.webView);
		// A failure here is ignored; JavaScript is enabled again before the final load.
		try{
			webView.getSettings().setJavaScriptEnabled(true);   //支持js
		}catch(Exception e){
			
		}
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		
		Intent intent = getIntent();
		 webUrl = intent.getStringExtra("webUrl");
		 String webTitle = intent.getStringExtra("webTitle");
		 CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), webTitle);
		 customerNo = intent.getStringExtra("customerNo");
		
		 JavaScriptInterface  myJavaScriptInterface = new JavaScriptInterface(this); 
		 webView.addJavascriptInterface(myJavaScriptInterface, "android"); 
		 
		 // With a non-empty customerNo, an object whose sendFeedback does nothing is registered
		 // under the same name, "android".
		 if(customerNo!=null&&!"".equals(customerNo)){
			 webView.addJavascriptInterface(new Object() {
			            public void sendFeedback(final String feedback) {
			            }
			        }, "android");
		 } 
			        
		if(!"".equals(webUrl)){
			webView.loadUrl(webUrl);
			webView.setWebViewClient(new WebViewClient(){     
	            @Override     
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {     
	                // Only the page's own site stays here, where the bridge is; other links open in the browser.
	                if (String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(webUrl).getHost())) view.loadUrl(url);
	                else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	          
	                // Returning true means the WebView itself does not follow the link; the branch
	                // above has already handled it.
	                return true;     
	            }     
	        });     
		}
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// 加载需要显示的网页
		webView.loadUrl(webUrl);
		
	}
	
	@Override
	public void onBackPressed(){
		CurrentAppOption.appDing();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		}
		
	}
	/**
	 * Created with the activity on the main thread, so posted runnables run there.
	 */
	final  Handler myHandler = new Handler();  

	public class JavaScriptInterface  
	{  
		
	    Context mContext;  
	    
	    JavaScriptInterface(Context c) {  
	        mContext = c;  
	    }  
	    /**
	     * The log call is posted through myHandler, while the toast is shown directly with
	     * mContext.
	     */
	    public void sendFeedback(String msgeToast) {  
	    	final String msge=msgeToast;
			 
				 myHandler.post(new Runnable() {  
				        public void run() { 
				        	Log.e("fffff",msge);
				        	} 
			 });
	        Toast.makeText(mContext,msgeToast, Toast.LENGTH_SHORT).show();  
	    }  
	}  

}
