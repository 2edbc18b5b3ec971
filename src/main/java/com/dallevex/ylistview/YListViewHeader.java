/*
 * Builds a pull-to-refresh header in code: a vertical container holding a tip text line above an
 * image that plays a frame animation while sliding across the screen. setState maps the three
 * STATE_ constants to the tip text and to starting or stopping both animations, remembering the
 * last state in mState so repeated calls with the same value do nothing. Callers resize the inner
 * headerView through setVisiableHeight while the outer view keeps its own size. The full natural
 * height is measured once during construction and exposed through getHeaderHeight.
 */
package com.dallevex.ylistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.common.utils.ViewUtil;

public class YListViewHeader extends LinearLayout 
{
	/**
	 * Values accepted by setState; the switch there acts only on these three.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	
	private Context mContext;
	private Bitmap arrowImage = null;
	
	private TextView mHintTextView;
	/**
	 * Starts at -1, matching no state constant, so the first setState call always runs instead of
	 * returning early.
	 */
	private int mState = -1;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	
	private final int ROTATE_ANIM_DURATION = 180;
	private LinearLayout mContainer;
	private ImageView animImg;
	private String lastRefreshTime=null;
	private TextView tipsTextview;
	private LinearLayout headerView;
	private AnimationDrawable animDrawable;
	/**
	 * Natural height of the whole header, taken once in initView before any visible height is
	 * applied.
	 */
	private int headerHeight;
	private TranslateAnimation translateAnimation;
	
	public YListViewHeader(Context context)
	{
		super(context);
		initView(context);
	}
	
	public YListViewHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Creates every child view, measures the header and prepares the slide animation; both
	 * constructors call it, so all fields are ready after construction.
	 */
	private void initView(Context context)
	{
		mContext = context;
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.LEFT);
		ViewUtil.setPadding(headerView, 0, 10, 0, 10);
		LinearLayout headImage = new LinearLayout(context);
		
		animImg = new ImageView(context);
		
		animImg.setBackgroundResource(R.drawable.refresh_anim);
		// The background is read back as an AnimationDrawable so it can be started and stopped
		// directly; the cast assumes that resource is a frame animation.
		animDrawable =  (AnimationDrawable)animImg.getBackground();
		// One-shot means each start() plays the frames once and then holds the last frame.
		animDrawable.setOneShot(true);
		
		LinearLayout.LayoutParams animImgParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		animImgParams.gravity = Gravity.LEFT;
		animImgParams.width = ViewUtil.scale(mContext, 70);
		animImgParams.height = ViewUtil.scale(mContext, 70);
		animImgParams.leftMargin = 20;
		animImgParams.rightMargin = 48;
		
		headImage.addView(animImg, animImgParams);
		
		LinearLayout headTextLayout = new LinearLayout(context);
		tipsTextview = new TextView(context);
		headTextLayout.setOrientation(LinearLayout.VERTICAL);
		headTextLayout.setGravity(Gravity.CENTER_VERTICAL);
		ViewUtil.setPadding(headTextLayout, 0, 0, 0, 0);
		LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipsParams.bottomMargin = 50;
		headTextLayout.addView(tipsTextview,tipsParams);
		tipsTextview.setTextColor(Color.rgb(252, 103, 70));
		ViewUtil.setTextSize(tipsTextview, 27);
				
		LinearLayout.LayoutParams headImageParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		headImageParams.gravity=Gravity.CENTER_HORIZONTAL;
		headImageParams.rightMargin=ViewUtil.scale(mContext, 10);
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams headTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		headTextParams.gravity=Gravity.CENTER_HORIZONTAL;
		headerLayout.addView(headTextLayout, headTextParams);
		headerLayout.addView(headImage, headImageParams);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        lp.gravity=Gravity.BOTTOM;
        headerView.addView(headerLayout, lp);
        this.addView(headerView,lp);	
        
