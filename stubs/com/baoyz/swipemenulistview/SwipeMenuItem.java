// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): one button of a row's swipe
// menu, its background and width.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    Drawable background;
    int width;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
