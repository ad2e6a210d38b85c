/*
 * Shows a centred, title-less dialog with an image, a line of text and up to two buttons, all
 * taken from a HintParams object. Builder gathers the values and build copies them into a new
 * HintParams that it passes to the two-argument constructor. Each constructor sets params, then
 * runs initStyle for the window and initView to fill the layout and call setContentView. A button
 * click only calls its listener with this dialog, and getImageView lets callers change the image
 * after construction.
 */
package com.sunmi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.widget.R;

/**
 * dialog弹窗类,提示性
 */
public class HintImageDialog extends Dialog {

    /**
     * Read by initStyle and initView; when null, initView returns before setting any content.
     */
    private HintParams params = null;//参数
    /**
     * Assigned in initView before the params check, so getImageView returns it even when params is
     * null.
     */
    private ImageView imageView;

    /**
     * All three constructors pass their own arguments to Dialog, then set params before initStyle
     * reads params.mAnimation.
     */
    public HintImageDialog(@NonNull Context context, int themeResId, HintParams params) {
        super(context, themeResId);
        this.params = params;
        initStyle();
        initView();
    }

    public HintImageDialog(@NonNull Context context, HintParams params) {
        super(context);
        this.params = params;
        initStyle();
        initView();
    }

    public HintImageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, HintParams params) {
        super(context, cancelable, cancelListener);
        this.params = params;
        initStyle();
        initView();
    }

    public ImageView getImageView() {
        return imageView;
    }

    private void initView() {
        // Inflated with no parent; the window width comes from initStyle.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_hint_image, null);
        imageView = (ImageView) view.findViewById(R.id.dialog_hint_iv);
        TextView text_content = (TextView) view.findViewById(R.id.dialog_hint_content_tv);
        View view_event_line = (View) view.findViewById(R.id.dialog_hint_event_line);
        LinearLayout ll_dialog_event = (LinearLayout) view.findViewById(R.id.dialog_hint_event_ll);
        TextView text_dialog_negative = (TextView) view.findViewById(R.id.dialog_hint_negative_tv);
        TextView text_dialog_positive = (TextView) view.findViewById(R.id.dialog_hint_positive_tv);
        View view_line = (View) view.findViewById(R.id.dialog_hint_line_vv);

        // Returning here skips setContentView, leaving the dialog without this layout.
        if (params == null) {
            return;
        }
        // A res of 0 is not a valid resource id, so the image defined in the layout is kept.
        if (params.res != 0) {
            imageView.setImageResource(params.res);
        }
        //设置内容
        if (!TextUtils.isEmpty(params.content)) {
            // The content view is never hidden here, unlike HintDialog; with empty content it
            // keeps whatever text the layout gives it.
            text_content.setText(params.content.trim());
        }

        //设置按钮及点击事件
        if (TextUtils.isEmpty(params.positiveText) && TextUtils.isEmpty(params.negativeText)) {
            // With neither button text set, the whole button row and its divider are removed.
            ll_dialog_event.setVisibility(View.GONE);
            view_event_line.setVisibility(View.GONE);
        } else {
            ll_dialog_event.setVisibility(View.VISIBLE);
            view_event_line.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(params.negativeText)) {
                text_dialog_negative.setVisibility(View.VISIBLE);
                text_dialog_negative.setText(params.negativeText.trim());
            } else {
                text_dialog_negative.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(params.positiveText)) {
                text_dialog_positive.setVisibility(View.VISIBLE);
                text_dialog_positive.setText(params.positiveText.trim());
            } else {
                text_dialog_positive.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(params.negativeText) && !TextUtils.isEmpty(params.positiveText)) {
                // The divider between the buttons appears only when both buttons are shown.
                view_line.setVisibility(View.VISIBLE);
            } else {
                view_line.setVisibility(View.GONE);
            }
        }

        // Attached even to hidden buttons; without a listener a click does nothing, and the dialog
        // is not closed here.
        text_dialog_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.negativeListener != null) {
                    params.negativeListener.onClick(HintImageDialog.this);
                }
            }
        });
        text_dialog_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.positiveListener != null) {
                    params.positiveListener.onClick(HintImageDialog.this);
                }
            }
        });
        // Set last, after all the views are filled in.
        setContentView(view);
    }

    /**
     * 初始化基本样式
     */
    private void initStyle() {
        // Has to come before any content is set, which is why initStyle runs ahead of initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明背景
        // Outside touches are ignored; the back key still follows the cancelable setting.
        setCanceledOnTouchOutside(false);//点击边缘不消失

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        // This local shadows the params field, so the field is read as this.params below.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;//居中显示
        params.width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Unlike HintDialog, there is no check for a positive value; whatever animation the params
        // hold is passed straight to the window.
        window.setWindowAnimations(this.params.mAnimation);
        window.setAttributes(params);
    }


    /**
     * 监听
     */
    public interface DialogResultListener {
        void onClick(Dialog dialog);
    }

    /**
     * 外部配置参数
     */
    public static final class HintParams {
        /**
         * Defaults to the library's DialogAnimation style, so a dialog from Builder animates
         * unless setAnimation changes it.
         */
        public int mAnimation = R.style.DialogAnimation;//动画
        /**
         * Drawable resource id for the image; 0 keeps the layout's own image.
         */
        public int res;
        public String content;//内容
        private String positiveText;//确认按钮的文字
        private String negativeText;//取消按钮的文字
        private HintImageDialog.DialogResultListener positiveListener;//确定按钮点击
        private HintImageDialog.DialogResultListener negativeListener;//取消按钮点击
    }

    /**
     * 构造dialog
     */
    public static final class Builder {
        /**
         * Mirrors HintParams with the same defaults.
         */
        private int res;
        private int mAnimation = R.style.DialogAnimation;//动画
        private String content;//内容
        private String positiveText;//确认按钮的文字
        private String negativeText;//取消按钮的文字
        private HintImageDialog.DialogResultListener positiveListener;//确定按钮点击
        private HintImageDialog.DialogResultListener negativeListener;//取消按钮点击

        public HintImageDialog.Builder setRes(int res) {
            this.res = res;
            return this;
        }

        public HintImageDialog.Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public HintImageDialog.Builder setAnimation(int mAnimation) {
            this.mAnimation = mAnimation;
            return this;
        }

        /**
         * Null or empty text hides this button even when a listener is given.
         */
        public HintImageDialog.Builder setPositiveButton(String positiveText, HintImageDialog.DialogResultListener listener) {
            this.positiveListener = listener;
            this.positiveText = positiveText;
            return this;
        }

        public HintImageDialog.Builder setNegativeButton(String negativeText, HintImageDialog.DialogResultListener listener) {
            this.negativeListener = listener;
            this.negativeText = negativeText;
            return this;
        }

        /**
         * Each call makes a new HintParams and dialog, so two builds share only the listener
         * objects.
         */
        public HintImageDialog build(Context context) {
            HintImageDialog.HintParams params = new HintImageDialog.HintParams();
            params.res = res;
            params.mAnimation = mAnimation;
            params.negativeListener = negativeListener;
            params.negativeText = negativeText;
            params.positiveListener = positiveListener;
            params.positiveText = positiveText;
            params.content = content;
            HintImageDialog dialog = new HintImageDialog(context, params);
            return dialog;
        }
    }
}
