/*
 * Stacks a header, a content view supplied by a subclass, and a footer vertically, hiding header
 * and footer with negative top and bottom padding. Dragging moves the whole container through its
 * own scrollY. onInterceptTouchEvent takes a gesture from the content when the content is at its
 * top and pulled down, or at its bottom and pulled up with pull-load on. onTouchEvent then turns
 * damped finger movement into scrolling and header or footer states. On release it either starts a
 * refresh or load, notifying the listener, or animates back; callers end a refresh or load with
 * the matching complete method, which resets the state and scrolls to 0.
 */
package com.dallevex.view.pullrefresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dallevex.view.pullrefresh.ILoadingLayout.State;

/**
 * 可下拉刷新、上拉加载的容器：头部、可刷新的视图T、底部竖排，头部和底部平时用负的内边距藏起来，
 * 拉动时整体滚动把它们露出来；拉过头部（底部）的高度再松手就开始刷新（加载），回调OnRefreshListener。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/** 下拉松手后开始刷新 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉松手（或滚到底）后开始加载更多 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与拉动距离之比（阻尼） */
	private static final float OFFSET_RADIO = 2.5f;
	/**
	 * Length in ms of the snap-back and snap-to-header animations.
	 */
	private static final int SCROLL_DURATION = 150;

	private OnRefreshListener<T> mRefreshListener;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/**
	 * Exposed height beyond which a release refreshes; read from the header's content height on
	 * every size change.
	 */
	private int mHeaderHeight;
	/**
	 * Stays 0 unless pull-load was enabled before the last size change.
	 */
	private int mFooterHeight;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	/**
	 * Whether the current gesture belongs to this container rather than the content; cleared on
	 * every down, up and cancel.
	 */
	private boolean mIsHandledTouchEvent = false;
	private int mTouchSlop;
	private float mLastMotionY;
	/**
	 * One state per direction; REFRESHING marks a refresh (down) or load (up) in progress and is
	 * what isPullRefreshing and isPullLoading test.
	 */
	private State mPullDownState = State.NONE;
	private State mPullUpState = State.NONE;
	T mRefreshableView;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 加进父布局时（addView不带参数）占满父布局，列表和它底部的“加载更多”行才不会被截掉
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mFooterLayout.setVisibility(View.GONE);
		// createRefreshableView is called from this constructor, so a subclass's implementation
		// runs before that subclass's own field initialisers.
		mRefreshableView = createRefreshableView(context);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** 可刷新的视图已在最顶端 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的视图已在最底端 */
	protected abstract boolean isReadyForPullUp();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Content heights are only known after measuring; for example, a 120-pixel header gives
		// top padding -120, which puts the header just above the visible area at scrollY 0.
		mHeaderHeight = mHeaderLayout.getContentSize();
		mFooterHeight = mPullLoadEnabled ? mFooterLayout.getContentSize() : 0;
		setPadding(0, -mHeaderHeight, 0, -mFooterHeight);
		// 可刷新的视图占满本容器的高度，头部和底部在它的上下两侧之外
		mRefreshableView.getLayoutParams().height = h;
		// Layout is requested on a later message, so the new content height and padding are
		// applied after the current pass.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
		mFooterLayout.setVisibility(pullLoadEnabled ? View.VISIBLE : View.GONE);
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public boolean isPullRefreshing() {
		return mPullDownState == State.REFRESHING;
	}

	public boolean isPullLoading() {
		return mPullUpState == State.REFRESHING;
	}

	/** 延时delayMillis毫秒后露出头部并开始刷新，如同用户下拉松手 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// Runs later on the UI thread; scrolling to -mHeaderHeight exposes exactly the header
		// while it shows REFRESHING.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
				smoothScrollTo(-mHeaderHeight, smoothScroll ? SCROLL_DURATION : 0);
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Does nothing unless a pull-down refresh is in progress, so extra calls are harmless.
		if (isPullRefreshing()) {
			mPullDownState = State.RESET;
			mHeaderLayout.setState(State.RESET);
			smoothScrollTo(0, SCROLL_DURATION);
		}
	}

	public void onPullUpRefreshComplete() {
		// Does nothing unless a pull-up load is in progress.
		if (isPullLoading()) {
			mPullUpState = State.RESET;
			mFooterLayout.setState(State.RESET);
			smoothScrollTo(0, SCROLL_DURATION);
		}
	}

	protected void startRefreshing() {
		// The guard keeps the listener from being called twice for one refresh.
		if (isPullRefreshing()) {
			return;
		}
		mPullDownState = State.REFRESHING;
		mHeaderLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		mPullUpState = State.REFRESHING;
		mFooterLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// End of gesture: never intercept, and clear the flag for the next gesture.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
		} else if (action == MotionEvent.ACTION_MOVE && !mIsHandledTouchEvent) {
			float deltaY = event.getY() - mLastMotionY;
			// Only a move beyond the touch slop decides, so taps and small jitter stay with the
			// content.
			if (Math.abs(deltaY) > mTouchSlop) {
				// Re-anchors so the container's own dragging is measured from here, not from the
				// down point.
				mLastMotionY = event.getY();
				// 在顶端往下拉，或在底端往上拉（已露出头部、底部时往回推也算）时由本容器接管
				if (isReadyForPullDown()) {
					// A nonzero scrollY means a header or footer is already showing, so moves in
					// either direction are taken.
					mIsHandledTouchEvent = getScrollY() != 0 || deltaY > 0;
				} else if (mPullLoadEnabled && isReadyForPullUp()) {
					mIsHandledTouchEvent = getScrollY() != 0 || deltaY < 0;
				}
			}
		}
		// Once true, the rest of the gesture goes to onTouchEvent instead of the content.
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			// Returning false on down keeps this view out of the gesture unless interception takes
			// it later.
			return false;
		case MotionEvent.ACTION_MOVE:
			// Damped: a 50-pixel finger move gives 50 / 2.5 = 20 pixels of pull.
			float deltaY = (event.getY() - mLastMotionY) / OFFSET_RADIO;
			mLastMotionY = event.getY();
			if (isReadyForPullDown()) {
				pullHeaderLayout(deltaY);
			} else if (mPullLoadEnabled && isReadyForPullUp()) {
				pullFooterLayout(deltaY);
			} else {
				// Neither end is reached, so the move is not handled and the flag is cleared.
				mIsHandledTouchEvent = false;
				return false;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsHandledTouchEvent) {
				return false;
			}
			mIsHandledTouchEvent = false;
			// A scrollY of 0 or less means the header side is exposed; positive means the footer
			// side.
			if (getScrollY() <= 0) {
				if (mPullDownState == State.RELEASE_TO_REFRESH) {
					startRefreshing();
				}
				// Stays with the header showing while a refresh runs; otherwise it scrolls back to
				// 0.
				smoothScrollTo(isPullRefreshing() ? -mHeaderHeight : 0, SCROLL_DURATION);
			} else {
				if (mPullUpState == State.RELEASE_TO_REFRESH) {
					startLoading();
				}
				smoothScrollTo(isPullLoading() ? mFooterHeight : 0, SCROLL_DURATION);
			}
			return true;
		}
		return false;
	}

	private void pullHeaderLayout(float delta) {
		// Pushing back past the resting position clamps to 0 instead of exposing the footer; for
		// example, scrollY -10 with delta -15 gives 5, which is at least 0, so it scrolls to 0.
		if (getScrollY() - delta >= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		if (!isPullRefreshing()) {
			// The exposed height is -scrollY; for example, -130 with a 120-pixel header gives
			// RELEASE_TO_REFRESH. The state is left alone during a refresh, so the header keeps
			// showing REFRESHING.
			mPullDownState = -getScrollY() > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			mHeaderLayout.setState(mPullDownState);
		}
	}

	private void pullFooterLayout(float delta) {
		// Mirror of pullHeaderLayout: scrollY stays positive while the footer shows, and it clamps
		// to 0 on the way back.
		if (getScrollY() - delta <= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		if (!isPullLoading()) {
			mPullUpState = getScrollY() > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			mFooterLayout.setState(mPullUpState);
		}
	}

	private void smoothScrollTo(int y, int duration) {
		// Animates the scrollY property from its current value to y through the View's setScrollY.
		ObjectAnimator.ofInt(this, "scrollY", y).setDuration(duration).start();
	}
}
