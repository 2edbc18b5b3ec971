// Stand-in for MPAndroidChart (com.github.mikephil.charting): a touch listener of a chart; a listener that
// returns false leaves the touch to the chart itself.
package com.github.mikephil.charting.listener;

import android.view.View;

import com.github.mikephil.charting.charts.PieChart;

public abstract class ChartTouchListener implements View.OnTouchListener {
    protected PieChart mChart;

    public ChartTouchListener(PieChart chart) {
        mChart = chart;
    }
}
