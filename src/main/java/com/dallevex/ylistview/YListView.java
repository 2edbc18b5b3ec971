/*
 * Places the scrollable child declared in XML between a YListViewHeader added in the constructor
 * and a "loading" TextView added after inflation. onInterceptTouchEvent takes the gesture, setting
 * mPullState, once the finger passes the touch slop toward an edge the child can no longer scroll
 * past. onTouchEvent then resizes the header or adds up the footer pull. On release it calls the
 * header refresh or footer load listener. Callers then call onHeaderRefreshFinish or
 * onFooterLoadFinish to collapse the indicator.
 */
package com.dallevex.ylistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：布局里放一个可滚动的子视图，本容器在它上面加YListViewHeader、下面加一行“正在加载”。
 * 子视图滚到顶再往下拉，拉过头部高度松手就刷新；滚到底再往上拉，松手就加载。
 */
public class YListView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(YListView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(YListView view);
	}

	/** 手指移动距离与拉动距离之比（阻尼） */
	private static final float OFFSET_RADIO = 2f;

	private YListViewHeader mHeaderView;
	private TextView mFooterView;
	private View mContentView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private int mTouchSlop;
	private float mLastMotionY;
	/** 1：在拉头部；-1：在拉底部；0：没有拉 */
	private int mPullState;
	/**
	 * Upward pull, in damped pixels, added up over the current footer gesture.
	 */
	private float mFooterPull;
	/**
	 * True from the footer load callback until onFooterLoadFinish; it blocks a second load.
	 */
	private boolean mFooterLoading;

	public YListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new YListViewHeader(context);
		mHeaderView.setState(YListViewHeader.STATE_NORMAL);
		// The header starts fully collapsed.
		mHeaderView.setVisiableHeight(0);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 1 because the header was added at index 0 before the XML children, so the first
		// child declared in the layout becomes the content.
		mContentView = getChildAt(1);
		// 内容占去头部、底部以外的全部高度
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// Zero height with weight 1 makes the content fill whatever the header and footer leave.
		lp.height = 0;
		lp.weight = 1;
		mFooterView = new TextView(getContext());
		mFooterView.setText("正在加载...");
		mFooterView.setTextColor(Color.rgb(252, 103, 70));
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, 20, 0, 20);
		// Hidden until a footer load starts.
		mFooterView.setVisibility(View.GONE);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	/** 刷新完成，收起头部 */
	public void onHeaderRefreshFinish() {
		mHeaderView.setState(YListViewHeader.STATE_NORMAL);
		mHeaderView.setVisiableHeight(0);
	}

	/** 加载完成，收起底部 */
	public void onFooterLoadFinish() {
		mFooterLoading = false;
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = e.getY();
			mPullState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = e.getY() - mLastMotionY;
			// A downward move past the slop while the content cannot scroll further up starts a
			// header pull; the mirror case below starts a footer pull.
			if (mPullState == 0 && deltaY > mTouchSlop && !mContentView.canScrollVertically(-1)) {
				mPullState = 1;
			} else if (mPullState == 0 && deltaY < -mTouchSlop && !mContentView.canScrollVertically(1)) {
				mPullState = -1;
				// Each footer pull starts from zero.
				mFooterPull = 0;
			}
			if (mPullState != 0) {
				// Re-anchors so the pull is measured from where interception happened.
				mLastMotionY = e.getY();
			}
			break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent.
		return mPullState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Damped by 2: a 60-pixel finger move changes the pull by 30.
			float deltaY = (e.getY() - mLastMotionY) / OFFSET_RADIO;
			mLastMotionY = e.getY();
			if (mPullState == 1) {
				mHeaderView.setVisiableHeight((int) (mHeaderView.getVisiableHeight() + deltaY));
				if (mHeaderView.getState() != YListViewHeader.STATE_REFRESHING) {
					// More visible height than the full header means releasing will refresh; the
					// state is not changed during a refresh.
					mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderView.getHeaderHeight()
							? YListViewHeader.STATE_READY : YListViewHeader.STATE_NORMAL);
				}
			} else if (mPullState == -1) {
				// Upward moves give negative deltas, so subtracting makes upward pull positive.
				mFooterPull -= deltaY;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState == 1) {
				if (mHeaderView.getState() == YListViewHeader.STATE_READY) {
					mHeaderView.setState(YListViewHeader.STATE_REFRESHING);
					if (mOnHeaderRefreshListener != null) {
						mOnHeaderRefreshListener.onHeaderRefresh(this);
					}
				}
				// During a refresh the header stays at full height; otherwise it collapses to 0.
				mHeaderView.setVisiableHeight(mHeaderView.getState() == YListViewHeader.STATE_REFRESHING
						? mHeaderView.getHeaderHeight() : 0);
			} else if (mPullState == -1 && mFooterPull > mTouchSlop && !mFooterLoading) {
				mFooterLoading = true;
				mFooterView.setVisibility(View.VISIBLE);
				if (mOnFooterLoadListener != null) {
					mOnFooterLoadListener.onFooterLoad(this);
				}
			}
			mPullState = 0;
			return true;
		}
		// Claims the down event so that later moves reach this view when no child took the
		// gesture.
		return mPullState != 0 || e.getAction() == MotionEvent.ACTION_DOWN;
	}
}
