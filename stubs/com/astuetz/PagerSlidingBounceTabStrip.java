// Stand-in for com.astuetz's PagerSlidingBounceTabStrip (PagerSlidingTabStrip library): a scrolling row of
// text tabs, one per page of a support ViewPager, with an indicator under the current page.
package com.astuetz;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordevik.magolib.R;

public class PagerSlidingBounceTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition;
	private float currentOffset;
	private final Paint paint = new Paint();
	private final int indicatorColor, underlineColor, indicatorHeight, underlineHeight;
	private final boolean shouldExpand;

	public PagerSlidingBounceTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingBounceTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xFFFC6746);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, (int) (3 * density));
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, (int) (1 * density));
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, true);
		a.recycle();
	}

	/** Builds one tab per page from the pager's adapter titles and follows the pager's page changes. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(0xFF666666);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingBounceTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		currentPosition = pager.getCurrentItem();
		currentOffset = 0;
		invalidate();
	}

	/** The listener gets the pager's page changes, which the strip takes over in setViewPager. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	public View getTab(int position) {
		return tabsContainer.getChildAt(position);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		View tab = getTab(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = getTab(currentPosition + 1);
		if (next != null && currentOffset > 0f) {
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			View tab = getTab(position);
			if (tab != null) {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			currentOffset = 0f;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
