/*
 * Gives PullToRefreshBase a plain ListView and reports whether that list is at its top or bottom.
 * With scroll-load on, it adds a non-selectable load-more row to the list. It starts loading when
 * a scroll state change finds the list at the bottom, unless that row shows NO_MORE_DATA. The row
 * follows the base class's load state through the overridden startLoading and
 * onPullUpRefreshComplete.
 */
package com.dallevex.view.pullrefresh;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.dallevex.view.pullrefresh.ILoadingLayout.State;

/**
 * 下拉刷新的ListView；开启滚动加载时，列表底部有一行“加载更多”，滚到底停下就开始加载。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private ListView mListView;
	private LoadingLayout mLoadMoreFooterLayout;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		// Called from the base constructor; the list also reports its scroll events to this
		// object.
		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		return mListView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		// The footer row is created only once; disabling scroll-load afterwards leaves the row in
		// the list.
		if (scrollLoadEnabled && mLoadMoreFooterLayout == null) {
			mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
			mListView.addFooterView(mLoadMoreFooterLayout, null, false);
		}
	}

	/** false时底部显示“没有更多数据”，不再滚动加载 */
	public void setHasMoreData(boolean hasMoreData) {
		if (mLoadMoreFooterLayout != null) {
			// Has an effect only after scroll-load has created the footer row.
			mLoadMoreFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	private boolean hasMoreData() {
		// With no footer row there is no end marker, so more data is assumed.
		return mLoadMoreFooterLayout == null || mLoadMoreFooterLayout.getState() != State.NO_MORE_DATA;
	}

	@Override
	protected void startLoading() {
		super.startLoading();
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(State.REFRESHING);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		// “没有更多数据”保持不变
		if (mLoadMoreFooterLayout != null && mLoadMoreFooterLayout.getState() == State.REFRESHING) {
			mLoadMoreFooterLayout.setState(State.RESET);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		// An empty list, or one with no adapter, counts as being at both the top and the bottom.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int mostTop = mListView.getChildCount() > 0 ? mListView.getChildAt(0).getTop() : 0;
		// The adapter's first item must be the first row, and that row must not be scrolled partly
		// above the list's top edge.
		return mListView.getFirstVisiblePosition() == 0 && mostTop >= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Once footer rows are added, ListView's getAdapter wraps them and counts them in
		// getCount, so the load-more row itself must be on screen.
		if (mListView.getLastVisiblePosition() < adapter.getCount() - 1) {
			return false;
		}
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		// The last child must also end within the list's height, so it is fully visible.
		return last == null || last.getBottom() <= mListView.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on changes to idle or fling, not while a finger drags; startLoading's guard blocks
		// a second load while one runs.
		if (isScrollLoadEnabled() && hasMoreData() && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
