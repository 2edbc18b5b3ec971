/*
 * Draws staggered, pulsing concentric circles behind the layout's other children. The constructor
 * reads the style attributes into one shared Paint and adds rb_rippleAmount centred RippleView
 * children. It gives each child its own repeating scale-and-fade animators and gathers them all
 * into a single AnimatorSet. Each child starts a fixed slice of the duration after the one before,
 * so the circles pulse in a wave. The children stay invisible until startRippleAnimation shows
 * them and starts the set.
 */
package com.dallevex.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.dallevex.R;

import java.util.ArrayList;

/**
 * 水波纹背景：rb_rippleAmount个圆圈从中心依次放大到rb_scale倍并淡出，循环播放。
 * rb_type为fillRipple时画实心圆，strokeRipple时画圆环。
 */
public class RippleBackground extends RelativeLayout {

	private Paint paint;
	private float rippleStrokeWidth;
	private float rippleRadius;
	private AnimatorSet animatorSet;
	private ArrayList<View> rippleViews = new ArrayList<View>();

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
		int rippleColor = a.getColor(R.styleable.RippleBackground_rb_color, getResources().getColor(R.color.rippelColor));
		rippleStrokeWidth = a.getDimension(R.styleable.RippleBackground_rb_strokeWidth, getResources().getDimension(R.dimen.rippleStrokeWidth));
		rippleRadius = a.getDimension(R.styleable.RippleBackground_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
		int rippleDuration = a.getInt(R.styleable.RippleBackground_rb_duration, 3000);
		int rippleAmount = a.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6);
		float rippleScale = a.getFloat(R.styleable.RippleBackground_rb_scale, 6.0f);
		int rippleType = a.getInt(R.styleable.RippleBackground_rb_type, 0);
		a.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(rippleColor);
		// Type 0 fills the circle, and setting the stroke width to 0 keeps both the view size and
		// the drawn radius free of room for a ring edge.
		if (rippleType == 0) {
			rippleStrokeWidth = 0;
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(rippleStrokeWidth);
		}

		// Each child is a square that holds the circle plus its stroke; for example, radius 64 and
		// stroke 2 give 2 * 66 = 132 pixels.
		int size = (int) (2 * (rippleRadius + rippleStrokeWidth));
		LayoutParams params = new LayoutParams(size, size);
		params.addRule(CENTER_IN_PARENT, TRUE);
		ArrayList<Animator> animators = new ArrayList<Animator>();
		// Gap between ripple starts: with the defaults, 3000 / 6 = 500 ms, so child i first starts
		// at i * 500 ms; rb_rippleAmount must be positive because it divides here.
		int delay = rippleDuration / rippleAmount;
		for (int i = 0; i < rippleAmount; i++) {
			View rippleView = new RippleView(context);
			addView(rippleView, params);
			// Hidden so that nothing is drawn before startRippleAnimation runs.
			rippleView.setVisibility(INVISIBLE);
			rippleViews.add(rippleView);
			animators.add(ripple(rippleView, "scaleX", rippleDuration, i * delay, 1.0f, rippleScale));
			animators.add(ripple(rippleView, "scaleY", rippleDuration, i * delay, 1.0f, rippleScale));
			animators.add(ripple(rippleView, "alpha", rippleDuration, i * delay, 1.0f, 0f));
		}
		animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		// All animators start at once, and their own start delays produce the stagger.
		animatorSet.playTogether(animators);
	}

	/**
	 * A start delay only applies before the first run, and RESTART repeats follow back to back, so
	 * the offsets between children hold in every later cycle.
	 */
	private static ObjectAnimator ripple(View target, String property, int duration, int delay, float from, float to) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setRepeatMode(ObjectAnimator.RESTART);
		animator.setStartDelay(delay);
		animator.setDuration(duration);
		return animator;
	}

	public void startRippleAnimation() {
		for (View rippleView : rippleViews) {
			rippleView.setVisibility(VISIBLE);
		}
		animatorSet.start();
	}

	private class RippleView extends View {
		RippleView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Half the shorter side gives both the centre and the outer extent, and subtracting
			// the stroke width keeps a stroked ring inside the view.
			float radius = Math.min(getWidth(), getHeight()) / 2;
			canvas.drawCircle(radius, radius, radius - rippleStrokeWidth, paint);
		}
	}
}
