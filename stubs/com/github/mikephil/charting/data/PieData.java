// Stand-in for MPAndroidChart (com.github.mikephil.charting): a pie chart's data, the x labels of its
// slices, its data set, and how the value on each slice is written.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;
    private PercentFormatter valueFormatter;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;
    private Typeface valueTypeface;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /**
     * Only stored here, whereas MPAndroidChart's ChartData setters for formatter, text size,
     * colour and typeface pass the value on to each of its data sets.
     */
    public void setValueFormatter(PercentFormatter formatter) {
        valueFormatter = formatter;
    }

    public PercentFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}
