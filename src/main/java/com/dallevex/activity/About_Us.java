/*
 * Shows a fixed "about us" screen: a header image scaled to the screen width above a WebView that
 * loads one remote page with JavaScript turned on. Either the title-bar back control or the system
 * back key closes the activity.
 */
package com.dallevex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.model.AllBaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class About_Us extends AllBaseActivity implements OnClickListener {

	private WebView mWeb;
	private ImageView  aboutUsImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_fragment_about_us);

		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "关于我们");
		findViewById(R.id.mer_detial_back).setOnClickListener(this);

		aboutUsImg = (ImageView) findViewById(R.id.about_img);
		aboutUsImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 按屏幕宽度等比缩放顶部图片
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int winWidth = windowManager.getDefaultDisplay().getWidth();
		Bitmap bim = BitmapFactory.decodeResource(getResources(), R.drawable.about_us_img);
		// Keeps the image's aspect ratio at full width. For a 1080-pixel-wide screen and a 540×300
		// bitmap, 1080/540 × 300 gives a height of 600. Floats are used so the ratio isn't cut to
		// an integer first.
		int height  = (int)((float)winWidth/(float)bim.getWidth()*bim.getHeight());
		aboutUsImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));

		mWeb = (WebView) findViewById(R.id.content_about);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Each clicked link opens inside this same WebView; returning true tells the
				// WebView the load has already been handled.
				view.loadUrl(url);
				return true;
			}
		});

		mWeb.loadUrl("http://m1.paysite.example/a/361151_1065336.html");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
