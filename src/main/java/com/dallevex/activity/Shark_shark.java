/*
 * Runs a shake-to-draw lottery screen. A phone shake, or a tap on the image, the circle button or
 * the main button, starts a looping animation with vibration; about 1.5 seconds later a popup
 * shows a result chosen by the number of chances left. isRunning blocks a new run while one is in
 * progress. A worker thread sleeps and then posts to mhandler, which makes every view change on
 * the main thread.
 */
package com.dallevex.activity;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dallevex.R;
import com.dallevex.common.ShakeListener;
import com.dallevex.model.AllBaseActivity;

/**
 * 摇一摇
 */
public class Shark_shark extends AllBaseActivity implements View.OnClickListener {

	private Button mBtn;
	private ImageView mSharkImage;
	private LinearLayout mTitleBar;
	private Button mCircleBtn;
	private AnimationDrawable sharkAnimation;
	private Vibrator vibrator;
	/**
	 * Used with repeat index 2 in sharkRunning: after the first wait and buzz, it loops 100 ms off
	 * and 400 ms on until vibrator.cancel().
	 */
	long[] pattern = { 100, 400, 100, 400 };

	private LinearLayout mPopuBg;// popu背景图
	private Button mPopuBtn;// 隐藏popu
	private PopupWindow mPopWindowResult = null;

	/**
	 * Chances left; it starts at 3, drops by one after each result popup and never goes below 0.
	 */
	private int count = 3;
	private ShakeListener mShakeListener = null;
	private boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shark_shark);
		initView();
		init();
	}

	private void init() {
		mSharkImage.setBackgroundResource(R.drawable.shark_anim_list);
		sharkAnimation = (AnimationDrawable) mSharkImage.getBackground();
		// Loops the frame animation until mhandler stops it.
		sharkAnimation.setOneShot(false);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				if (!isRunning) {
					sharkRunning();
					// Stops listening so shakes during the run are ignored; mhandler starts the
					// listener again when the run ends.
					mShakeListener.stop();
				}
			}
		});
		mBtn.setText("还剩" + count + "次机会");
	}

	private void initView() {
		mBtn = (Button) findViewById(R.id.shark_btn);
		mSharkImage = (ImageView) findViewById(R.id.shark_iv);
		mTitleBar = (LinearLayout) findViewById(R.id.title);
		mCircleBtn = (Button) findViewById(R.id.circle_btn);
		mBtn.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		mCircleBtn.setOnClickListener(this);
		mSharkImage.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popu_layout:
			mPopWindowResult.dismiss();
			break;
		case R.id.popu_btn:
			mPopWindowResult.dismiss();
			break;
		case R.id.circle_btn:
			if (!isRunning) {
				sharkRunning();
			}
			break;
		case R.id.shark_iv:
			if (!isRunning) {
				sharkRunning();
			}
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.shark_btn:
			if (!isRunning) {
				sharkRunning();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 根据抽奖次数设置popu背景
	 */
	private void setPopuBg() {
		// mPopuBg is replaced by each showPopu, so this clears the newly inflated background
		// layout before its image is set.
		if (mPopuBg != null) {
			mPopuBg.removeAllViews();
		}

		// Read before mhandler lowers count, so the first draw (count 3) shows shark_product1,
		// then shark_product2, then shark_noproduct, and once count is 0 every later popup shows
		// shark_popu.
		switch (count) {
		case 0:
			mPopuBg.setBackgroundResource(R.drawable.shark_popu);
			break;
		case 1:
			mPopuBg.setBackgroundResource(R.drawable.shark_noproduct);
			break;
		case 2:
			mPopuBg.setBackgroundResource(R.drawable.shark_product2);
			break;
		case 3:
			mPopuBg.setBackgroundResource(R.drawable.shark_product1);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mShakeListener.stop();
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	private void sharkRunning() {
		isRunning = true;
		// A popup left over from the previous run is closed before the new run starts.
		if (null != mPopWindowResult && mPopWindowResult.isShowing()) {
			mPopWindowResult.dismiss();
		}

		sharkAnimation.start();
		vibrator.vibrate(pattern, 2);
		// The timer thread starts only when the animation reports that it is running; without that
		// thread, mhandler never ends the run and isRunning stays true.
		if (sharkAnimation.isRunning()) {
			new Thread(new ThreadTime()).start();
		}
	}

	class ThreadTime implements Runnable {
		public void run() {
			try {
				Thread.sleep(1520);
				Message msg = new Message();
				msg.what = 1;
				// sendMessageAtTime takes an absolute uptime in milliseconds; 200 ms of uptime has
				// already passed, so the message is delivered as soon as the main thread reaches
				// it.
				mhandler.sendMessageAtTime(msg, 200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sharkAnimation.stop();
				vibrator.cancel();
				if (isFinishing()) {
					break; // 页面已关闭：不再监听摇动，也不弹出结果
				}
				mShakeListener.start();
				mSharkImage.setBackgroundResource(R.drawable.shark_anim_list);
				showPopu();
				if (count > 0) {
					count--;
					mBtn.setText("还剩" + count + "次机会");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 显示popu
	 */
	private void showPopu() {
		// Inflates a new popup layout on every call, so the popup and background fields always
		// refer to the newest popup.
		RelativeLayout mPopuLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.shark_result, null);
		mPopuBg = (LinearLayout) mPopuLayout.findViewById(R.id.popu_bg);
		mPopuBtn = (Button) mPopuLayout.findViewById(R.id.popu_btn);
		mPopuLayout.findViewById(R.id.popu_layout)
				.setOnClickListener(this);
		mPopuBtn.setOnClickListener(this);
		mPopWindowResult = new PopupWindow(mPopuLayout, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		setPopuBg();

		mPopWindowResult.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// 需要设置一下此参数，点击外边可消失
		// 设置popu的背景
		mPopWindowResult.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击popu之外消失
		mPopWindowResult.setOutsideTouchable(true);
		mPopWindowResult.setFocusable(true);
		mPopWindowResult.showAsDropDown(mTitleBar);
		mPopWindowResult.update();
		// The run ends only here, after the popup is shown; from this point a new run can begin.
		isRunning = false;
	}
}
