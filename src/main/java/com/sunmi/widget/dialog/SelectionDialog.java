/*
 * Builds a centered dialog with an optional title, a scrollable list of strings and up to two
 * buttons, in which the user picks one row or several. A Builder copies its settings into a
 * SelectionParams object, and the dialog reads that object while building its view. The list is
 * driven by SelectionAdapter, which keeps the selected row positions in a set. Each button click
 * passes the dialog and the current selection to that button's DialogResultListener.
 */
package com.sunmi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.widget.R;
import com.sunmi.widget.base.BaseRvAdapter;
import com.sunmi.widget.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All three constructors store params and then call initStyle and initView, in that order.
 */
public class SelectionDialog extends Dialog {

    /**
     * Mode values for SelectionParams.mode. In bindRv and the adapter, single mode keeps at most
     * one selected row, while multi mode toggles each row on and off.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;

    /**
     * Read by initStyle for the animation and by initView for every other setting. The click
     * listeners read it later for the button callbacks.
     */
    private SelectionParams params;

    /**
     * params must be set before initStyle, which reads mAnimation. initStyle must run before
     * initView because requestWindowFeature has to be called before setContentView adds content.
     */
    public SelectionDialog(@NonNull Context context, SelectionParams params) {
        super(context);
        this.params = params;
        initStyle();
        initView();
    }

    public SelectionDialog(@NonNull Context context, int themeResId,
                           SelectionParams params) {
        super(context, themeResId);
        this.params = params;
        initStyle();
        initView();
    }

    public SelectionDialog(@NonNull Context context, boolean cancelable,
                           @Nullable DialogInterface.OnCancelListener cancelListener,
                           SelectionParams params) {
        super(context, cancelable, cancelListener);
        this.params = params;
        initStyle();
        initView();
    }

    /**
     * Set only by bindRv, so it stays null when the content list is null or empty. The button
     * handlers then pass a null selection.
     */
    private SelectionAdapter mAdapter = null;

