/*
 * Main-thread Handler that holds its owner only weakly and silently drops every message once the
 * owner has been garbage-collected.
 */
package com.milania.hdblite.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用所属界面或服务，不会让它们泄漏；所属者已回收时不再处理消息
 */
public class MyHandler extends Handler {
    private final WeakReference<Context> mOwner;

    public MyHandler(Context owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Dispatch goes through here, so Runnables passed to post() are dropped as well, not just
        // messages.
        if (mOwner.get() != null) {
            super.dispatchMessage(msg);
        }
    }
}
