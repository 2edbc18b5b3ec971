// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): the buttons a row shows when
// it is swiped.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
