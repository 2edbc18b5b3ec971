// Stand-in for MPAndroidChart (com.github.mikephil.charting): a chart's legend settings. The callers switch
// the legend off, and the PieChart stand-in draws none, so the settings are not kept.
package com.github.mikephil.charting.components;

/**
 * Setters are ignored here; MPAndroidChart's Legend keeps them.
 */
public class Legend {
    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    public void setPosition(LegendPosition position) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }

    public void setEnabled(boolean enabled) {
    }
}
