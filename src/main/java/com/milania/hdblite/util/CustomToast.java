/*
 * Shows a short toast centred on screen, with 20 sp white text on a rounded, semi-transparent
 * black background.
 */
package com.milania.hdblite.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 屏幕中间的大字提示，用于扫码时的醒目提醒
 */
public class CustomToast {

    public static void showCustomToast(Context context, String message) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextSize(20);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        // Padding of 16 dp tall and 32 dp wide, scaled by screen density.
        int padding = (int) (16 * density);
        text.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        text.setBackground(background);
        // Built on the application context so the toast does not hold the calling screen.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
