// Stand-in for MPAndroidChart (com.github.mikephil.charting): the names of the easing curves of a chart's
// animations.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        Linear, EaseInOutQuad
    }
}