    /**
     * 初始化view
     */
    private void initView() {
        // The layout is inflated with a null parent, so its root layout attributes are not
        // applied. The window width and height come from initStyle instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selection_ll, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_selection_title_tv);
        final RecyclerView rv = (RecyclerView) view.findViewById(R.id.dialog_selection_list_rv);
        View eventLine = (View) view.findViewById(R.id.dialog_selection_event_line);
        final View topRvLine = (View) view.findViewById(R.id.dialog_selection_list_top_line);
        LinearLayout event = (LinearLayout) view.findViewById(R.id.dialog_selection_event_ll);
        TextView negative = (TextView) view.findViewById(R.id.dialog_selection_negative_tv);
        TextView positive = (TextView) view.findViewById(R.id.dialog_selection_positive_tv);
        View eventItemLine = (View) view.findViewById(R.id.dialog_selection_line_vv);
        // 数据为空
        if (params == null) {
            return;
        }
        // A title that is null or empty hides the title view. Any other title is shown trimmed.
        if (!TextUtils.isEmpty(params.title)) {
            title.setVisibility(View.VISIBLE);
            title.setText(params.title.trim());
        } else {
            title.setVisibility(View.GONE);
        }

        if (params.mContentList == null || params.mContentList.isEmpty()) {
            rv.setVisibility(View.GONE);
            topRvLine.setVisibility(View.GONE);
        } else {
            // 判断条目高度 条目5以内按条目大小适配 否则使用最大高度
            int size = params.mContentList.size();
            rv.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv
                    .getLayoutParams();
            // Lists with fewer than 5 rows wrap their content. For example, 4 rows size to fit,
            // while 5 or more rows get the fixed maximum height and scroll.
            layoutParams.height = size < 5
                    ? LinearLayout.LayoutParams.WRAP_CONTENT
                    : getContext().getResources().getDimensionPixelSize(
                            R.dimen.dialog_selection_max_height);

            rv.setLayoutParams(layoutParams);

            bindRv(getContext(), rv, params.mode, params.mContentList);

            topRvLine.setVisibility(View.VISIBLE);
            // The top divider shows only when the list is scrolled away from its top.
            // canScrollVertically(-1) is false at the top, so the line is hidden there.
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // 不能下拉则顶部 隐藏顶部分割线
                    if (!rv.canScrollVertically(-1)) {
                        topRvLine.setVisibility(View.GONE);
                    } else {
                        topRvLine.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // The button bar and its divider are hidden only when both button texts are empty. Each
        // button is then shown or hidden on its own.
        if (TextUtils.isEmpty(params.positiveText) && TextUtils.isEmpty(params.negativeText)) {
            event.setVisibility(View.GONE);
            eventLine.setVisibility(View.GONE);
        } else {
            event.setVisibility(View.VISIBLE);
            eventLine.setVisibility(View.VISIBLE);
            // 取消按钮
            if (!TextUtils.isEmpty(params.negativeText)) {
                negative.setVisibility(View.VISIBLE);
                negative.setText(params.negativeText.trim());
            } else {
                negative.setVisibility(View.GONE);
            }
            // 确定按钮
            if (!TextUtils.isEmpty(params.positiveText)) {
                positive.setVisibility(View.VISIBLE);
                positive.setText(params.positiveText.trim());
            } else {
                positive.setVisibility(View.GONE);
            }
            // 分割线显示
            if (!TextUtils.isEmpty(params.negativeText)
                    && !TextUtils.isEmpty(params.positiveText)) {
                eventItemLine.setVisibility(View.VISIBLE);
            } else {
                eventItemLine.setVisibility(View.GONE);
            }
        }

        // Neither click handler dismisses the dialog. The listener gets the dialog so it can
        // dismiss it, together with the selected positions or null.
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (params.negativeListener != null) {
                    params.negativeListener.onClick(SelectionDialog.this,
                            mAdapter != null ? mAdapter.getSelected() : null);
                }
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (params.positiveListener != null) {
                    params.positiveListener.onClick(SelectionDialog.this,
                            mAdapter != null ? mAdapter.getSelected() : null);
                }
            }
        });
        setContentView(view);
    }

    /**
     * 设置dialog样式
     */
    private void initStyle() {
        // 去除标题栏;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去除window背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 点击外部不消失
        setCanceledOnTouchOutside(false);
        // dialog布局参数
        Window dialogWindow = getWindow();
        // Clearing the decor padding lets the content take the full width set from the
        // dialog_width dimension below.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置居中
        lp.gravity = Gravity.CENTER;
        Resources resources = getContext().getResources();
        // 设置宽高
        lp.width = resources.getDimensionPixelSize(R.dimen.dialog_width);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 加载动画
        if (params.mAnimation > 0) {
            dialogWindow.setWindowAnimations(params.mAnimation);
        }
        // 设置布局参数（一次性设置）
        dialogWindow.setAttributes(lp);
    }

    /**
     * Single mode seeds the adapter with params.index, and any other mode seeds it with
     * params.multiIndex. The adapter's filter then drops any index at or past the list size.
     */
    private void bindRv(Context context, RecyclerView rv, int mode, ArrayList<String> contents) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        if (mode == TYPE_SINGLE) {
            mAdapter = new SelectionAdapter(context, contents, R.layout
                .dialog_selection_item_ll, mode, params.index);
        } else {
            mAdapter = new SelectionAdapter(context, contents, R.layout
                .dialog_selection_item_ll, mode, params.multiIndex);
        }
        rv.setAdapter(mAdapter);
        rv.scrollBy(0, 0);
    }

    /**
     * A plain holder that Builder.build fills and the dialog reads. It has no validation.
     */
    public static final class SelectionParams {
        public String title;
        public int mode = TYPE_SINGLE;
        /**
         * -1 means no custom window animation (see the check in initStyle).
         */
        public int mAnimation = -1;
        public ArrayList<String> mContentList;
        /**
         * Defaults to 0, so in single mode the first row starts selected unless setSingleIndex
         * sets another row.
         */
        public int index;
        public int[] multiIndex;
        public DialogResultListener negativeListener;
        public String negativeText;
        public DialogResultListener positiveListener;
        public String positiveText;
    }

    /**
     * Collects the settings and creates a SelectionDialog with the plain constructor, so the
     * default theme and cancel behavior apply.
     */
    public static final class Builder {
        private String title;
        private int mode = TYPE_SINGLE;
        private int mAnimation = -1;
        private ArrayList<String> mContentList;
        public int index;
        public int[] multiIndex;
        private DialogResultListener negativeListener;
        private String negativeText;
        private DialogResultListener positiveListener;
        private String positiveText;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setAnimation(int animation) {
            this.mAnimation = animation;
            return this;
        }

        /**
         * Takes the positions that start selected in multi mode. Passing no positions gives an
         * empty array, which starts with nothing selected.
         */
        public Builder setMultiIndex(int... pos) {
            this.multiIndex = pos;
            return this;
        }

        public Builder setSingleIndex(int pos) {
            this.index = pos;
            return this;
        }

        public Builder setPositiveButton(String text, DialogResultListener listener) {
            this.positiveListener = listener;
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogResultListener listener) {
            this.negativeListener = listener;
            this.negativeText = text;
            return this;
        }

        public Builder setContentList(ArrayList<String> contents) {
            this.mContentList = contents;
            return this;
        }

        /**
         * Copies each field into a new SelectionParams. The content list and index array are
         * passed by reference, not duplicated.
         */
        public SelectionDialog build(Context context) {
            SelectionParams params = new SelectionParams();
            params.title = this.title;
            params.mode = this.mode;
            params.mAnimation = this.mAnimation;
            params.mContentList = this.mContentList;
            params.index = this.index;
            params.multiIndex = this.multiIndex;
            params.negativeListener = this.negativeListener;
            params.negativeText = this.negativeText;
            params.positiveListener = this.positiveListener;
            params.positiveText = this.positiveText;
            return new SelectionDialog(context, params);
        }
    }

    /**
     * pos holds the selected row positions, or is null when nothing is selected or no list was
     * shown.
     */
    public interface DialogResultListener {
        void onClick(Dialog dialog, int... pos);
    }

    /**
     * Keeps the selected positions in selectIndex and draws every row from that set. A row click
     * changes the set and then rebinds all rows.
     */
    public static final class SelectionAdapter extends BaseRvAdapter<String> {
        private Set<Integer> selectIndex;
        private int mode;

        private Drawable multiUncheck = null;
        private Drawable multiChecked = null;
        private Drawable singleChecked = null;
        /**
         * Fixed when the adapter is built, and used to find the last row for its bottom view.
         */
        private int listSize;

        /**
         * pos is the start selection: one index in single mode, or an array of indices, possibly
         * null, in multi mode.
         */
        public SelectionAdapter(Context context, List<String> list, int layoutId, int mode,
                                int... pos) {
            super(context, list, layoutId);
            this.mode = mode;
            listSize = list.size();
            filter(list.size(), mode, pos);
            if (mode == TYPE_MULTI) {
                multiUncheck = context.getResources().getDrawable(R.drawable.multi_uncheck);
                multiChecked = context.getResources().getDrawable(R.drawable.multi_checked);

                // setCompoundDrawables uses a drawable's bounds, so the bounds are set here once,
                // to each drawable's minimum size.
                multiUncheck.setBounds(0, 0, multiUncheck.getMinimumWidth(),
                        multiUncheck.getMinimumHeight());
                multiChecked.setBounds(0, 0, multiChecked.getMinimumWidth(),
                        multiChecked.getMinimumHeight());
            } else {
                singleChecked = context.getResources().getDrawable(R.drawable.single_checked);
                singleChecked.setBounds(0, 0, singleChecked.getMinimumWidth(),
                        singleChecked.getMinimumHeight());
            }
        }

        @Override
        protected void bindData(BaseViewHolder holder, final String data, final int position) {
            TextView text = (TextView) holder.getView(R.id.dialog_selection_item_tv);
            LinearLayout bLayout = (LinearLayout) holder
                    .getView(R.id.dialog_selection_item_bottom);
            // Only the last row shows its bottom view. With 3 items, only position 2 shows it.
            bLayout.setVisibility(position == listSize - 1 ? View.VISIBLE : View.GONE);

            // Multi mode draws a checked or unchecked box on the left with padding. Single mode
            // draws a check on the right of the selected row only. In both modes, selected rows
            // use a different text color.
            if (mode == TYPE_MULTI) {
                text.setCompoundDrawablePadding(text.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.inner_padding));
                text.setCompoundDrawables(
                        selectIndex != null && selectIndex.contains(position)
                                ? multiChecked : multiUncheck, null, null, null);
                // 设置文本颜色
                text.setTextColor(Color.parseColor(selectIndex != null && selectIndex
                        .contains(position)
                        ? "#FFFF6000" : "#FF333C4F"));
            } else {
                text.setCompoundDrawables(null, null,
                        selectIndex != null && selectIndex.contains(position)
                                ? singleChecked
                                : null, null);
                // 设置文本颜色
                text.setTextColor(Color.parseColor(selectIndex != null && selectIndex
                        .contains(position)
                        ? "#FFFF6000" : "#FF333C4F"));
            }
            text.setText(TextUtils.isEmpty(data) ? "" : data.trim());
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mode == TYPE_MULTI) {
                        // position is boxed to an Integer, so remove deletes that element rather
                        // than an index.
                        if (selectIndex.contains(position)) {
                            selectIndex.remove(position);
                        } else {
                            selectIndex.add(position);
                        }
                    } else {
                        // Clearing first keeps at most one position selected in single mode.
                        selectIndex.clear();
                        selectIndex.add(position);
                    }
                    // Rebinds every row, so the row that lost the selection is redrawn as well.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * A non-empty pos becomes the start set, skipping values at or past listSize. For example,
         * with 3 items, pos {1, 4} keeps only 1. With no positions the set starts empty.
         */
        private void filter(int listSize, int mode, int... pos) {
            if (pos != null && pos.length > 0) {
                selectIndex = new HashSet<>(pos.length);
                for (int p : pos) {
                    if (p >= listSize) {
                        continue;
                    }
                    selectIndex.add(p);
                }
            } else if (mode == TYPE_SINGLE) {
                selectIndex = new HashSet<>(1);
            } else {
                selectIndex = new HashSet<>(listSize);
            }
        }

        /**
         * Returns the set as an array, or null when it is empty. The order follows the HashSet's
         * iteration, not the order of the clicks.
         */
        public int[] getSelected() {
            if (selectIndex == null || selectIndex.isEmpty()) {
                return null;
            } else {
                // i starts at -1 because ++i is applied before each write, so the first element
                // lands at index 0.
                int i = -1;
                int[] pos = new int[selectIndex.size()];
                for (Integer integer : selectIndex) {
                    if (integer == null) {
                        continue;
                    }
                    pos[++i] = integer;
                }
                return pos;
            }
        }
    }
}
