/*
 * Wraps a click listener and forwards a click only when the interval has passed since the last
 * forwarded one.
 */
package com.milania.hdblite.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：上一次有效点击后 interval 毫秒内的点击被忽略
 */
public class SlowOnClickListener implements View.OnClickListener {
    private final View.OnClickListener mListener;
    private final long mInterval;
    private long mLastClickTime = 0;

    public SlowOnClickListener(View.OnClickListener listener, int interval) {
        mListener = listener;
        mInterval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero marks that no click has happened yet, so the first click always passes. Example
        // with interval 500: of clicks at 1000, 1300 and 1600 ms, the first and third are
        // forwarded, because ignored clicks do not move the timer.
        if (mLastClickTime != 0 && now - mLastClickTime < mInterval) {
            return;
        }
        mLastClickTime = now;
        mListener.onClick(v);
    }
}
