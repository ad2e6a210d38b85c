/*
 * Keeps a single delayed finish of the activity pending on the main looper and pushes it back each
 * time onActivity is called. shutdown cancels the pending finish and stops any later reposting.
 */
package com.milania.hdblite.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面长时间(5分钟)没有扫到东西时关闭界面，避免相机一直开着。每次扫到结果调用 onActivity 重新计时。
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean shutdown;

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            // Skips finish when the activity is already closing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        // Removing first keeps at most one finishTask queued, so each call restarts the countdown
        // instead of stacking another one.
        handler.removeCallbacks(finishTask);
        if (!shutdown) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    public void shutdown() {
        shutdown = true;
        handler.removeCallbacks(finishTask);
    }
}
