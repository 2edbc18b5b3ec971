/*
 * Draws one thin black dotted line across the full width of the view, 40 pixels from its top.
 */
package com.dallevex.activity.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DrawViewShapRoundLine extends View {


	public DrawViewShapRoundLine(Context context) {
		super(context);
	}
	
	public DrawViewShapRoundLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
		protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		 Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); 
		 p.setAntiAlias(true);  
         p.setStyle(Paint.Style.FILL_AND_STROKE);
         p.setColor(Color.BLACK);
         p.setStrokeWidth(1);  
         
        // Intervals of 1 on and 1 off with phase 1 give a one-pixel dot pattern at stroke width 1.
        PathEffect effects = new DashPathEffect(new float[]{1,1,1,1},1);  
        p.setPathEffect(effects); 
        
        // y is fixed at 40 rather than derived from getHeight, so a view shorter than 41 pixels
        // clips the line.
        canvas.drawLine(0, 40, getWidth(), 40, p); 
	}
 
    

}
