/*
 * Builds, shows and dismisses a simple loading dialog made in code, a white row with a spinner and
 * a message. createLoadingDialog returns the dialog already showing, so the caller can later pass
 * it to closeDialog.
 */
package com.example.administrator.bathe.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class Loading {

    /**
     * Shows a loading dialog with msg and returns it; close it with closeDialog.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // 20dp of padding around the row; the message gets half of it, 10dp, on its left so it
        // sits apart from the spinner.
        int pad = DensityUtil.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);
        TextView tipText = new TextView(context);
        tipText.setText(msg);
        tipText.setTextColor(Color.BLACK);
        tipText.setPadding(pad / 2, 0, 0, 0);
        layout.addView(tipText);

        Dialog loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 返回键可取消，点外部不取消
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout);
        // The dialog is showing when it is returned, and the caller is responsible for closing it.
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 关闭加载对话框
     */
    public static void closeDialog(Dialog dialog) {
        // A null dialog or one that is no longer showing is ignored, so a second call does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
