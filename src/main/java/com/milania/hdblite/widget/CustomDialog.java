/*
 * Message text, button texts and listeners are set after construction through setters. Listeners
 * are read at tap time, so they can be set or replaced at any point before a tap. Subclasses pass
 * their own layout id through the protected constructor and then look up their extra views.
 */
package com.milania.hdblite.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milania.hdblite.R;

/**
 * 确认框：一段提示文字加取消、确定两个按钮。点任一按钮先关闭对话框，再通知对应的监听者。
 * 子类换用自己的布局，布局里须有 dialog_cancel_btn 和 dialog_confirm_btn。
 */
public class CustomDialog extends Dialog {

    private TextView mMessageTx;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private MyOnClickListener mConfirmListener;
    private MyOnClickListener mCancelListener;

    public CustomDialog(Context context) {
        this(context, R.layout.dialog_custom);
    }

    protected CustomDialog(Context context, int layoutId) {
        super(context, R.style.WidgetDialog);
        setContentView(layoutId);
        // setMessageTxText needs dialog_message_tx in the layout; otherwise this field is null.
        mMessageTx = (TextView) findViewById(R.id.dialog_message_tx);
        mCancelBtn = (Button) findViewById(R.id.dialog_cancel_btn);
        mConfirmBtn = (Button) findViewById(R.id.dialog_confirm_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, so cancel still closes it when no listener is set.
                dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(v);
                }
            }
        });
    }

    public void setMessageTxText(CharSequence text) {
        mMessageTx.setText(text);
    }

    public void setCancleBtnText(String text) {
        mCancelBtn.setText(text);
    }

    public void setConfirmBtnText(String text) {
        mConfirmBtn.setText(text);
    }

    /**
     * false 时只剩确定按钮，用户必须确认。
     */
    public void setCancelBtnVisiable(boolean visible) {
        // Hiding keeps the button's click handler, so showing it again restores the same behavior.
        mCancelBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener is read when a button is tapped, so setting it after show() still takes effect.
     */
    public void setConfirmClickListener(MyOnClickListener listener) {
        mConfirmListener = listener;
    }

    public void setCancleBtnClickListener(MyOnClickListener listener) {
        mCancelListener = listener;
    }

    /**
     * The argument passed in is the button that was tapped.
     */
    public interface MyOnClickListener {
        void onClick(View v);
    }
}
