/*
 * Shows one image whose drawable id arrives as the decimal string extra PicName, with the bar
 * title taken from the Title extra and a back button.
 */
package com.dallevex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.model.AllBaseActivity;

/**
 * 图片页：显示PicName（drawable资源id的文字）这张图，标题为Title。
 */
public class ImageViewActivity extends AllBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), getIntent().getStringExtra("Title"));
		// After the back button is wired, PicName is parsed with Integer.parseInt, so a missing or
		// non-numeric extra throws NumberFormatException here.
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		((ImageView) findViewById(R.id.img1)).setImageResource(Integer.parseInt(getIntent().getStringExtra("PicName")));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		}
	}
}
