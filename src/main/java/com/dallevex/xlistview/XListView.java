/*
 * A YListView with the same constructor and behaviour, plus an OnHeaderRefreshListener interface
 * whose callback receives an XListView.
 */
package com.dallevex.xlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.dallevex.ylistview.YListView;

/**
 * 与YListView相同的下拉刷新容器，刷新回调带XListView。
 */
public class XListView extends YListView {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(XListView view);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
