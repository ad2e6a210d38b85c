package com.sunmi.widget.calendarview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Base of the calendar dialogs: the cancel, confirm and title views that each subclass binds, and
 * the result listener that confirm reports to.
 */
public abstract class AbsDialog extends Dialog {

    protected TextView dialog_negative_tv;
    protected TextView dialog_positive_tv;
    protected TextView id_textview;

    /**
     * Must implement the subclass's own listener interface, which confirm casts it to.
     */
    protected OnGetValue onGetValue;

    public AbsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnGetValue(OnGetValue onGetValue) {
        this.onGetValue = onGetValue;
    }

    /**
     * 底部弹出，宽度铺满屏幕。在 setContentView 之后调用。
     */
    protected void initWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
