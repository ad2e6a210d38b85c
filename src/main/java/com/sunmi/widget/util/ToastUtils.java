/*
 * Shows one custom-styled toast at a time from static state. init must run first with a Context,
 * because every show path and createView dereference that field. Each public showShort or showLong
 * call formats its text if needed and then reaches show(CharSequence, int). That method posts work
 * to the main thread, where it cancels any current toast, builds a new view and shows it. The
 * toast, gravity and offset fields are shared and read on the main thread under the class lock.
 */
package com.sunmi.widget.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sunmi.widget.R;

public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * -1 in all three fields means no position has been set, so the toast keeps the system's
     * default placement.
     */
    private static int gravity = -1;
    private static int xOffset = -1;
    private static int yOffset = -1;
    private static Toast toast;

    private static Context context;

    public static void init(Context context) {
        ToastUtils.context = context;
    }

    private ToastUtils(Context context) {
        // Throws so that even reflective construction fails; the class is used only through static
        // methods.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Calling setGravity(-1, -1, -1) restores the default placement, because show applies gravity
     * only when at least one value differs from -1.
     */
    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void showShort(@NonNull final CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(@StringRes final int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(@StringRes final int resId, final Object... args) {
        // An empty argument array skips String.format, so a '%' in the text shows as-is instead of
        // being parsed as a format specifier.
        if (args != null && args.length == 0) {
            show(resId, Toast.LENGTH_SHORT);
        } else {
            show(resId, Toast.LENGTH_SHORT, args);
        }
    }

    public static void showShort(final String format, final Object... args) {
        if (args != null && args.length == 0) {
            show(format, Toast.LENGTH_SHORT);
        } else {
            show(format, Toast.LENGTH_SHORT, args);
        }
    }

    public static void showLong(@NonNull final CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(@StringRes final int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    public static void showLong(@StringRes final int resId, final Object... args) {
        if (args != null && args.length == 0) {
            show(resId, Toast.LENGTH_LONG);
        } else {
            show(resId, Toast.LENGTH_LONG, args);
        }
    }

    public static void showLong(final String format, final Object... args) {
        if (args != null && args.length == 0) {
            show(format, Toast.LENGTH_LONG);
        } else {
            show(format, Toast.LENGTH_LONG, args);
        }
    }

    /**
     * Synchronized on the class, the same lock show's runnable holds, so a cancel from another
     * thread cannot interleave with building the replacement toast.
     */
    public static synchronized void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void show(@StringRes final int resId, final int duration) {
        // getText returns a CharSequence; toString drops any styled spans from the resource before
        // display.
        show(context.getResources().getText(resId).toString(), duration);
    }

    private static void show(@StringRes final int resId, final int duration, final Object... args) {
        show(String.format(context.getResources().getString(resId), args), duration);
    }

    private static void show(final String format, final int duration, final Object... args) {
        // The formatted String resolves to show(CharSequence, int), because non-varargs overloads
        // are preferred, so this does not call itself.
        show(String.format(format, args), duration);
    }

    private static void show(final CharSequence text, final int duration) {
        // Posting to the main looper lets callers on any thread show a toast; the message is
        // queued, so the toast appears later.
        HANDLER.post(new Runnable() {
            public void run() {
                synchronized (ToastUtils.class) {
                    // Cancelling first means each new message replaces the one on screen instead
                    // of queuing behind it.
                    cancel();
                    toast = new Toast(context);
                    toast.setView(createView(text));
                    toast.setDuration(duration);
                    if (gravity != -1 || xOffset != -1 || yOffset != -1) {
                        toast.setGravity(gravity, xOffset, yOffset);
                    }
                    toast.show();
                }
            }
        });
    }

    private static View createView(CharSequence text) {
        FrameLayout frameLayout = new FrameLayout(context);
        // The FrameLayout carries the shadow background while the TextView inside carries the
        // toast shape, so the shadow wraps the text box.
        frameLayout.setBackgroundResource(R.drawable.bg_layer_toast_shadow);

        TextView textView = new TextView(context);
        // Text width is kept between 144 and 450 dp after conversion by DpUtils; longer text wraps
        // inside the maximum.
        textView.setMinWidth(DpUtils.dip2px(context,144));
        textView.setMaxWidth(DpUtils.dip2px(context,450));
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(context,R.style.ToastText);
        textView.setBackgroundResource(R.drawable.bg_shape_toast);
        textView.setText(text);
        frameLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return frameLayout;
    }

}
