// Stand-in for the AlertView library (com.bigkoo.alertview): an iOS-style alert or action sheet shown as
// an overlay on the activity's content view. Its buttons are the destructive then the other texts
// (positions 0, 1, ...) and the cancel text (position -1); a tap reports the position, then closes it.
package com.bigkoo.alertview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallevex.R;

public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    private final Context context;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;
    protected final ViewGroup rootView;
    private final ViewGroup header;
    private boolean cancelable;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_alertview, null);
        View content = inflater.inflate(style == Style.Alert ? R.layout.layout_alertview_alert
                : R.layout.layout_alertview_actionsheet, rootView, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.gravity = style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM;
        rootView.addView(content);
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        content.setClickable(true);

        header = (ViewGroup) content.findViewById(R.id.loAlertHeader);
        setText((TextView) content.findViewById(R.id.tvAlertTitle), title);
        setText((TextView) content.findViewById(R.id.tvAlertMsg), msg);

        LinearLayout buttons = (LinearLayout) content.findViewById(R.id.loAlertButtons);
        int count = (destructive == null ? 0 : destructive.length) + (others == null ? 0 : others.length);
        // An alert lays one or two buttons side by side, more one above the other
        if (style == Style.Alert && count + (cancel == null ? 0 : 1) <= 2) {
            buttons.setOrientation(LinearLayout.HORIZONTAL);
        }
        if (style == Style.Alert && cancel != null) {
            addButton(buttons, cancel, -1, R.color.textColor_alert_button_cancel);
        }
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addButton(buttons, text, position++, R.color.textColor_alert_button_destructive);
            }
        }
        if (others != null) {
            for (String text : others) {
                addButton(buttons, text, position++, R.color.textColor_alert_button_others);
            }
        }
        TextView cancelView = (TextView) content.findViewById(R.id.tvAlertCancel);
        if (cancelView != null) {
            setText(cancelView, cancel);
            cancelView.setOnClickListener(new ButtonClick(-1));
        }
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void addButton(LinearLayout buttons, String text, int position, int colorRes) {
        TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.item_alertbutton, buttons, false);
        button.setText(text);
        button.setTextColor(context.getResources().getColor(colorRes));
        if (buttons.getOrientation() == LinearLayout.HORIZONTAL) {
            button.setLayoutParams(new LinearLayout.LayoutParams(0, button.getLayoutParams().height, 1));
        }
        button.setOnClickListener(new ButtonClick(position));
        buttons.addView(button);
    }

    private class ButtonClick implements View.OnClickListener {
        private final int position;

        ButtonClick(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(AlertView.this, position);
            }
            dismiss();
        }
    }

    /** Adds a view of the caller's under the title and message. */
    public AlertView addExtView(View extView) {
        header.addView(extView);
        return this;
    }

    /** Whether a tap outside the alert closes it. */
    public AlertView setCancelable(boolean isCancelable) {
        cancelable = isCancelable;
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    private boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void show() {
        if (!isShowing()) {
            ViewGroup decor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        }
    }
}
