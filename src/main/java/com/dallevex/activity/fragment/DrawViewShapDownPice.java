/*
 * Draws a white band whose lower edge is a row of downward-pointing teeth. One filled zigzag path
 * covers the lower half and one filled rectangle covers the upper half. Sizes come from getWidth
 * and getHeight at draw time, so the shape follows the view's size.
 */
package com.dallevex.activity.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class DrawViewShapDownPice extends View {

	public DrawViewShapDownPice(Context context) {
		super(context);
		
	}
	public DrawViewShapDownPice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		 Paint paint = new Paint();
		 paint.setStyle(Paint.Style.STROKE);
		 paint.setColor(Color.parseColor("#FFFFFF"));
		 paint.setAntiAlias(true);
		 // The second setStyle replaces the first, so both paths are filled, not stroked.
		 paint.setStyle(Paint.Style.FILL);
		 
		    //对图形处理
		    Path path = new Path();
		    path.moveTo(0, getHeight()/2);
		    // One triangle per height step; going to width+height makes the last one reach past
		    // the right edge. A zero height draws no triangles.
		    for (int i = 0; getHeight() > 0 && i < getWidth()+getHeight(); i+=getHeight()) {
		        // Integer halves: with height 20 at i=0, the path dips to (10,20) and returns to
		        // (20,10), the mid line.
		        path.lineTo(i+getHeight()/2, getHeight());
		        path.lineTo(i+getHeight(),getHeight()/2);
		    }
		    path.lineTo(0, getHeight()/2);
		    canvas.drawPath(path, paint);
		    // Open rectangle from the mid line up to the top edge; filling closes it back to (0,
		    // height/2).
		    Path path1 = new Path();
		    path1.moveTo(0, getHeight()/2);
		    path1.lineTo(0, 0);
		    path1.lineTo(getWidth(), 0);
		    path1.lineTo(getWidth(),getHeight()/2);
		    canvas.drawPath(path1,paint);
	}
}
