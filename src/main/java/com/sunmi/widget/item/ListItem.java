/*
 * A horizontal list row that inflates a fixed child layout of left and right lock icons, left and
 * right prompt texts, a title and a summary, then configures them from XML attributes. During
 * construction the attributes are read into the row's CustomBuilder. A layout preset picks the
 * visibility flags and a background preset picks the colors, unless the custom value of either
 * lets the individual attributes decide. The views are then inflated and the builder's texts,
 * icons, colors and flags are pushed onto them. Public setters change single views afterwards, and
 * setCustomAttributes swaps in a caller's builder and reapplies its visibility flags and
 * background.
 */
package com.sunmi.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.widget.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The row keeps its configurable state in one CustomBuilder rather than in its own fields, and
 * every setter reads colors from that builder at call time.
 */
public class ListItem extends LinearLayout {

    /**
     * These annotations are kept only in source, so lint can check the arguments of setStyle and
     * setBgStyle against the constants below; they have no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LAYOUT_NORMAL, LAYOUT_LOCK_LR, LAYOUT_LOCK_R, LAYOUT_CUSTOM})
    public @interface Layout_STYLE {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BG_WHITE, BG_ORANGE, BG_CUSTOM})
    public @interface BG_STYLE {
    }

    /**
     * These are the integers that initTypedArray reads from the layout_style attribute with
     * getInt, falling back to LAYOUT_NORMAL when the attribute is absent.
     */
    public static final int LAYOUT_NORMAL = 0;
    public static final int LAYOUT_LOCK_LR = 1;
    public static final int LAYOUT_LOCK_R = 2;
    public static final int LAYOUT_CUSTOM = 3;
    /**
     * These are the values of the bg_style attribute, which defaults to BG_WHITE; any other
     * unknown value gets the same colors as BG_WHITE.
     */
    public static final int BG_WHITE = 0;
    public static final int BG_ORANGE = 1;
    public static final int BG_CUSTOM = 2;

    /**
     * The child views are set only after initView has inflated view_list_item, so every public
     * setter below needs construction to have finished.
     */
    private ImageView lLock;
    private ImageView rLock;
    private TextView lPrompt, rPrompt;
    private TextView mTitle;
    private TextView mSummary;
    /**
     * Holds what initTypedArray collects and initView applies; setCustomAttributes replaces it
     * with the caller's builder.
     */
    private CustomBuilder customBuilder = new CustomBuilder();

    public ListItem(Context context) {
        this(context, null, 0);
    }

