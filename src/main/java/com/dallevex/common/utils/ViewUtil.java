/*
 * Scales sizes from a 750-pixel-wide design to the current screen width and measures views outside
 * a layout pass. setPadding and setTextSize both go through scale, and
 * setListViewHeightBasedOnChildren uses measureView on each adapter row before summing the rows
 * into a fixed ListView height.
 */
package com.dallevex.common.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 视图尺寸：按 750 像素宽的设计稿缩放，测量视图
 */
public class ViewUtil {

	private static final float DESIGN_WIDTH = 750f;

	/** 设计稿像素换算为屏幕像素 */
	public static int scale(Context context, int designPx) {
		// The int product is divided as a float and truncated toward zero: on a 1080-pixel-wide
		// screen, 100 design pixels become 100 * 1080 / 750 = 144.
		return (int) (designPx * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
	}

	/** 按设计稿像素设置内边距 */
	public static void setPadding(View view, int left, int top, int right, int bottom) {
		Context c = view.getContext();
		view.setPadding(scale(c, left), scale(c, top), scale(c, right), scale(c, bottom));
	}

	/** 按设计稿像素设置字号 */
	public static void setTextSize(TextView view, int designPx) {
		// The unit is raw pixels because scale already returns screen pixels; an sp unit here
		// would scale a second time.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(view.getContext(), designPx));
	}

	/** 未布局的视图先测量，之后可读 getMeasuredHeight() */
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		// A view inflated without a parent has no layout params, so it is measured as full width
		// and wrap-content height.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a parent spec of 0 (unspecified, size 0), a fixed width gives an exact spec while
		// MATCH_PARENT or WRAP_CONTENT give an unbounded one.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// Only a positive fixed height is enforced; wrap-content and match-parent rows report
		// their natural height.
		int heightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}

	/** 嵌在滚动视图里的 ListView：高度设为全部行与分隔线之和，使各行都显示出来 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as the convert view builds a fresh row view for each position, so no
			// recycled view affects the measurement.
			View item = adapter.getView(i, null, listView);
			measureView(item);
			height += item.getMeasuredHeight();
		}
		// Assumes the list view already has layout params, as it does once it is inside a parent.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 100 pixels with a 2-pixel divider give
		// 304; an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
