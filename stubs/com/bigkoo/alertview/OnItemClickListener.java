// Stand-in for the AlertView library (com.bigkoo.alertview): the listener told which button of an
// AlertView was tapped (0 is the first destructive/other button, -1 the cancel button).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
