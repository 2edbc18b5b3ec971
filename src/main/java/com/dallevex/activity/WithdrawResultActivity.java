/*
 * Shows the outcome of a shop-opening authentication and routes the user onward. onCreate reads
 * the "result" extra into isResult, and initViews, onClick and onBackPressed all branch on that
 * flag. On success the activity marks the session's operatorLogin object as authenticated and
 * hides the retry row. On failure, both the retry row and the back key lead to
 * AuthenticationShopIdActivity.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.UIhelper;
import com.dallevex.R;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.OperatorLogin;

public class WithdrawResultActivity extends AllBaseActivity implements View.OnClickListener {
	
	private boolean isResult = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_shop_result_activity);
		String result=this.getIntent().getStringExtra("result");
		// Only the exact string "true" counts as success; a missing extra, "TRUE" or "1" all
		// produce the failure screen.
		if("true".equals(result)){
			this.isResult = true;
		}
		this.initListener();
		// Must run after isResult is set, since it picks the image, texts and retry row from it.
		this.initViews();
	}
	
	private void initViews(){
		
		
		CurrentAppOption.setViewString(this.findViewById(R.id.bar_title_text), "开店认证");
		
		UIhelper.fixUIDesignRow(this.findViewById(R.id.result_image), null, new int[]{0, 80, 0, 0}, 0, 0, 300, 300, null, null);
		
		UIhelper.fixUIDesignRow(this.findViewById(R.id.text_one), null, new int[]{0, 50, 0, 0}, 0, 0, 0, 0, null, null);
		// Colors are ARGB ints: 0xffff0000 is opaque red for the headline, and 0xff7f7f7f on the
		// next two lines is a mid gray.
		CurrentAppOption.fixTextSize(this.findViewById(R.id.text_one), 36, 0,0xffff0000);
		
		UIhelper.fixUIDesignRow(this.findViewById(R.id.text_two), null, new int[]{0, 50, 0, 0}, 0, 0, 0, 0, null, null);
		CurrentAppOption.fixTextSize(this.findViewById(R.id.text_two), 28, 0,0xff7f7f7f);
		
		UIhelper.fixUIDesignRow(this.findViewById(R.id.text_three), null, new int[]{0, 40, 0, 0}, 0, 0, 0, 0, null, null);
		CurrentAppOption.fixTextSize(this.findViewById(R.id.text_three), 22, 0,0xff7f7f7f);
		
		UIhelper.fixUINormalBtn(this.findViewById(R.id.commit));
		
		if(this.isResult){
			CurrentAppOption.setViewImage(this.findViewById(R.id.result_image), R.drawable.chenggong);
			CurrentAppOption.setViewString(this.findViewById(R.id.text_one), "认证成功");
			CurrentAppOption.setViewString(this.findViewById(R.id.text_two), "您已通过麦店开店认证，麦店祝您生意大麦");
			CurrentAppOption.setViewString(this.findViewById(R.id.text_three), "");
			// With the retry row gone, the only way out on success is back, either the key or the
			// bar's back icon.
			this.findViewById(R.id.commit_row).setVisibility(View.GONE);
			
			//修改开店认证 为  已认证
			OperatorLogin ol = (OperatorLogin)AndroidSessionUtils.get("operatorLogin");
			ol.setIsOpenAuth("Y");
			// Writes the changed object back under the same key, so later session reads see the
			// flag as "Y".
			AndroidSessionUtils.put("operatorLogin",ol);
		}else{
			CurrentAppOption.setViewImage(this.findViewById(R.id.result_image), R.drawable.shibai);
			CurrentAppOption.setViewString(this.findViewById(R.id.text_one), "认证失败");
			CurrentAppOption.setViewString(this.findViewById(R.id.text_two), "失败原因：");
			CurrentAppOption.setViewString(this.findViewById(R.id.text_three), "");
			this.findViewById(R.id.commit_row).setVisibility(View.VISIBLE);
		}
		
	}

	public void initListener() {
		this.findViewById(R.id.mer_detial_back).setOnClickListener(this);
		this.findViewById(R.id.commit_row).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mer_detial_back:
			onBackPressed(); 
			break;
		case R.id.commit_row:
			Intent intent =new Intent(this,AuthenticationShopIdActivity.class);
			startActivity(intent);
			// Finishing here keeps this result screen out of the back stack behind the retry
			// screen.
			this.finish();
			break; 
		}
	}
	
	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		// On failure, back also reopens the ID screen; on success it just closes. super is not
		// called, so finish() is what ends the activity.
		if(!this.isResult){
			Intent intent =new Intent(this,AuthenticationShopIdActivity.class);
			startActivity(intent);
		}
		this.finish();
	}
	
	
}
