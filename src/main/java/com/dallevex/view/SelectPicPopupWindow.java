/*
 * Shows a picture-choice menu in a full-screen, focusable PopupWindow over a dimmed backdrop. The
 * two choice buttons report to the caller's listener, while the cancel button and any release
 * above the menu panel dismiss the window. Callers may set an animation style, then call
 * showAtLocation.
 */
package com.dallevex.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dallevex.R;

/**
 * 底部弹出的选图框：“拍照”“从相册选择”交给调用者的监听，“取消”或点框外关闭。
 */
public class SelectPicPopupWindow {

	private PopupWindow mWindow;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		mMenuView = LayoutInflater.from(context).inflate(R.layout.add_head_picture, null);
		mMenuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Full screen, so the backdrop covers everything and taps outside the panel reach the
		// root's touch listener.
		mWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 半透明的遮罩
		mWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of the panel within the root; a release above this y closes the window.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
					dismiss();
				}
				// Consumes every touch that no child button handled, so backdrop touches never
				// reach views underneath.
				return true;
			}
		});
	}

	public void setAnimationStyle(int animationStyle) {
		mWindow.setAnimationStyle(animationStyle);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
