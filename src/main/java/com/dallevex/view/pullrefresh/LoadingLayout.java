/*
 * Inflates either a pull-down header (arrow, hint, last-updated time) or a load-more footer
 * (progress bar, hint), chosen by the header flag. It then switches the hint text, progress bar
 * and arrow to match a State. The owning pull-to-refresh container drives it through setState and
 * reads getContentSize to learn how far the user must pull.
 */
package com.dallevex.view.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallevex.R;

/**
 * 下拉刷新的头部（箭头、提示、最后更新时间）或加载更多的底部（进度、提示），按状态换提示文字。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean mHeader;
	private final View mContent;
	private final View mProgressBar;
	private final TextView mHintView;
	/**
	 * Set only for a header and null for a footer, so setLastUpdatedLabel may only be called on a
	 * header.
	 */
	private View mArrowView;
	private TextView mTimeView;
	private State mCurState = State.NONE;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		if (header) {
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
			mContent = findViewById(R.id.pull_to_refresh_header_content);
			mProgressBar = findViewById(R.id.pull_to_refresh_header_progressbar);
			mHintView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
			mArrowView = findViewById(R.id.pull_to_refresh_header_arrow);
			mTimeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		} else {
			LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, this);
			mContent = findViewById(R.id.pull_to_load_footer_content);
			mProgressBar = findViewById(R.id.pull_to_load_footer_progressbar);
			mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		}
		// mCurState starts at NONE, so this first call is not skipped and it sets the initial hint
		// and indicators.
		setState(State.RESET);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeView.setText(label);
	}

	@Override
	public State getState() {
		return mCurState;
	}

	@Override
	public void setState(State state) {
		// A repeated state returns early, so callers can pass the same state on every move event
		// without the views being set again.
		if (mCurState == state) {
			return;
		}
		mCurState = state;
		int hint;
		switch (state) {
		case RELEASE_TO_REFRESH:
			hint = mHeader ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_footer_hint_ready;
			break;
		case REFRESHING:
			hint = R.string.pull_to_refresh_header_hint_loading;
			break;
		case NO_MORE_DATA:
			hint = R.string.pull_to_refresh_no_more_data;
			break;
		default:
			// Any other state, such as RESET or PULL_TO_REFRESH, shows the normal hint for header
			// or footer.
			hint = mHeader ? R.string.pull_to_refresh_header_hint_normal : R.string.pull_to_refresh_header_hint_normal2;
		}
		mHintView.setText(hint);
		// INVISIBLE rather than GONE keeps the row's size the same in every state.
		mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.INVISIBLE);
		if (mArrowView != null) {
			mArrowView.setVisibility(state == State.REFRESHING ? View.INVISIBLE : View.VISIBLE);
			// The arrow flips 180 degrees only in RELEASE_TO_REFRESH, showing that letting go
			// would start a refresh.
			mArrowView.setRotation(state == State.RELEASE_TO_REFRESH ? 180 : 0);
		}
	}

	/** 箭头只随状态翻转，不随拉动的比例变化。 */
	@Override
	public void onPull(float scale) {
	}

	@Override
	public int getContentSize() {
		// Height of the inner content row rather than the whole frame; it is only valid after a
		// measure pass.
		return mContent.getMeasuredHeight();
	}
}
