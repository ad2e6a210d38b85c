/*
 * Finds five views in source by id, casts them, and stores them into AddGoodsActivity's fields.
 * Clicks on four of them are routed to onViewClicked through debouncing listeners, while
 * layout_goods_unit is bound without one. If a view is missing or has the wrong type,
 * findRequiredView or castView fails, using the description string that names the field. The four
 * clickable views are also kept here, so unbind can detach their listeners after it has nulled the
 * activity's fields. unbind works once; a second call throws IllegalStateException.
 */
package com.milania.hdblite.supermarket.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milania.hdblite.R;
import com.milania.hdblite.widget.CommonHorizontalItem;

public class AddGoodsActivity_ViewBinding<T extends AddGoodsActivity> implements Unbinder {
    /**
     * Becomes null after unbind, and that null is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * References to the clickable views, kept here because unbind nulls the target's fields before
     * it removes the listeners.
     */
    private View chiChooseMarkView;
    private View layoutShopLogoView;
    private View autoCodeView;
    private View layoutGoodsTypeView;

    public AddGoodsActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View chi_choose_mark = finder.findRequiredView(source, R.id.chi_choose_mark, "field 'chi_choose_mark' and method 'onViewClicked'");
        target.chi_choose_mark = finder.castView(chi_choose_mark, R.id.chi_choose_mark, "field 'chi_choose_mark'", CommonHorizontalItem.class);
        chiChooseMarkView = chi_choose_mark;
        // DebouncingOnClickListener ignores repeat clicks that come in before the first one has
        // been handled, so one quick double tap doesn't run onViewClicked twice.
        chi_choose_mark.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View layout_shop_logo = finder.findRequiredView(source, R.id.layout_shop_logo, "field 'layout_shop_logo' and method 'onViewClicked'");
        target.layout_shop_logo = finder.castView(layout_shop_logo, R.id.layout_shop_logo, "field 'layout_shop_logo'", CommonHorizontalItem.class);
        layoutShopLogoView = layout_shop_logo;
        layout_shop_logo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View tv_auto_code = finder.findRequiredView(source, R.id.tv_auto_code, "field 'tv_auto_code' and method 'onViewClicked'");
        target.tv_auto_code = finder.castView(tv_auto_code, R.id.tv_auto_code,"field 'tv_auto_code'", TextView.class);
        autoCodeView = tv_auto_code;
        tv_auto_code.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View layout_goods_type = finder.findRequiredView(source, R.id.layout_goods_type,"field 'layout_goods_type' and method 'onViewClicked'");
        target.layout_goods_type = finder.castView(layout_goods_type, R.id.layout_goods_type,"field 'layout_goods_type'", CommonHorizontalItem.class);
        layoutGoodsTypeView = layout_goods_type;
        layout_goods_type.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Bound with a type check only. The activity changes this view's text but never listens
        // for clicks on it.
        target.layout_goods_unit = finder.findRequiredViewAsType(source, R.id.layout_goods_unit,"field 'layout_goods_unit'", CommonHorizontalItem.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.chi_choose_mark = null;
        target.layout_shop_logo = null;
        target.tv_auto_code = null;
        target.layout_goods_type = null;
        target.layout_goods_unit = null;

        // Removing the listeners drops the views' references to the anonymous listeners that
        // capture target.
        chiChooseMarkView.setOnClickListener(null);
        chiChooseMarkView = null;
        layoutShopLogoView.setOnClickListener(null);
        layoutShopLogoView = null;
        autoCodeView.setOnClickListener(null);
        autoCodeView = null;
        layoutGoodsTypeView.setOnClickListener(null);
        layoutGoodsTypeView = null;

        this.target = null;
    }
}
