/*
 * Shows a dialog for typing a password-like value, with a title, a clear button, a show or hide
 * toggle and cancel and confirm buttons. init sets the layout, looks up the views and sends all
 * four button clicks to onClick. isHide holds the masking state shared by the input type and the
 * eye icon. Builder creates the dialog in its constructor and applies each setter at once, so
 * build returns that same instance. Confirm passes the text to the callback without closing, while
 * cancel calls the callback and then dismisses.
 */
package com.sunmi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sunmi.widget.R;

/**
 * Implements OnClickListener itself, so one onClick tells the four buttons apart by view id.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 标题
     */
    private TextView mTitleTextView;
    /**
     * 清空
     */
    private ImageView mDeleteImageView;
    /**
     * 是否显示
     */
    private ImageView mEyeImageView;
    /**
     * 输入
     */
    private EditText mEditText;
    /**
     * 返回
     */
    private TextView mCancelTextView;
    /**
     * 确定
     */
    private TextView mSureTextView;
    /**
     * 输入框背景
     */
    private RelativeLayout mInputLayout;
    /**
     * 是否隐藏
     */
    private boolean isHide = true;

    /**
     * Uses the library's defaultDialogStyle theme.
     */
    public InputDialog(@NonNull Context context) {
        super(context, R.style.defaultDialogStyle);
        this.mContext = context;
        init();
    }

    public InputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Must come before the findViewById calls below, which search this content.
        setContentView(R.layout.dialog_input);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);

        mTitleTextView = findViewById(R.id.tv_title);
        mDeleteImageView = findViewById(R.id.iv_delete);
        mEyeImageView = findViewById(R.id.iv_eye);
        mEditText = findViewById(R.id.et_input);
        mCancelTextView = findViewById(R.id.tv_cancel);
        mSureTextView = findViewById(R.id.tv_sure);
        mInputLayout = findViewById(R.id.rl_input);

        mDeleteImageView.setOnClickListener(this);
        mEyeImageView.setOnClickListener(this);
        mCancelTextView.setOnClickListener(this);
        mSureTextView.setOnClickListener(this);

        // isHide starts true, so the field starts masked.
        mEditText.setInputType(isHide ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text puts back the normal background, which clears the look set by
                // inputError; letter spacing is 0.2 em while there is text and 0 when empty, so
                // the hint shows at normal spacing.
                if (s.length() > 0) {
                    mInputLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_input_unfocused));
                    mEditText.setLetterSpacing(0.2f);
                } else {
                    mEditText.setLetterSpacing(0f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Gray eye while the text is hidden, yellow while it is shown.
        mEyeImageView.setImageDrawable(mContext.getResources().getDrawable(isHide ? R.drawable.eye_gray : R.drawable.eye_yellow));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            // Clearing fires onTextChanged with length 0, which resets the spacing but leaves the
            // background as it was.
            mEditText.setText("");
        } else if (v.getId() == R.id.iv_eye) {
            // Flips the masking state, then updates the input type and icon to match.
            isHide = !isHide;
            mEditText.setInputType(isHide ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mEyeImageView.setImageDrawable(mContext.getResources().getDrawable(isHide ? R.drawable.eye_gray : R.drawable.eye_yellow));
            // Puts the cursor back at the end of the text after the input type change.
            mEditText.setSelection(mEditText.length());
        } else if (v.getId() == R.id.tv_cancel) {
            // The callback runs while the dialog is still showing, then the dialog is closed
            // whether or not a callback is set.
            if (mCallback != null) {
                mCallback.onCancel();
            }
            dismiss();
        } else if (v.getId() == R.id.tv_sure) {
            // The dialog stays open, so the callback decides whether to dismiss it or call
            // inputError.
            if (mCallback != null) {
                mCallback.onSure(mEditText.getText().toString());
            }
        }
    }

    /**
     * Shows bg_input_focused as the error look; it stays until the next change that leaves the
     * text non-empty.
     */
    public void inputError() {
        mInputLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_input_focused));
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Sets the placeholder shown while the field is empty.
     */
    public void setHiht(String hint) {
        mEditText.setHint(hint);
    }

    public void setLeftText(String left) {
        mCancelTextView.setText(left);
    }

    public void setRightText(String right) {
        mSureTextView.setText(right);
    }

    /**
     * 回调
     */
    private DialogOnClickCallback mCallback;

    /**
     * Can be null; both button paths check for it before calling.
     */
    public void setCallback(DialogOnClickCallback callback) {
        this.mCallback = callback;
    }

    public interface DialogOnClickCallback {
        /**
         * Gets the field's text as typed, without trimming.
         */
        void onSure(String pwd);

        void onCancel();
    }

    /**
     * Private; callers reach it through Builder.
     */
    private void setWindowAnimations(int windowAnimations) {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(windowAnimations);
        }
    }

    /**
     * The dialog is created as soon as the Builder is, so every setter acts on a live dialog and
     * repeated build calls return that same object.
     */
    public static class Builder {
        private InputDialog dialog;

        public Builder(Context context) {
            dialog = new InputDialog(context);
        }

        public Builder(Context context, int themeResId) {
            dialog = new InputDialog(context, themeResId);
        }

        public Builder setLeftText(String left) {
            dialog.setLeftText(left);
            return this;
        }

        public Builder setRightText(String right) {
            dialog.setRightText(right);
            return this;
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setHint(String hint) {
            dialog.setHiht(hint);
            return this;
        }

        public Builder setCallBack(DialogOnClickCallback callback) {
            dialog.setCallback(callback);
            return this;
        }

        public Builder setWindowAnimations(int windowAnimations) {
            dialog.setWindowAnimations(windowAnimations);
            return this;
        }

        public InputDialog build() {
            return dialog;
        }
    }
}
