/*
 * Shows a four-level cascading picker in a dialog, using one RecyclerView whose adapter is
 * switched between four level lists by its type value, 1 to 4. Tapping an item at a level stores
 * it and clears every deeper selection. When a callback is set and the cascade depth allows, it
 * then moves the adapter to the next level with an empty list and calls the matching startChoose
 * method, so the caller can fill that level through the matching setter. Tapping a level header
 * goes back to that level's list if the header has text. The confirm button hands the four stored
 * selections to onSure.
 */
package com.sunmi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.widget.R;
import com.sunmi.widget.adapter.CascadeAdapter;
import com.sunmi.widget.base.BaseRvAdapter;
import com.sunmi.widget.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 省市区镇多级联动选择对话框
 */

public class CascadeDialog extends Dialog implements View.OnClickListener, BaseRvAdapter.OnItemClickListener {

    private TextView mTitleTextView;
    private TextView mFirstTextView;
    private TextView mSecondTextView;
    private TextView mThirdTextView;
    private TextView mForthTextView;
    private TextView mSureTextView;
    private RecyclerView mRecyclerView;
    private CascadeCallback mCascadeCallback;
    private View mLine;

    //提供外部引用
    private List<String> mFirstList = new ArrayList<>();
    private List<String> mSecondList = new ArrayList<>();
    private List<String> mThirdList = new ArrayList<>();
    private List<String> mForthList = new ArrayList<>();

    /**
     * Shared by all four levels; its type (1 to 4) records which level's list is shown and decides
     * which list an item click is read from.
     */
    private CascadeAdapter mAdapter;
    /**
     * Selected value per level; "" means not chosen, and that is what onSure receives for a level
     * never reached or cleared by a shallower pick.
     */
    private String mFirstSelectedData = "";
    private String mSecondSelectedData = "";
    private String mThirdSelectedData = "";
    private String mForthSelectedData = "";

    private View mFooterView;

    /**
     * How many levels the picker advances through: a pick at level N moves on only while this
     * exceeds N, so a value of 2 stops after the second level. It is set only through the Builder.
     */
    private int mCascadeNumber = 4;

    public CascadeDialog(@NonNull Context context) {
        super(context, R.style.defaultDialogStyle);
        init();
    }

