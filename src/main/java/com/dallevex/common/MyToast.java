/*
 * Keeps at most one loading dialog in a static field and replaces any earlier dialog. Also shows
 * toasts that use the custom my_toast layout.
 */
package com.dallevex.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallevex.R;
import com.dallevex.adapter.ProgressDialog;

/**
 * 加载对话框与自定义提示
 */
public class MyToast {

    /**
     * Shared across screens; showDialog closes the previous dialog before creating a new one.
     */
    private static ProgressDialog dialog;

    /** 显示加载对话框 */
    public static void showDialog(Context context, String msg, int layout) {
        dismissDialog();
        dialog = new ProgressDialog(context, layout);
        dialog.show();
        dialog.setUerMessage(msg);
    }

    /** 关闭加载对话框（没有对话框时什么也不做） */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the field no longer refers to the old
        // dialog or its Context.
        dialog = null;
    }

    public static void ShowTost(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
        ((TextView) view.findViewById(R.id.message)).setText(msg);
        // makeText supplies the duration, and setView then replaces its default view with the
        // inflated layout carrying the same message.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
