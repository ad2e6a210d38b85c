/*
 * Message dialog inflated from dialog_alert, with an optional title and one or two buttons. A
 * click closes it and then reports the constructor's requestCode with whether the positive button
 * was tapped, so one listener can tell several dialogs apart.
 */
package com.milania.hdblite.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milania.hdblite.R;

/**
 * 带标题、内容和确定/取消两个按钮的提示框，按钮结果连同 requestCode 交给监听者。
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

    private int mRequestCode;
    private OnDialogButtonClickListener mListener;
    private Button mPositiveBtn;
    private Button mNegativeBtn;

    /**
     * @param showNegative false 时只显示确定按钮
     */
    public AlertDialog(Context context, String title, String message, boolean showNegative,
                       int requestCode, OnDialogButtonClickListener listener) {
        // Passes 0 as the message color, which keeps the layout's own color.
        this(context, title, message, 0, showNegative, requestCode, listener);
    }

    /**
     * @param messageColor 内容文字的颜色资源，0 为默认颜色
     */
    public AlertDialog(Context context, String title, String message, int messageColor,
                       boolean showNegative, int requestCode, OnDialogButtonClickListener listener) {
        super(context, R.style.WidgetDialog);
        setContentView(R.layout.dialog_alert);
        mRequestCode = requestCode;
        mListener = listener;
        TextView titleTv = (TextView) findViewById(R.id.alert_title_tv);
        TextView messageTv = (TextView) findViewById(R.id.alert_message_tv);
        mPositiveBtn = (Button) findViewById(R.id.alert_positive_btn);
        mNegativeBtn = (Button) findViewById(R.id.alert_negative_btn);
        // 标题为空时不占位
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        messageTv.setText(message);
        if (messageColor != 0) {
            // messageColor is looked up as a color resource id, not used as an ARGB value.
            messageTv.setTextColor(context.getResources().getColor(messageColor));
        }
        // The negative button is hidden but still wired, so setBtnText still sets its text even
        // though it is not shown.
        mNegativeBtn.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);
    }

    /**
     * 修改按钮文字，show() 之后调用也有效。
     */
    public void setBtnText(String positive, String negative) {
        // Both texts are always set, so a null argument leaves that button with empty text.
        mPositiveBtn.setText(positive);
        mNegativeBtn.setText(negative);
    }

    @Override
    public void onClick(View v) {
        // The dialog is already closed when the listener runs.
        dismiss();
        if (mListener != null) {
            // Only the positive button reports true; closing with the back key calls no listener
            // at all.
            mListener.onDialogButtonClick(mRequestCode, v == mPositiveBtn);
        }
    }

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }
}
