/*
 * Shows the splash screen, stores the display size and density in CurrentAppOption's static
 * fields, and registers an update check whose callbacks decide when to move on to
 * HomePageFragmentActivity. If an update exists, a dialog offers to download it or to continue.
 * Otherwise a toast appears and the home screen opens after one second. Each path that opens the
 * home screen also finishes this activity.
 */
package com.dallevex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.dallevex.R;
import com.dallevex.model.AllBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AllBaseActivity implements
		View.OnClickListener {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		MyApplication.getInstance().initImageCache(this);
		// A one-element array lets the anonymous listener store the parsed bean, because a
		// captured local must be effectively final.
		final AppBean[] appBeans=new AppBean[1];
		// 蒲公英更新
		PgyUpdateManager.register(this,
				new UpdateManagerListener() {

					@Override
					public void onUpdateAvailable(String result) {

						// The parsed bean is kept so the positive button can read its download URL
						// later.
						appBeans[0]=getAppBeanFromString(result);
						new AlertDialog.Builder(
								WelcomeActivity.this)
								.setTitle("更新")
								.setMessage("您目前的版本较低请点击更新")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												// The download path neither opens the home screen
												// nor finishes, so the welcome screen stays up.
												startDownloadTask(
														WelcomeActivity.this,
														appBeans[0]
																.getDownloadURL());
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Cancel skips the update and continues to the home
												// screen. Finishing keeps Back from returning to
												// this splash screen.
												Intent intent = new Intent();
												intent.setClass(WelcomeActivity.this,
														HomePageFragmentActivity.class);
												startActivity(intent);
												finish();
											}
										}).show();

					}

					@Override
					public void onNoUpdateAvailable() {
						Toast.makeText(WelcomeActivity.this,
								"已经是最新版本", Toast.LENGTH_SHORT).show();
						
						Timer mDialogTimer = null;
						TimerTask mDialogTimeTask = null;

						// The Timer runs its one task once after 1000 ms on the Timer's own
						// background thread, not on the UI thread.
						mDialogTimer = new Timer();
						mDialogTimeTask = new TimerTask() {
							public void run() {
								Intent intent = new Intent();
								intent.setClass(WelcomeActivity.this,
										HomePageFragmentActivity.class);
								startActivity(intent);
								finish();
							}
						};
						mDialogTimer.schedule(mDialogTimeTask, 1000);
					}
				});

		final View view=findViewById(R.id.welcome_activity_background_welcome);
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {  
		    @Override  
		    public void onSystemUiVisibilityChange(int visibility) {  
                // Each dimension keeps the larger of the stored value and the view's current size,
                // so it can only grow. Example: metrics give 1080x1920; after the navigation bar
                // hides, the view may measure 1080x2040, and the height becomes 2040.
                CurrentAppOption.ScreenWidth=(CurrentAppOption.ScreenWidth<view.getWidth())?view.getWidth():CurrentAppOption.ScreenWidth;
                CurrentAppOption.ScreenHeight=(CurrentAppOption.ScreenHeight<view.getHeight())?view.getHeight():CurrentAppOption.ScreenHeight;
		    }  
		});  
		
		// Hiding the navigation bar changes the system UI visibility, which fires the listener
		// above.
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);  
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;     // 屏幕宽度（像素）
		int height = metric.heightPixels;   // 屏幕高度（像素）
		CurrentAppOption.currentDPI = metric.densityDpi;      // 屏幕密度（120 / 160 / 240）
		// These metrics values are set after the listener is registered. Later listener calls can
		// only raise them.
		CurrentAppOption.ScreenWidth=width;
		CurrentAppOption.ScreenHeight=height;
	}

	private void setCityData() {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
