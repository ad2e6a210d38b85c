/*
 * Progress dialog with a spinner and a message that the user cannot cancel. setMessage shows the
 * spinner and returns the dialog so that show() can be chained. setDismissText replaces the
 * spinner with a result line and schedules the dialog's own dismissal on the main thread after a
 * fixed delay.
 */
package com.milania.hdblite.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milania.hdblite.R;

/**
 * 转圈加提示文字的等待框。setDismissText 换成结果文字，停留片刻后自行关闭。
 */
public class LoadingDialog extends Dialog {

    /**
     * 结果文字停留的时长，毫秒。
     */
    private static final int DISMISS_DELAY = 1000;

    private ProgressBar mProgressBar;
    private TextView mMessageTx;

    public LoadingDialog(Context context) {
        super(context, R.style.WidgetDialog);
        setContentView(R.layout.dialog_loading);
        // The back key and outside touches cannot close it, so either the caller or setDismissText
        // has to dismiss it.
        setCancelable(false);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_pb);
        mMessageTx = (TextView) findViewById(R.id.loading_message_tx);
    }

    public LoadingDialog setMessage(String message) {
        mProgressBar.setVisibility(View.VISIBLE);
        mMessageTx.setText(message);
        return this;
    }

    public void setDismissText(String text) {
        // Hiding the spinner marks the work as finished. These view updates run on the calling
        // thread, so the method must be called on the UI thread.
        mProgressBar.setVisibility(View.GONE);
        mMessageTx.setText(text);
        // Only the delayed close goes through the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 宿主界面可能已先行关闭了它
                try {
                    // The isShowing check avoids a second dismiss. Any exception, such as one from
                    // a window whose activity has already finished, is ignored.
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }, DISMISS_DELAY);
    }
}
