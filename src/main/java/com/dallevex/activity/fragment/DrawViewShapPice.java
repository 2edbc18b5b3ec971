/*
 * Mirror image of the downward tooth strip: white filled peaks across the upper half, with a
 * filled rectangle beneath them covering the lower half. Both are sized from the view's current
 * width and height.
 */
package com.dallevex.activity.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class DrawViewShapPice extends View {

	public DrawViewShapPice(Context context) {
		super(context);
	}
	public DrawViewShapPice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#FFFFFF"));
		paint.setAntiAlias(true);
		// Only FILL takes effect, because it replaces the STROKE set above.
		paint.setStyle(Paint.Style.FILL);
		 
		    //对图形处理
		    Path path = new Path();
		    path.moveTo(0, getHeight()/2);
		    // Each triangle is one height wide, e.g. height 20 gives peaks at x=10, 30, 50; zero
		    // height draws none.
		    for (int i = 0; getHeight() > 0 && i < getWidth()+getHeight(); i+=getHeight()) {
		        path.lineTo(i+getHeight()/2, 0);
		        path.lineTo(i+getHeight(),getHeight()/2);
		    }
		    // Returning to the start lets the fill cover everything between the teeth and the mid
		    // line.
		    path.lineTo(0, getHeight()/2);
		    canvas.drawPath(path, paint);
		    // Lower-half block: left edge down to the bottom, across, then back up to the mid line
		    // on the right.
		    Path path1 = new Path();
		    path1.moveTo(0, getHeight()/2);
		    path1.lineTo(0, getHeight());
		    path1.lineTo(getWidth(), getHeight());
		    path1.lineTo(getWidth(),getHeight()/2);
		    canvas.drawPath(path1,paint);
	}
}