    public CascadeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }


    private void init() {
        // The content view must be set before the findViewById calls below, which look up views
        // inside it.
        setContentView(R.layout.dialog_address_cascader);
        // The transparent window background leaves only the layout's own drawing visible.
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitleTextView = findViewById(R.id.tv_title);
        mFirstTextView = findViewById(R.id.tv_province);
        mSecondTextView = findViewById(R.id.tv_city);
        mThirdTextView = findViewById(R.id.tv_county);
        mForthTextView = findViewById(R.id.tv_town);
        mRecyclerView = findViewById(R.id.rv_area);
        mSureTextView = findViewById(R.id.tv_sure);
        mLine = findViewById(R.id.horizontal_line);


        mFirstTextView.setOnClickListener(this);
        mSecondTextView.setOnClickListener(this);
        mThirdTextView.setOnClickListener(this);
        mForthTextView.setOnClickListener(this);
        mSureTextView.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts on level 1 with the still-empty first list; setFirstList later swaps in the real
        // data.
        mAdapter = new CascadeAdapter(getContext(), mFirstList);
        mAdapter.setType(1);
        // A 36dp transparent footer adds blank space after the last item.
        mFooterView = new View(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = Util.dp2px(getContext(), 36);
        mFooterView.setLayoutParams(layoutParams);
        mFooterView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        mAdapter.addFooterView(mFooterView);
        // Only the first header gets the prompt here; deeper headers get it as each level is
        // reached.
        mFirstTextView.setText("请选择");
        mFirstTextView.setTextColor(getContext().getResources().getColor(R.color.orange));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListner(this);

        // The line's own params object is captured here, changed on each scroll, then set back so
        // the new margins take effect.
        final LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mLine.getLayoutParams();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Current vertical scroll offset of the list. It is 0 only at the top, which restores
            // the wide margin.
            private int totalDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy = recyclerView.computeVerticalScrollOffset();
                // At the top of the list (offset 0) the line gets 37.33dp margins on each side;
                // anywhere else it gets 29.33dp.
                layoutParams1.leftMargin = layoutParams1.rightMargin = Util.dp2px(getContext(), totalDy == 0 ? 37.33f : 29.33f);
                mLine.setLayoutParams(layoutParams1);
            }
        });
    }

    /**
     * Private, so it is reached only through Builder.setCascadeNumber.
     */
    private void setCascadeNumber(int cascadeNumber) {
        this.mCascadeNumber = cascadeNumber;
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Without a callback, picks never advance past the current level and confirm does nothing.
     */
    public void setAddressCallback(CascadeCallback addressCallback) {
        this.mCascadeCallback = addressCallback;
    }


    public void setSureText(String sureText) {
        mSureTextView.setText(sureText);
        mAdapter.notifyDataSetChanged();
    }

    private void setWindowAnimations(int resId) {
        if (getWindow() != null)
            getWindow().setWindowAnimations(resId);
    }

    /**
     * Each list setter replaces the stored list with the caller's list and points the adapter at
     * it, whatever level is shown. So it should be called for the level currently displayed,
     * normally from inside the matching startChoose callback.
     */
    public void setFirstList(List<String> firstList) {
        this.mFirstList = firstList;
        mAdapter.setDataArray(mFirstList);
        mAdapter.notifyDataSetChanged();
    }

    public void setSecondList(List<String> secondList) {
        this.mSecondList = secondList;
        mAdapter.setDataArray(mSecondList);
        mAdapter.notifyDataSetChanged();
    }

    public void setThirdList(List<String> thirdList) {
        this.mThirdList = thirdList;
        mAdapter.setDataArray(mThirdList);
        mAdapter.notifyDataSetChanged();
    }

    public void setForthList(List<String> forthList) {
        this.mForthList = forthList;
        mAdapter.setDataArray(mForthList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // A header switches the list only when the adapter is not already on that level and the
        // header has text. A header cleared to "" marks a level not yet reached, so tapping it
        // does nothing.
        if (v.getId() == R.id.tv_province && mAdapter.getType() != 1 && !TextUtils.isEmpty(mFirstTextView.getText())) {
            mAdapter.setDataArray(mFirstList);
            mAdapter.setType(1);
            mAdapter.notifyDataSetChanged();
            //显示省的对号
            mFirstTextView.setTextColor(getContext().getResources().getColor(R.color.orange));
            mSecondTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            mThirdTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            mForthTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            // Reopening a level starts at the top of its list.
            mRecyclerView.scrollToPosition(0);
        } else if (v.getId() == R.id.tv_city && mAdapter.getType() != 2 && !TextUtils.isEmpty(mSecondTextView.getText())) {
            mAdapter.setDataArray(mSecondList);
            mAdapter.setType(2);
            mAdapter.notifyDataSetChanged();
            //显示市的对号
            mFirstTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            mSecondTextView.setTextColor(getContext().getResources().getColor(R.color.orange));
            mThirdTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            mForthTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            mRecyclerView.scrollToPosition(0);
        } else if (v.getId() == R.id.tv_county && mAdapter.getType() != 3 && !TextUtils.isEmpty(mThirdTextView.getText())) {
            mAdapter.setDataArray(mThirdList);
            mAdapter.setType(3);
            mAdapter.notifyDataSetChanged();
            //显示区的对号
            mFirstTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            mSecondTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            mThirdTextView.setTextColor(getContext().getResources().getColor(R.color.orange));
            mForthTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            mRecyclerView.scrollToPosition(0);
        } else if (v.getId() == R.id.tv_town && mAdapter.getType() != 4 && !TextUtils.isEmpty(mForthTextView.getText())) {
            mAdapter.setDataArray(mForthList);
            mAdapter.setType(4);
            mAdapter.notifyDataSetChanged();
            //显示镇的对号
            mFirstTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            mSecondTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            mThirdTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
            mForthTextView.setTextColor(getContext().getResources().getColor(R.color.orange));
            mRecyclerView.scrollToPosition(0);
        } else if (v.getId() == R.id.tv_sure) {
            // Confirm passes the stored values as they are, with "" for any level not chosen; the
            // dialog is not dismissed here.
            if (mCascadeCallback != null) {
                mCascadeCallback.onSure(mFirstSelectedData, mSecondSelectedData, mThirdSelectedData, mForthSelectedData);
            }
        }
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // The adapter type says which level the tapped position belongs to; position indexes
        // straight into that level's list, so it must be below that list's size.
        switch (mAdapter.getType()) {
            //省click事件
            case 1:
                // The comparison is by reference: the stored value is the element taken from this
                // list, so tapping the chosen item again skips the reset below.
                if (mFirstList.get(position) != mFirstSelectedData) {
                    mFirstSelectedData = mFirstList.get(position);
                    mAdapter.setFirstSelected(mFirstSelectedData);

                    // A new first-level pick invalidates all deeper picks, both in the adapter's
                    // highlight and in the values onSure will report.
                    mAdapter.setSecondSelected("");
                    mAdapter.setThirdSelected("");
                    mAdapter.setForthSelected("");
                    mSecondSelectedData = "";
                    mThirdSelectedData = "";
                    mForthSelectedData = "";

                    mAdapter.notifyDataSetChanged();
                    mFirstTextView.setText(mFirstSelectedData);

                    // 切换到下一级，并通知外部加载下一级数据
                    if (mCascadeCallback != null && mCascadeNumber > 1) {
                        //显示省的对号
                        mFirstTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));

                        // The type switches before the callback runs, so setSecondList called from
                        // inside it lands on the level-2 list. Until then the adapter shows an
                        // empty level-2 list.
                        mAdapter.setType(2);
                        // A fresh list is made rather than clearing the old one, since the old one
                        // is the caller's own list if setSecondList was used.
                        mSecondList = new ArrayList<>();
                        mAdapter.setDataArray(mSecondList);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.scrollToPosition(0);
                        mCascadeCallback.startChooseSecond();

                        // The prompt goes on the next header and deeper headers are cleared, which
                        // also blocks clicks on them until they are reached. Example with depth 4:
                        // after a first-level pick the second header reads "请选择" in orange and the
                        // third and fourth are empty.
                        mSecondTextView.setText("请选择");
                        mSecondTextView.setTextColor(getContext().getResources().getColor(R.color.orange));
                        mThirdTextView.setText("");
                        mForthTextView.setText("");
                    }
                }
                break;
            case 2:
                // Same flow one level down: a new second-level pick clears levels 3 and 4, then
                // moves to level 3 if the depth exceeds 2.
                if (mSecondList.get(position) != mSecondSelectedData) {
                    mSecondSelectedData = mSecondList.get(position);
                    mAdapter.setSecondSelected(mSecondSelectedData);

                    mAdapter.setThirdSelected("");
                    mAdapter.setForthSelected("");
                    mThirdSelectedData = "";
                    mForthSelectedData = "";

                    mAdapter.notifyDataSetChanged();
                    mSecondTextView.setText(mSecondSelectedData);

                    // 切换到下一级，并通知外部加载下一级数据
                    if (mCascadeCallback != null && mCascadeNumber > 2) {
                        //显示市的对号
                        mSecondTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));

                        mAdapter.setType(3);
                        mThirdList = new ArrayList<>();
                        mAdapter.setDataArray(mThirdList);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.scrollToPosition(0);
                        mCascadeCallback.startChooseThird();

                        mThirdTextView.setText("请选择");
                        mThirdTextView.setTextColor(getContext().getResources().getColor(R.color.orange));
                        mForthTextView.setText("");
                    }
                }
                break;
            case 3:
                // A new third-level pick clears only level 4; a depth above 3 moves on to level 4.
                if (mThirdList.get(position) != mThirdSelectedData) {
                    mThirdSelectedData = mThirdList.get(position);
                    mAdapter.setThirdSelected(mThirdSelectedData);

                    mAdapter.setForthSelected("");
                    mForthSelectedData = "";
                    mAdapter.notifyDataSetChanged();
                    mThirdTextView.setText(mThirdSelectedData);

                    // 切换到下一级，并通知外部加载下一级数据
                    if (mCascadeCallback != null && mCascadeNumber > 3) {
                        //显示区的对号
                        mThirdTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));

                        mAdapter.setType(4);
                        mForthList = new ArrayList<>();
                        mAdapter.setDataArray(mForthList);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.scrollToPosition(0);
                        mCascadeCallback.startChooseForth();
                        mForthTextView.setText("请选择");
                        mForthTextView.setTextColor(getContext().getResources().getColor(R.color.orange));
                    }
                }
                break;
            case 4:
                // Level 4 is the last: the pick is stored and shown, with no further level or
                // callback.
                if (mForthList.get(position) != mForthSelectedData) {
                    mForthSelectedData = mForthList.get(position);
                    mAdapter.setForthSelected(mForthSelectedData);
                    mAdapter.notifyDataSetChanged();
                    mForthTextView.setText(mForthSelectedData);
                    // The header stays orange because level 4 remains the active list.
                    mForthTextView.setTextColor(getContext().getResources().getColor(R.color.orange));
                }
                break;
        }
    }

    /**
     * Creates the dialog in its constructor, and each setter configures that same instance, so
     * build returns it already set up. It is the only way to reach setCascadeNumber and
     * setWindowAnimations.
     */
    public static class Builder {
        private CascadeDialog dialog;

        public Builder(@NonNull Context context) {
            dialog = new CascadeDialog(context);
        }

        public Builder(@NonNull Context context, @StyleRes int themeResId) {
            dialog = new CascadeDialog(context, themeResId);
        }

        public Builder setCascadeNumber(int cascadeNumber) {
            dialog.setCascadeNumber(cascadeNumber);
            return this;
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setAddressCallback(CascadeCallback addressCallback) {
            dialog.setAddressCallback(addressCallback);
            return this;
        }

        public Builder setSureText(String sureText) {
            dialog.setSureText(sureText);
            return this;
        }

        public Builder setWindowAnimations(int resId) {
            dialog.setWindowAnimations(resId);
            return this;
        }

        /**
         * Returns the same dialog on every call; it is not shown here.
         */
        public CascadeDialog build() {
            return dialog;
        }
    }
}
