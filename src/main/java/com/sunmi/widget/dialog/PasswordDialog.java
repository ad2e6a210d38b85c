/*
 * Shows a dialog around a PasswordEditText, with a title, a close button and an optional
 * verification-code image with a refresh button. init sets the layout, looks up the views, routes
 * close and refresh to onClick and matches the code row's width to the password field once it has
 * been measured. Most of the setup methods are private, so callers configure the dialog through
 * Builder, which creates it at once and forwards each setter. The entered value reaches the caller
 * only through PasswordEditText.InputCallback.
 */
package com.sunmi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sunmi.widget.R;
import com.sunmi.widget.view.PasswordEditText;

/**
 * Only the close and refresh images are routed to this listener.
 */
public class PasswordDialog extends Dialog implements View.OnClickListener {

    /**
     * 标题
     */
    private TextView mTitleTextView;
    /**
     * 关闭
     */
    private ImageView mCloseImageView;
    /**
     * 刷新
     */
    private ImageView mRefreshImageView;
    /**
     * 验证码图片
     */
    private ImageView mVerifyCodeImageView;
    /**
     * 验证码布局
     */
    private RelativeLayout mVerifyCodeLayout;
    /**
     * 密码输入框
     */
    private PasswordEditText mPasswordEditText;

    /**
     * Uses the library's defaultDialogStyle theme.
     */
    public PasswordDialog(@NonNull Context context) {
        super(context, R.style.defaultDialogStyle);
        init();
    }

    public PasswordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Set before the findViewById calls below, which search this content.
        setContentView(R.layout.dialog_password);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        mTitleTextView = findViewById(R.id.tv_title);
        mCloseImageView = findViewById(R.id.iv_close);
        mRefreshImageView = findViewById(R.id.iv_refresh);
        mVerifyCodeImageView = findViewById(R.id.iv_code);
        mVerifyCodeLayout = findViewById(R.id.rl_code);
        mPasswordEditText = findViewById(R.id.pdt_input);

        mCloseImageView.setOnClickListener(this);
        mRefreshImageView.setOnClickListener(this);

        // Posted so the width is read after the field has been laid out, when its measured width
        // is known.
        mPasswordEditText.post(new Runnable() {
            @Override
            public void run() {
                // The cast requires the code row's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVerifyCodeLayout.getLayoutParams();
                // The code row takes the field's width, e.g. a 600 px field gives a 600 px row.
                params.width = mPasswordEditText.getMeasuredWidth();
                mVerifyCodeLayout.setLayoutParams(params);
            }
        });
    }

    private RefreshCallback mCallback;

    /**
     * Without a callback, tapping refresh does nothing at all.
     */
    public void setRefreshCallback(RefreshCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Forwards to the password field, which reports the input.
     */
    public void setInputCallback(PasswordEditText.InputCallback callback) {
        mPasswordEditText.setInputCallback(callback);
    }

    /**
     * Each of the three overloads replaces the current code image.
     */
    public void setVerifyCodeImage(Drawable drawable) {
        mVerifyCodeImageView.setImageDrawable(drawable);
    }

    public void setVerifyCodeImage(Bitmap bitmap) {
        mVerifyCodeImageView.setImageBitmap(bitmap);
    }

    public void setVerifyCodeImage(int resId) {
        mVerifyCodeImageView.setImageResource(resId);
    }

    /**
     * Lets callers load or change the code image directly.
     */
    public ImageView getVerifyCodeImageView() {
        return mVerifyCodeImageView;
    }

    /**
     * Private; reached only through Builder.
     */
    private void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    private void setInputCount(int count) {
        mPasswordEditText.setInputCount(count);
    }

    private void setSecret(boolean hide) {
        mPasswordEditText.setSecret(hide);
    }

    /**
     * GONE removes the code row from the layout instead of just hiding it.
     */
    private void setHaveVerifyCode(boolean show) {
        mVerifyCodeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setWindowAnimations(int windowAnimations) {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(windowAnimations);
        }
    }

    public interface RefreshCallback {
        void onRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // Closes the dialog without any callback.
            this.dismiss();
        } else if (v.getId() == R.id.iv_refresh) {
            if (mCallback != null) {
                // The input is cleared only after a refresh callback has run, since both calls sit
                // inside the null check.
                mCallback.onRefresh();
                mPasswordEditText.setText("");
            }
        }
    }

    /**
     * The dialog exists from the Builder's constructor on, so each setter acts on it at once.
     */
    public static class Builder {
        private PasswordDialog dialog;

        public Builder(Context context) {
            dialog = new PasswordDialog(context);
        }

        public Builder(Context context, int themeResId) {
            dialog = new PasswordDialog(context, themeResId);
        }

        public Builder setSecret(boolean hide) {
            dialog.setSecret(hide);
            return this;
        }

        public Builder setInputCount(int count) {
            dialog.setInputCount(count);
            return this;
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setHaveVerifyCode(boolean show) {
            dialog.setHaveVerifyCode(show);
            return this;
        }

        public Builder setVerifyCodeImage(Drawable drawable) {
            dialog.setVerifyCodeImage(drawable);
            return this;
        }

        public Builder setVerifyCodeImage(Bitmap bitmap) {
            dialog.setVerifyCodeImage(bitmap);
            return this;
        }

        public Builder setVerifyCodeImage(int resId) {
            dialog.setVerifyCodeImage(resId);
            return this;
        }

        public Builder setRefreshCallback(RefreshCallback callback) {
            dialog.setRefreshCallback(callback);
            return this;
        }

        public Builder setInputCallback(PasswordEditText.InputCallback callback) {
            dialog.setInputCallback(callback);
            return this;
        }

        public Builder setWindowAnimations(int windowAnimations) {
            dialog.setWindowAnimations(windowAnimations);
            return this;
        }

        /**
         * Returns the one dialog made in the constructor, so repeated calls give the same object.
         */
        public PasswordDialog build() {
            return dialog;
        }
    }
}
