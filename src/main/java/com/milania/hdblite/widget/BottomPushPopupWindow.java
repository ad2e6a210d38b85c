/*
 * Abstract popup shown at the bottom of an activity's window, whose content view is built once
 * from the data passed to the constructor.
 */
package com.milania.hdblite.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * 从屏幕底部推出的弹窗。内容由子类的 generateCustomView 生成，它在构造时就被调用，
 * 此时子类自己的字段初始化还没执行，只能用 context 和 data。
 */
public abstract class BottomPushPopupWindow<T> extends ShadowDismissPopupWindow {

    public BottomPushPopupWindow(Context context, T data) {
        super(context, null);
        // The data is not stored, so a subclass must keep what it needs inside the view it builds.
        setContentView(generateCustomView(data));
    }

    protected abstract View generateCustomView(T data);

    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
