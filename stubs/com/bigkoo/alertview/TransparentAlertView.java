// Stand-in for the AlertView library (com.bigkoo.alertview): an AlertView whose overlay does not dim the
// screen behind it.
package com.bigkoo.alertview;

import android.content.Context;
import android.graphics.Color;

public class TransparentAlertView extends AlertView {
    public TransparentAlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                                Context context, Style style, OnItemClickListener onItemClickListener) {
        super(title, msg, cancel, destructive, others, context, style, onItemClickListener);
        rootView.setBackgroundColor(Color.TRANSPARENT);
    }
}
