/*
 * Shows a centred, title-less dialog whose optional title, scrollable text and up to two buttons
 * all come from a HintParams object. Builder gathers the values through chained setters, and build
 * copies them into a new HintParams that it passes to the two-argument constructor. Each
 * constructor stores params first, then runs initStyle to set up the window, then initView to
 * inflate the layout, fill it and call setContentView. initStyle reads params, so the field must
 * be set before it runs. A button click only calls its listener with this dialog, so closing the
 * dialog is up to that listener.
 */
package com.sunmi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.widget.R;
import com.sunmi.widget.util.DpUtils;

/**
 * 简单的dialog弹窗类
 */
public class HintDialog extends Dialog {

    /**
     * Read by initStyle and initView; when null, initView returns before anything is filled in or
     * set as content.
     */
    private HintParams params = null;//参数

    /**
     * All three constructors hand their own arguments to the matching Dialog constructor, then set
     * params, then style and build the view in that order.
     */
    public HintDialog(@NonNull Context context, int themeResId, HintParams params) {
        super(context, themeResId);
        this.params = params;
        initStyle();
        initView();
    }

    public HintDialog(@NonNull Context context, HintParams params) {
        super(context);
        this.params = params;
        initStyle();
        initView();
    }

    public HintDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, HintParams params) {
        super(context, cancelable, cancelListener);
        this.params = params;
        initStyle();
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the root's layout attributes have nothing to apply against;
        // the window size comes from initStyle instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_hint_ll, null);
        TextView text_title = (TextView) view.findViewById(R.id.dialog_hint_title_tv);
        final TextView text_content = (TextView) view.findViewById(R.id.dialog_hint_content_tv);
        View view_event_line = (View) view.findViewById(R.id.dialog_hint_event_line);
        LinearLayout ll_dialog_event = (LinearLayout) view.findViewById(R.id.dialog_hint_event_ll);
        TextView text_dialog_negative = (TextView) view.findViewById(R.id.dialog_hint_negative_tv);
        TextView text_dialog_positive = (TextView) view.findViewById(R.id.dialog_hint_positive_tv);
        View view_line = (View) view.findViewById(R.id.dialog_hint_line_vv);
        final View top_line = (View) view.findViewById(R.id.dialog_hint_top_line);
        final NestedScrollView content_sv = (NestedScrollView) view.findViewById(R.id.dialog_hint_content_sv);

        // The lookups above still run, but returning here skips setContentView, so the dialog has
        // no layout of its own.
        if (params == null) {
            return;
        }
        //设置标题，内容
        if (!TextUtils.isEmpty(params.title)) {
            // Reached only for a non-null, non-empty title; unlike the content and button text,
            // the title is set without trimming.
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(params.title);
        } else {
            text_title.setVisibility(View.GONE);
        }
        // A content of only spaces passes this check, so the scroll area is shown holding an empty
        // string after trim.
        if (!TextUtils.isEmpty(params.content)) {
            content_sv.setVisibility(View.VISIBLE);
            text_content.setText(params.content.trim());
            content_sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The top divider is hidden only while the content sits at the very top; for
                    // example, scrolling down 10 px gives scrollY 10 and shows it.
                    top_line.setVisibility(scrollY == 0 ? View.GONE : View.VISIBLE);
                }
            });
            // The height is chosen after the first layout, when the text's measured height and
            // line count are known.
            content_sv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on first call so the height is worked out once, and the
                    // setLayoutParams below does not start another round through this listener.
                    content_sv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) content_sv.getLayoutParams();
                    // Estimated height is the measured text plus 37.33dp plus 5dp per line; on a
                    // density where those are 75 px and 10 px, three lines measuring 120 px give
                    // 120 + 75 + 30 = 225 px.
                    int TextH = text_content.getMeasuredHeight() + DpUtils.dip2px(getContext(), 37.33f) + text_content.getLineCount() * DpUtils.dip2px(getContext(), 5);
                    int MAX_H = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_selection_max_height);
                    // Below the maximum the scroll view wraps its text; at or above it the view is
                    // capped and the rest scrolls. With a 400 px maximum, 225 px wraps and 450 px
                    // becomes 400 px.
                    linearParams.height = TextH < MAX_H ? ViewGroup.LayoutParams.WRAP_CONTENT : MAX_H;
                    content_sv.setLayoutParams(linearParams);
                }
            });
        } else {
            // With no content neither scroll listener is added.
            content_sv.setVisibility(View.GONE);
        }
        //设置按钮及点击事件
        if (TextUtils.isEmpty(params.positiveText) && TextUtils.isEmpty(params.negativeText)) {
            // With no text for either button the whole button row and the divider above it are
            // removed from the layout.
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

        // Listeners are attached even to hidden buttons; a click with no listener set does
        // nothing, and the dialog stays open either way.
        text_dialog_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.negativeListener != null) {
                    params.negativeListener.onClick(HintDialog.this);
                }
            }
        });
        text_dialog_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.positiveListener != null) {
                    params.positiveListener.onClick(HintDialog.this);
                }
            }
        });
        // Called last, after every child view has been configured.
        setContentView(view);
    }

    /**
     * 初始化基本样式
     */
    private void initStyle() {
        // Must run before any content is set, which is why the constructors call initStyle before
        // initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明背景
        // Only outside touches are ignored; the back key still follows the dialog's cancelable
        // setting.
        setCanceledOnTouchOutside(false);//点击边缘不消失

        Window window = getWindow();
        View decorView = window.getDecorView();
        // Zeroing the decor padding lets the layout fill the width set below without the window's
        // default inset.
        decorView.setPadding(0, 0, 0, 0);
        // This local shadows the params field, so the field is reached as this.params in this
        // method.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;//居中显示
        params.width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The HintParams default of -1 skips this call, keeping the window's theme animation.
        if (this.params.mAnimation > 0) {
            window.setWindowAnimations(this.params.mAnimation);
        }
        // Writes the gravity, width and height changes back to the window.
        window.setAttributes(params);
    }

    /**
     * 监听
     */
    public interface DialogResultListener {
        /**
         * Receives the dialog whose button was clicked, so the listener can close it or keep it
         * open.
         */
        void onClick(Dialog dialog);
    }

    /**
     * 外部配置参数
     */
    public static final class HintParams {
        /**
         * -1 means no custom window animation.
         */
        public int mAnimation=-1;//动画
        public String title;//标题
        public String content;//内容
        /**
         * Private, but still reachable by HintDialog and Builder as nested classes; outside code
         * sets the button fields only through Builder.
         */
        private String positiveText;//确认按钮的文字
        private String negativeText;//取消按钮的文字
        private HintDialog.DialogResultListener positiveListener;//确定按钮点击
        private HintDialog.DialogResultListener negativeListener;//取消按钮点击

    }

    /**
     * 构造dialog
     */
    public static final class Builder {
        /**
         * Mirrors HintParams with the same defaults, so anything left unset reaches the dialog
         * unchanged.
         */
        private int mAnimation=-1;//动画
        private String title;//标题
        private String content;//内容
        private String positiveText;//确认按钮的文字
        private String negativeText;//取消按钮的文字
        private HintDialog.DialogResultListener positiveListener;//确定按钮点击
        private HintDialog.DialogResultListener negativeListener;//取消按钮点击

        public HintDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public HintDialog.Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public HintDialog.Builder setAnimation(int mAnimation) {
            this.mAnimation = mAnimation;
            return this;
        }

        /**
         * Text and listener are set together; null or empty text hides the button even when a
         * listener is given.
         */
        public HintDialog.Builder setPositiveButton(String positiveText, HintDialog.DialogResultListener listener) {
            this.positiveListener = listener;
            this.positiveText = positiveText;
            return this;
        }

        public HintDialog.Builder setNegativeButton(String negativeText, HintDialog.DialogResultListener listener) {
            this.negativeListener = listener;
            this.negativeText = negativeText;
            return this;
        }

        /**
         * Each call makes a fresh HintParams and dialog, so two builds give two dialogs that share
         * the same listener objects.
         */
        public HintDialog build(Context context) {
            HintDialog.HintParams params = new HintDialog.HintParams();
            params.title = title;
            params.mAnimation = mAnimation;
            params.negativeListener = negativeListener;
            params.negativeText = negativeText;
            params.positiveListener = positiveListener;
            params.positiveText = positiveText;
            params.content = content;
            HintDialog dialog = new HintDialog(context, params);
            return dialog;
        }
    }
}
