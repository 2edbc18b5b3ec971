// Stand-in for com.zcw.togglebutton's ToggleButton: an on/off switch drawn as a rounded track with a
// round spot, on the right in the on colour when on; a click flips it.
package com.zcw.togglebutton.sample;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lordevik.magolib.R;

/**
 * Flips toggleOn and redraws at once on a click or setToggleOn, without the spot sliding across as
 * it does in the library's animated ToggleButton.
 */
public class ToggleButton extends View {
	private boolean toggleOn;
	private final int onColor, offColor, spotColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
		onColor = a.getColor(R.styleable.ToggleButton_onColor, 0xFF4EBB7F);
		offColor = a.getColor(R.styleable.ToggleButton_offColor, 0xFFDADBDA);
		spotColor = a.getColor(R.styleable.ToggleButton_spotColor, 0xFFFFFFFF);
		a.recycle();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOn = !toggleOn;
				invalidate();
			}
		});
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(toggleOn ? onColor : offColor);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(spotColor);
		canvas.drawCircle(toggleOn ? w - r : r, r, r * 0.85f, paint);
	}
}
