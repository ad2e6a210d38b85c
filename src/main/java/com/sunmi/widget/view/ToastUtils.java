/*
 * Shows short messages through one shared Toast with a custom layout, held by a lazily built
 * double-checked singleton. Each show call reuses that Toast and swaps only its text, duration and
 * position. cancel hides the Toast and drops it, so the next show inflates a fresh view.
 */
package com.sunmi.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sunmi.widget.R;
import com.sunmi.widget.util.DpUtils;

public class ToastUtils {
    /**
     * volatile so the double-checked creation publishes a fully built instance to other threads.
     */
    private static volatile ToastUtils instance = null;
    private Toast mToast = null;

    public static ToastUtils create() {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }

    private ToastUtils() {
    }

    public void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public void show(Context context, String text, int duration) {
        // Defaults to bottom centre, 24 dp above the edge.
        show(context, text, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                DpUtils.dip2px(context, 24));
    }

    public void show(Context context, String text, int duration, int gravity, int xOffset, int yOffset) {
        // Null or empty text shows nothing; a string of only spaces passes this check and shows
        // blank after trim.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (mToast == null) {
            // Built on the application context, so the cached Toast does not hold the caller's
            // activity.
            mToast = new Toast(context.getApplicationContext());

            View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_toast, null);
            mToast.setView(view);
        }

        TextView textView = (TextView) mToast.getView().findViewById(R.id.view_toast_tv);
        textView.setText(text.trim());

        mToast.setDuration(duration);
        mToast.setGravity(gravity, xOffset, yOffset);

        mToast.show();
    }

    public void cancel() {
        if (mToast == null) {
            return;
        }
        mToast.cancel();
        // Dropped so the next show builds a new Toast and inflates a new view.
        mToast = null;
    }

}
