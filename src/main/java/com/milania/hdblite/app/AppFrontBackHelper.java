/*
 * Tracks whether the app is in front by counting the activities that are started but not yet
 * stopped, through one set of lifecycle callbacks registered on the Application. Only the changes
 * from 0 to 1 and from 1 to 0 reach the listener.
 */
package com.milania.hdblite.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监听应用切到前台/后台：按已 start 的界面个数判断，从 0 变 1 为回到前台，从 1 变 0 为退到后台
 */
public class AppFrontBackHelper {
    private OnAppStatusListener mListener;
    /**
     * Correct only if counting begins before any activity starts, so register must be called
     * before the first one is started.
     */
    private int mStartedCount = 0;

    public void register(Application application, OnAppStatusListener listener) {
        mListener = listener;
        // Calling this twice registers the same callbacks twice, so every start and stop would be
        // counted twice.
        application.registerActivityLifecycleCallbacks(mCallbacks);
    }

    private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            mStartedCount++;
            // When one activity starts another, the new one starts before the old one stops, so
            // the count goes 1, 2, 1 and no front or back event fires.
            if (mStartedCount == 1 && mListener != null) {
                mListener.onFront(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mStartedCount--;
            if (mStartedCount == 0 && mListener != null) {
                mListener.onBack();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface OnAppStatusListener {
        /** 回到前台，activity 为此时 start 的界面 */
        void onFront(Activity activity);

        /** 退到后台 */
        void onBack();
    }
}