        // Measuring here, after all children are added and before any height is forced, records
        // the full natural height.
        ViewUtil.measureView(this);
        headerHeight = this.getMeasuredHeight();
        WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
        // Moves the image from x offset 0 to display width minus 80 pixels; on a display 1080
        // pixels wide it slides 1000 pixels right.
        translateAnimation = new TranslateAnimation(0, width-80, 0, 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(1000);
        // Fill-after keeps the image at its end position until clearAnimation is called.
        translateAnimation.setFillAfter(true);
	}
	
	/**
	 * 更新刷新头部状态
	 * @param state
	 */
	public void setState(int state) 
	{
		// Repeating the current state is ignored, so an animation already running is not
		// restarted.
		if (state == mState) return ;
		// This first block handles the animations; the switch below sets the text and handles
		// transitions that depend on the previous mState.
		if (state == STATE_REFRESHING) 
		{
			// 开始动画显示图片
			Log.e("state11", "state == STATE_REFRESHING");
			animImg.setVisibility(View.VISIBLE);
			animDrawable.start();
			animImg.startAnimation(translateAnimation);
		}else if(state == 46){
			Log.e("46", "running");
			animDrawable.stop();
			animImg.clearAnimation();
		} else 
		{
			this.animDrawable.stop();
			animImg.clearAnimation();
		}
		
		switch(state)
		{
			case STATE_NORMAL:
				Log.e("state22", "STATE_NORMAL");
				tipsTextview.setText("");
				if (mState == STATE_READY) 
				{
					Log.e("state", "mState == STATE_READY");
					animImg.setVisibility(View.VISIBLE);
					
					this.animDrawable.stop();
					animImg.clearAnimation();
				}
				
				// Returning to normal from refreshing starts both animations again after the block
				// above stopped them; from any other previous state they stay stopped.
				if (mState == STATE_REFRESHING) {
					Log.e("state2221", "mState == STATE_REFRESHING");
					animImg.setVisibility(View.VISIBLE);
					this.animDrawable.start();
					animImg.startAnimation(translateAnimation);
				}else {
					animImg.clearAnimation();
					
					this.animDrawable.stop();
				}
				
				if(lastRefreshTime == null){
				}
				break;
			
			case STATE_READY:
				// Only on entry into ready does the image reset and the text change to the
				// release-to-refresh tip.
				if (mState != STATE_READY) 
				{
					Log.e("state22", "mState != STATE_READY");
					animImg.setVisibility(View.VISIBLE);
					this.animDrawable.stop();
					animImg.clearAnimation();
					tipsTextview.setText("松开刷新");
				}
				break;
				
			case STATE_REFRESHING:
				Log.e("state22", "STATE_REFRESHING");
				tipsTextview.setText("正在刷新...");
				break;
			default:
		}
		
		// Saved last, because the switch compares the new state against the previous one.
		mState = state;
	}
	
	
	public void setVisiableHeight(int height) 
	{
		// Negative heights become 0, so a height of -15 leaves the header collapsed rather than
		// passing a layout constant.
		if (height < 0)
		height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);		
	}
	
	public int getVisiableHeight() 
	{
		// Returns the height last set on headerView; before any call it is still WRAP_CONTENT,
		// which Android stores as -2.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		return lp.height;
	}
	
	public LinearLayout getHeaderView()
	{
		return headerView;
	}
	
	public void setRefreshTime(String time)
	{
	}
	
	public int getHeaderHeight(){
		return headerHeight;
	}

	public void setTextColor(int color){
		
	}
	
	@Override
	public void setBackgroundColor(int color){
		headerView.setBackgroundColor(color);
	}
	
	public void setHeaderProgressBarDrawable(Drawable indeterminateDrawable){
	}
	
	public int getState(){
		return mState;
	}
	/**
	 * TextView.setTextSize with one argument reads the size in scaled pixels (sp).
	 */
	public void setStateTextSize(int textsize){
		tipsTextview.setTextSize(textsize);
	}
	
}
