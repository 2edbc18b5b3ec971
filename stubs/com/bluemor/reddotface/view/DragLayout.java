// Stand-in for com.bluemor.reddotface's DragLayout: a drag-out left menu. It holds two children, the
// left menu first and the main content second; dragging the content right (or open()) uncovers the menu.
package com.bluemor.reddotface.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DragLayout extends FrameLayout {
	/** While false, a drag no longer pulls the menu out; open() still does. */
	public static boolean showLeftMenu = true;

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	private DragListener dragListener;
	private final int touchSlop;
	private float downX, downY, downTranslation;
	private boolean dragging;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	public void open() {
		moveTo(range());
		if (dragListener != null) {
			dragListener.onOpen();
		}
	}

	public void close() {
		moveTo(0);
		if (dragListener != null) {
			dragListener.onClose();
		}
	}

	private View main() {
		return getChildAt(1);
	}

	/** How far the content slides: 70% of the width (the menu rows MainPageLoginLayout sizes reach
	 *  about 68%), leaving part of it in view beside the menu. */
	private int range() {
		return (int) (getWidth() * 0.7f);
	}

	private void moveTo(float x) {
		main().setTranslationX(x);
		if (dragListener != null && range() > 0) {
			dragListener.onDrag(x / range());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float translation = main().getTranslationX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downTranslation = translation;
			dragging = false;
			// While open, a touch on the content beside the menu belongs to this layout (a tap closes).
			return translation > 0 && ev.getX() >= translation;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
					&& (showLeftMenu || translation > 0);
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && (showLeftMenu || downTranslation > 0)) {
				dragging = true;
			}
			if (dragging) {
				moveTo(Math.max(0, Math.min(range(), downTranslation + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && main().getTranslationX() > range() / 2) {
				open();
			} else if (dragging || downTranslation > 0) {
				close();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
