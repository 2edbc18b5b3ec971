// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner): a ViewPager of image pages
// with a row of indicator dots, turning to the next page (and round to the first) at a set interval.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class ConvenientBanner extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicators;
    private int[] indicatorIds;
    private List<Integer> datas;
    private long autoTurningTime;
    private boolean turning;
    private final Runnable turn = new Runnable() {
        public void run() {
            if (turning && datas != null && datas.size() > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size());
                postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicators();
            }
        });
    }

    public ConvenientBanner setPages(final CBViewHolderCreator<? extends LocalImageHolderView> holderCreator,
                                     final List<Integer> datas) {
        this.datas = datas;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LocalImageHolderView holder = holderCreator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, datas.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        return this;
    }

    /** @param ids the dot of a page not shown, and of the page shown */
    public ConvenientBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        showIndicators();
        return this;
    }

    private void showIndicators() {
        indicators.removeAllViews();
        if (indicatorIds == null || datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 5, 5, 10);
            dot.setImageResource(indicatorIds[i == viewPager.getCurrentItem() ? 1 : 0]);
            indicators.addView(dot);
        }
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        stopTurning();
        turning = true;
        postDelayed(turn, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    public void notifyDataSetChanged() {
        viewPager.getAdapter().notifyDataSetChanged();
        showIndicators();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turn);
            postDelayed(turn, autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
