/*
 * Stores the app version name in HttpSender, then at once starts HomePageFragmentActivity and
 * finishes itself, without setting a layout. goNextActivity repeats the same start-and-finish
 * step, and the mAllFragments array is never filled in this class.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallevex.common.HttpSender;
import com.dallevex.model.AllBaseActivity;

public class MainActivity extends AllBaseActivity{ 
	private Fragment[] mAllFragments = new Fragment[4];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		PackageManager packageManager=getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息  
		  PackageInfo packInfo;
		try {
		packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		HttpSender.SoftVersionShow = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		// Calling finish takes this activity off the back stack, so pressing back on the home
		// screen does not return here.
		Intent intent = new Intent(MainActivity.this, HomePageFragmentActivity.class); 
		startActivity(intent);
		finish();
	}
	
	public void goNextActivity() {
		Intent intent = new Intent(MainActivity.this, HomePageFragmentActivity.class); 
		startActivity(intent);
		finish();
	}
 
	

}
