/*
 * A RelativeLayout whose three constructors cover creation from code and from XML, with or without
 * a default style. Each constructor passes the context on to init after the superclass setup.
 */
package com.dallevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class MainPageLoginLayout extends RelativeLayout {
    public MainPageLoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MainPageLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public MainPageLoginLayout(Context context) {
        super(context);
        init(context);
    }
    public void init(Context context){
        // Obtains the inflater from the context's system service.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
}
