/*
 * Shows an animated credit panel whose rings and image are sized from the screen width, then
 * counts a money figure upward on screen for about 1.2 seconds. onCreateView binds the views,
 * calls init to size and animate them, and starts TimeThread. That thread adds a random number to
 * the shared total 120 times and posts each running total to mhandler, which writes it into the
 * money text. Tapping the promote image opens the credit rise screen.
 */
package com.dallevex.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.activity.ShopCreditRiseActivity;
import com.dallevex.view.RippleBackground;

import java.util.Random;

public class ShopCreditFragment extends Fragment implements View.OnClickListener{

	/**
	 * Started once in init and never stopped in this class.
	 */
	private RippleBackground ripple;
	private ImageView promote_xy,credit_num;
	private ImageView imagein,imageback,imageOut,image0;
	private TextView mago_money;

	/**
	 * Loop counter owned by TimeThread; it is a field that is not reset, so once it reaches 120 a
	 * thread started for a recreated view exits without posting anything.
	 */
	private int count = 0;
	/**
	 * Created on the thread that builds the fragment, so handleMessage runs there and can touch
	 * mago_money while TimeThread cannot.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) { 
				case 11:
					// msg.obj holds a boxed Integer, and concatenating it with "" turns it into
					// its decimal text.
					mago_money.setText("" + msg.obj);
					break;
				}
			}
	};
	/**
	 * Running total written only by TimeThread; each message carries its value at the moment it
	 * was sent.
	 */
	int number = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.shop_credit_fragment, container,false);

		imageOut = (ImageView) v.findViewById(R.id.imageOut);
		imagein = (ImageView) v.findViewById(R.id.imagein);
		imageback = (ImageView) v.findViewById(R.id.imageback);
		image0 = (ImageView) v.findViewById(R.id.imageView0);
		ripple = (RippleBackground) v.findViewById(R.id.ripple);
		mago_money = (TextView) v.findViewById(R.id.money);
		promote_xy = (ImageView)v.findViewById(R.id.promote_xy);
		credit_num = (ImageView)v.findViewById(R.id.credit_num);
		// init needs every view above already bound, since it resizes and animates them.
		init();
		
		promote_xy.setOnClickListener(this);
		// Started after init so the money label already has its padding when the first total
		// arrives.
		new Thread(new TimeThread()).start(); 
		
		return v;
	}

	@Override
	public void onResume() { 
		super.onResume();  
	}

	private void init(){  

		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int winWidth = windowManager.getDefaultDisplay().getWidth();   

		// Quarter-width square params with vertical margins; they are built here but never applied
		// to a view.
		RelativeLayout.LayoutParams lp_prommte = new RelativeLayout.LayoutParams(winWidth/4,winWidth/4);
		lp_prommte.setMargins(0,20,0,20); 

		ViewGroup.LayoutParams params0 = image0.getLayoutParams();
		ViewGroup.LayoutParams paramsin = imagein.getLayoutParams();	
		ViewGroup.LayoutParams paramsback = imageback.getLayoutParams();
		ViewGroup.LayoutParams paramsout = imageOut.getLayoutParams();  
		ViewGroup.LayoutParams params_credit =credit_num.getLayoutParams();
		// Top padding tracks screen size, e.g. width 1080 gives 1080/8 + 6 = 141 px.
		mago_money.setPadding(0, (winWidth/8)+6, 0, 0);

		// Rings grow outward from a half-width core. At width 1080 the sizes are image0 540,
		// imagein 580, imageback 640, imageOut 700 and credit_num 405 (1080*3/8).
		params0.width = winWidth/2;
		params0.height = winWidth/2;
		paramsin.width = winWidth/2+40;
		paramsin.height = winWidth/2+40;
		paramsback.height = winWidth/2+100;
		paramsback.width = winWidth/2+100;
		paramsout.width = winWidth/2+160;
		paramsout.height = winWidth/2+160;
		params_credit.height = winWidth*3/8;
		params_credit.width = winWidth*3/8;
		//添加布局  
		image0.setLayoutParams(params0); 
		imagein.setLayoutParams(paramsin);
		imageback.setLayoutParams(paramsback);
		imageOut.setLayoutParams(paramsout); 
		credit_num.setLayoutParams(params_credit); 
		
		promote_xy.setAlpha(0.6f);  

		Animation outAnim =  AnimationUtils.loadAnimation(getActivity(), R.anim.without_anim);
		Animation inAnim =  AnimationUtils.loadAnimation(getActivity(), R.anim.within_anim);
		Animation backAnim =  AnimationUtils.loadAnimation(getActivity(), R.anim.backing_anim);

		// One linear interpolator is shared so each rotation moves at a steady speed, with no
		// slowing at the ends of a cycle.
		LinearInterpolator lin = new LinearInterpolator();

		outAnim.setInterpolator(lin);
		inAnim.setInterpolator(lin);
		backAnim.setInterpolator(lin);

		imageOut.startAnimation(outAnim);
		imagein.startAnimation(inAnim);
		imageback.startAnimation(backAnim); 

		ripple.startRippleAnimation();  
	}

	public class TimeThread extends Thread {
		@Override
		public void run() {
			// 120 passes of a 10 ms sleep, roughly 1.2 s in total, each posting one update with
			// what 11.
			while (count < 120) {
				try {
					Thread.sleep(10);
					Message msg = new Message();
					msg.what = 11;
					// Radix 10 with leading zeros is fine, e.g. "047" parses to 47, so each step
					// adds between 0 and 999 at most.
					number += Integer.parseInt(randomNumber(3), 10);
					msg.obj = number;
					mhandler.sendMessage(msg);
				} catch (InterruptedException e) {
					// After an interrupt the loop still counts the pass and carries on, with no
					// message sent for it.
					e.printStackTrace();
				}
				count++;
			}
		}
	} 

	/**
	 * Builds a string of length random digit characters drawn from the table, and returns null
	 * when length is below 1.
	 */
	public static final String randomNumber(int length) {
		char[] randBuffer = null;
		char[] numbersAndLetters = null;
		Random randGen = null;
		if (length < 1) {
			return null;
		}
		if (randGen == null) {
			randGen = new Random();
			numbersAndLetters = ("0123456789").toCharArray();
		}
		randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen.nextInt(9)];
		}
		return new String(randBuffer);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.promote_xy:
			Intent intent = new Intent(getActivity(), ShopCreditRiseActivity.class);
			startActivity(intent);
			break;
		}
		
	}
}
