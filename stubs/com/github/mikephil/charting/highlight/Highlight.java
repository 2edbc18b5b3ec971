// Stand-in for MPAndroidChart (com.github.mikephil.charting): the selected value of a chart, by its x index
// and data set.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int xIndex;

    /**
     * dataSetIndex is dropped here; MPAndroidChart's Highlight keeps it.
     */
    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