    public ListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the attributes must fill customBuilder before initView copies its values
     * onto the freshly inflated children.
     */
    public ListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTypedArray(context, attrs);
        initView(context);
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem);
        // Each preset sets all six flags. Only for LAYOUT_CUSTOM are the individual hide_*
        // attributes read, and each one defaults to shown.
        if (initLayoutType(a.getInt(R.styleable.ListItem_layout_style, LAYOUT_NORMAL)))
        {
            customBuilder.setHideLLock(a.getBoolean(R.styleable.ListItem_hide_left_lock, false));
            customBuilder.setHideRLock(a.getBoolean(R.styleable.ListItem_hide_right_lock, false));
            customBuilder.setHideLPrompt(a.getBoolean(R.styleable.ListItem_hide_left_prompt, false));
            customBuilder.setHideRPrompt(a.getBoolean(R.styleable.ListItem_hide_right_prompt, false));
            customBuilder.setHideTitle(a.getBoolean(R.styleable.ListItem_hide_title, false));
            customBuilder.setHideSummary(a.getBoolean(R.styleable.ListItem_hide_summary, false));
        }
        int bgStyle = a.getInt(R.styleable.ListItem_bg_style, BG_WHITE);

        // Texts and the left icon are read whichever presets are chosen.
        getContents(a);
        // As with the layout, individual colors are read only for BG_CUSTOM, and each falls back
        // to the color resource of the white preset.
        if (initBgColor(bgStyle)){
            customBuilder.setBgColor(a.getColor(R.styleable.ListItem_bg_color, ContextCompat.getColor(getContext(), R.color.white)));
            customBuilder.setTitleColor(a.getColor(R.styleable.ListItem_title_color, ContextCompat.getColor(getContext(), R.color.title_normal)));
            customBuilder.setSummaryColor(a.getColor(R.styleable.ListItem_summary_color, ContextCompat.getColor(getContext(), R.color.summary_normal)));
        }
        // The right icon defaults to ic_orie_r unless lock_icon is given. The orange style then
        // replaces it with the white variant, so bg_style 1 with lock_icon set still shows
        // ic_orie_r_white on the right.
        Drawable lockDrawable = ContextCompat.getDrawable(getContext(),
                a.getResourceId(R.styleable.ListItem_lock_icon, R.drawable.ic_orie_r));
        if (bgStyle == BG_ORANGE) {
            lockDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_orie_r_white);
        }
        customBuilder.setRightLockIcon(lockDrawable);

        a.recycle();
    }

    private void getContents(TypedArray a) {
        customBuilder.setTitle(a.getString(R.styleable.ListItem_title));
        customBuilder.setSummary(a.getString(R.styleable.ListItem_summary));
        customBuilder.setLeftPrompt(a.getString(R.styleable.ListItem_left_prompt));
        customBuilder.setRightPrompt(a.getString(R.styleable.ListItem_right_prompt));
        // The left icon reads the same lock_icon attribute as the right one but falls back to
        // ic_lock, so setting lock_icon gives both sides the same resource.
        customBuilder.setLeftLockIcon(a.getResourceId(R.styleable.ListItem_lock_icon, R.drawable.ic_lock));
    }

    // Returns true for the custom style, whose colors the caller supplies itself.
    private boolean initBgColor(int bgStyle) {
        switch (bgStyle) {
            case BG_WHITE:
                customBuilder.setBgColor(ContextCompat.getColor(getContext(), R.color.white));
                customBuilder.setTitleColor(ContextCompat.getColor(getContext(), R.color.title_normal));
                customBuilder.setSummaryColor( ContextCompat.getColor(getContext(), R.color.summary_normal));
                break;
            case BG_ORANGE:
                customBuilder.setBgColor(ContextCompat.getColor(getContext(), R.color.orange));
                customBuilder.setTitleColor(ContextCompat.getColor(getContext(), R.color.title_orange_style));
                customBuilder.setSummaryColor(ContextCompat.getColor(getContext(), R.color.summary_orange_style));
                break;
            case BG_CUSTOM:
                return true;
            // Any value other than the three constants gets the BG_WHITE colors.
            default:
                customBuilder.setBgColor(ContextCompat.getColor(getContext(), R.color.white));
                customBuilder.setTitleColor(ContextCompat.getColor(getContext(), R.color.title_normal));
                customBuilder.setSummaryColor(ContextCompat.getColor(getContext(), R.color.summary_normal));
                break;
        }
        return false;
    }

    // Returns true for the custom layout, whose visibilities the caller supplies itself.
    private boolean initLayoutType(int layoutStyle) {
        switch (layoutStyle) {
            case LAYOUT_NORMAL:
                customBuilder.setHideLLock(true);
                customBuilder.setHideRLock(true);
                customBuilder.setHideLPrompt(true);
                customBuilder.setHideRPrompt(false);
                customBuilder.setHideTitle(false);
                customBuilder.setHideSummary(false);
                break;
            case LAYOUT_LOCK_LR:
                customBuilder.setHideLLock(false);
                customBuilder.setHideRLock(false);
                customBuilder.setHideLPrompt(false);
                customBuilder.setHideRPrompt(false);
                customBuilder.setHideTitle(true);
                customBuilder.setHideSummary(true);
                break;
            case LAYOUT_LOCK_R:
                customBuilder.setHideLLock(true);
                customBuilder.setHideRLock(false);
                customBuilder.setHideLPrompt(true);
                customBuilder.setHideRPrompt(false);
                customBuilder.setHideTitle(false);
                customBuilder.setHideSummary(false);
                break;
            case LAYOUT_CUSTOM:
                return true;
            // An unknown value leaves the flags untouched. On a fresh builder they are all false,
            // so layout_style 7 shows every child.
            default:
                break;
        }
        return false;
    }

    private void initView(Context context) {
        // With attachToRoot set to true, the inflated children become direct children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_list_item, this, true);
        lLock = findViewById(R.id.left_lock);
        rLock = findViewById(R.id.right_lock);
        lPrompt = findViewById(R.id.left_prompt);
        rPrompt = findViewById(R.id.right_prompt);
        mTitle = findViewById(R.id.title);
        mSummary = findViewById(R.id.summary);

        // The text setters also read the title and summary colors from the builder, so those
        // colors must already be set, which initTypedArray ensures before this runs.
        setLeftLockIcon(customBuilder.getLIcon());
        setRightLockIcon(customBuilder.getRIcon());
        setLeftPrompt(customBuilder.getmLeftPrompt());
        setRightPrompt(customBuilder.getmRightPrompt());
        setTitle(customBuilder.getmTitle());
        setSummary(customBuilder.getSummary());

        setViewsVisible();

        setBackgroundColor(customBuilder.getBgColor());
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden children give up their space in the row.
     */
    private void setViewsVisible() {
        lLock.setVisibility(customBuilder.isHideLLock() ? View.GONE : View.VISIBLE);
        rLock.setVisibility(customBuilder.isHideRLock() ? View.GONE : View.VISIBLE);
        lPrompt.setVisibility(customBuilder.isHideLPrompt() ? View.GONE : View.VISIBLE);
        rPrompt.setVisibility(customBuilder.isHideRPrompt() ? View.GONE : View.VISIBLE);
        mTitle.setVisibility(customBuilder.isHideTitle() ? View.GONE : View.VISIBLE);
        mSummary.setVisibility(customBuilder.isHideSummary() ? View.GONE : View.VISIBLE);
    }

    /**
     * The same Drawable object is handed to both ImageViews.
     */
    public void setLockIcon(Drawable icon) {
        setLeftLockIcon(icon);
        setRightLockIcon(icon);
    }

    public void setLeftLockIcon(Drawable icon) {
        lLock.setImageDrawable(icon);
    }

    public void setRightLockIcon(Drawable icon) {
        rLock.setImageDrawable(icon);
    }

    /**
     * The prompts use the summary color of the builder current at call time. After
     * setCustomAttributes, later calls use the new builder's colors, while text already shown
     * keeps its old color.
     */
    public void setLeftPrompt(String prompt) {
        lPrompt.setText(prompt);
        lPrompt.setTextColor(customBuilder.getSummaryColor());
    }

    public void setRightPrompt(String prompt) {
        rPrompt.setText(prompt);
        rPrompt.setTextColor(customBuilder.getSummaryColor());
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setTextColor(customBuilder.getTitleColor());
    }

    public void setSummary(String summary) {
        mSummary.setText(summary);
        mSummary.setTextColor(customBuilder.getSummaryColor());
    }

    /**
     * For a preset value this rewrites the visibility flags of the current builder; they reach the
     * views only through a later setViewsVisible call.
     */
    private void setStyle(@Layout_STYLE int layoutStyle) {
        if (initLayoutType(layoutStyle)) customBuilder.build();
    }

    /**
     * For a preset value this rewrites the current builder's colors; the background changes only
     * through a later setBackgroundColor call.
     */
    private void setBgStyle(@BG_STYLE int bgStyle) {
        if (initBgColor(bgStyle)) {
            customBuilder.setBgColor(customBuilder.getBgColor());
            customBuilder.setTitleColor(customBuilder.getTitleColor());
            customBuilder.setSummaryColor(customBuilder.getSummaryColor());
        }
    }

    /**
     * The given builder replaces the current one outright. Only its visibility flags and
     * background color are applied here, so the titles, prompts and icons already on the views
     * stay until their setters are called again.
     */
    public void setCustomAttributes(CustomBuilder b) {
        setStyle(LAYOUT_CUSTOM);
        setBgStyle(BG_CUSTOM);

        // From here on, setTitle, setSummary and the prompt setters take their colors from b.
        customBuilder = b;
        invalidate();

        setViewsVisible();

        setBackgroundColor(customBuilder.getBgColor());
    }

    /**
     * Returns a fresh builder bound to this row, with the field default colors and all flags
     * false, rather than the row's current builder. Because CustomBuilder is an inner class,
     * callers need an enclosing ListItem to get one.
     */
    public CustomBuilder getInnerCustomBuilder() {
        return new CustomBuilder();
    }

    /**
     * This is an inner, non-static class: it loads drawables through the enclosing row's context
     * and hands out the enclosing row's TextViews.
     */
    public class CustomBuilder {
        private boolean hideLLock, hideRLock;
        private boolean hideLPrompt, hideRPrompt;
        private boolean hideTitle, hideSummary;

        private Drawable mLIcon;
        private Drawable mRIcon;
        private String mLeftPrompt;
        private String mRightPrompt;
        private String mTitle;
        private String summary;

        /**
         * These defaults hold only for builders created directly; the row's own builder has them
         * overwritten by initTypedArray.
         */
        private int bgColor = Color.parseColor("#FFFFFF"), titleColor = Color.parseColor("#FF333C4F"),
                summaryColor = Color.parseColor("#99333C4F");

        public CustomBuilder(){ }

        /**
         * Copies the six flags and the three colors; texts and icons stay null in the copy.
         */
        private CustomBuilder(CustomBuilder builder) {
            this.setHideLLock(builder.isHideLLock());
            this.setHideRLock(builder.isHideRLock());
            this.setHideLPrompt(builder.isHideLPrompt());
            this.setHideRPrompt(builder.isHideRPrompt());
            this.setHideTitle(builder.isHideTitle());
            this.setHideSummary(builder.isHideSummary());

            this.setBgColor(builder.getBgColor());
            this.setSummaryColor(builder.getSummaryColor());
            this.setTitleColor(builder.getTitleColor());

        }

        public CustomBuilder setHideLLock(boolean flag) {
            hideLLock = flag;
            return this;
        }

        public CustomBuilder setHideRLock(boolean flag) {
            hideRLock = flag;
            return this;
        }

        public CustomBuilder setHideLPrompt(boolean flag) {
            hideLPrompt = flag;
            return this;
        }

        public CustomBuilder setHideRPrompt(boolean flag) {
            hideRPrompt = flag;
            return this;
        }

        public CustomBuilder setHideTitle(boolean flag) {
            hideTitle = flag;
            return this;
        }

        public CustomBuilder setHideSummary(boolean flag) {
            hideSummary = flag;
            return this;
        }

        public CustomBuilder setBgColor(@ColorInt int color) {
            bgColor = color;
            return this;
        }

        public CustomBuilder setTitleColor(@ColorInt int color) {
            titleColor = color;
            return this;
        }

        public CustomBuilder setSummaryColor(@ColorInt int color) {
            summaryColor = color;
            return this;
        }

        public CustomBuilder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public CustomBuilder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public CustomBuilder setLeftPrompt(String prompt) {
            this.mLeftPrompt = prompt;
            return this;
        }

        public CustomBuilder setRightPrompt(String prompt) {
            this.mRightPrompt = prompt;
            return this;
        }

        /**
         * The resource is resolved through the row's context with one getDrawable call per side.
         */
        public CustomBuilder setLockIcon(@DrawableRes int resId) {
            mLIcon = ContextCompat.getDrawable(getContext(), resId);
            mRIcon = ContextCompat.getDrawable(getContext(), resId);
            return this;
        }

        /**
         * Unlike setRightLockIcon, this takes a resource id and resolves it at once through the
         * enclosing row's getContext().
         */
        public CustomBuilder setLeftLockIcon(@DrawableRes int resId) {
            mLIcon = ContextCompat.getDrawable(getContext(), resId);
            return this;
        }

        /**
         * Takes an already resolved Drawable, which lets initTypedArray substitute the white icon
         * for the orange style.
         */
        public CustomBuilder setRightLockIcon(Drawable drawable) {
            mRIcon = drawable;
            return this;
        }

        public boolean isHideLLock() {
            return hideLLock;
        }

        public boolean isHideRLock() {
            return hideRLock;
        }

        public boolean isHideLPrompt() {
            return hideLPrompt;
        }

        public boolean isHideRPrompt() {
            return hideRPrompt;
        }

        public boolean isHideTitle() {
            return hideTitle;
        }

        public boolean isHideSummary() {
            return hideSummary;
        }

        public int getBgColor() {
            return bgColor;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getSummaryColor() {
            return summaryColor;
        }

        public String getmTitle() {
            return mTitle;
        }

        public String getSummary() {
            return summary;
        }

        public String getmLeftPrompt() {
            return mLeftPrompt;
        }

        public String getmRightPrompt() {
            return mRightPrompt;
        }

        public Drawable getLIcon() {
            return mLIcon;
        }

        public Drawable getRIcon() {
            return mRIcon;
        }

        /**
         * Returns a new builder made by the private copy constructor, which carries flags and
         * colors but not texts or icons.
         */
        public CustomBuilder build() {
            return new CustomBuilder(this);
        }

        /**
         * These return the enclosing row's live views, so changes made through them bypass the
         * builder and are not reapplied by setCustomAttributes.
         */
        public TextView getLeftPromptTv() {
            return lPrompt;
        }

        public TextView getRightPromptTv() {
            return rPrompt;
        }
        public TextView getTitleTv() {
            // Qualified because the builder's own mTitle String field shadows the row's TextView
            // of the same name.
            return ListItem.this.mTitle;
        }

        public TextView getSummaryTv() {
            return mSummary;
        }
    }

}
