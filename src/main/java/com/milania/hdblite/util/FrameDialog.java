/*
 * Builds a loading dialog entirely in code: a centered vertical layout holds a spinner and, when
 * asked, a white caption, all on a translucent dark window. The same flag that adds the caption
 * also decides whether the back key can close the dialog.
 */
package com.milania.hdblite.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class FrameDialog {

    /**
     * @param hasText true：转圈下显示“加载中...”，返回键可取消；false：只转圈，不可取消
     */
    public static Dialog getProgressDialog(Context context, boolean hasText) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels, e.g. 32 px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        if (hasText) {
            TextView text = new TextView(context);
            text.setText("加载中...");
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            // An alpha of 0x99 is about 60% opaque black, so the white caption stays readable.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        }
        dialog.setCancelable(hasText);
        // Touching outside never closes it, even when the back key can.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
