/*
 * Full-width, content-height PopupWindow that dims its host activity while shown by lowering the
 * alpha of the whole activity window. showAtLocation applies the dim after showing, and dismiss
 * restores alpha 1. Outside touches and the back key also close the popup through dismiss, so they
 * undim the screen too. showAsDropDown is not overridden, so it shows the popup without the dim.
 */
package com.milania.hdblite.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 从底部弹出、整屏宽的弹窗。显示时把所在 Activity 调暗，关闭（含点外部、按返回）时恢复。
 */
public class ShadowDismissPopupWindow extends PopupWindow {

    /**
     * 显示期间 Activity 窗口的透明度。
     */
    private static final float SHADOW_ALPHA = 0.5f;

    protected Context context;

    public ShadowDismissPopupWindow(Context context, View contentView) {
        // The final true makes the popup focusable, so it receives the back key.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        // 有背景时点外部和按返回键才会关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Reuses the platform's input-method animation to slide in from the bottom.
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setShadow(SHADOW_ALPHA);
    }

    @Override
    public void dismiss() {
        // Closing by outside touch or back key also ends up here, so restoring the alpha here
        // covers every close path.
        super.dismiss();
        setShadow(1f);
    }

    private void setShadow(float alpha) {
        // Only an Activity context has a window to dim; with any other context the popup shows
        // without a shadow.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            // The alpha fades the entire activity window, content included; 0.5 halves its
            // opacity.
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }
}
