/*
 * Web page screen. It loads the load_url extra in a WebView with JavaScript enabled and takes the
 * bar title from the title extra. Every link the page follows is kept inside the same WebView.
 */
package com.dallevex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.model.AllBaseActivity;

/**
 * 活动网页（一元抢购、办卡、其他贷款）：打开load_url，标题为title。
 */
@SuppressLint("SetJavaScriptEnabled")
public class PanicBuying extends AllBaseActivity implements View.OnClickListener {

	private WebView mWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panic_buying);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), getIntent().getStringExtra("title"));
		findViewById(R.id.mer_detial_back).setOnClickListener(this);

		mWeb = (WebView) findViewById(R.id.content_buying);
		mWeb.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接仍在本页打开
		mWeb.setWebViewClient(new WebViewClient() {
			// Each link is loaded into this view by hand. Returning true tells the WebView it need
			// not handle the URL itself, so a tapped link is loaded here once.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWeb.loadUrl(getIntent().getStringExtra("load_url"));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, and it leaves the screen through onBackPressed.
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		}
	}
}
