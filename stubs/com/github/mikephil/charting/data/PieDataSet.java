// Stand-in for MPAndroidChart (com.github.mikephil.charting): the slices of a pie chart, their colours
// (taken in turn) and how far a selected slice stands out.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private List<Integer> colors = new ArrayList<Integer>();
    private float selectionShift = 18f;

    /**
     * The label is dropped here; MPAndroidChart keeps it.
     */
    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        colors.add(0xFF8CEBFF);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** In dp. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
