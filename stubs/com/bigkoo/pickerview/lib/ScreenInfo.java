// Stand-in for the Android-PickerView library (com.bigkoo.pickerview.lib): the screen size in pixels.
package com.bigkoo.pickerview.lib;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
