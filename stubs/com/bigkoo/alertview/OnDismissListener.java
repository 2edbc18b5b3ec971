// Stand-in for the AlertView library (com.bigkoo.alertview): the listener told when an AlertView closes.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
