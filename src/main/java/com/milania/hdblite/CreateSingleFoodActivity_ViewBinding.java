/*
 * Binds the views of a CreateSingleFoodActivity to its fields by resource id and sends clicks on
 * the next-step button, the mark-choice item and the shop-logo item to the activity's
 * onViewClicked. The constructor finds each required view through the Finder and casts it to the
 * field's type. It also keeps the three clickable views so that unbind can detach their listeners
 * later. unbind works once: it nulls the activity's fields, removes the listeners and clears
 * target, and a second call throws IllegalStateException.
 */
package com.milania.hdblite;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milania.hdblite.widget.CommonHorizontalItem;

public class CreateSingleFoodActivity_ViewBinding<T extends CreateSingleFoodActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Held only so unbind can remove this view's click listener; the two fields below serve the same
   * purpose for their views.
   */
  private View btnNextStepView;

  private View chiChooseMarkView;

  private View layoutShopLogoView;

  /**
   * The string passed with each lookup names the field (and method), so a missing view or a wrong
   * type fails with a message pointing at it. Clickable views are fetched as a plain View first
   * and then cast, because the raw View is also needed to attach the listener.
   */
  public CreateSingleFoodActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = finder.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    btnNextStepView = view;
    // All three listeners call the same onViewClicked with the clicked view, so the activity must
    // tell them apart by id; the debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.chi_choose_mark, "field 'chi_choose_mark' and method 'onViewClicked'");
    target.chi_choose_mark = finder.castView(view, R.id.chi_choose_mark, "field 'chi_choose_mark'", CommonHorizontalItem.class);
    chiChooseMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.chiFoodName = finder.findRequiredViewAsType(source, R.id.chi_food_name, "field 'chiFoodName'", CommonHorizontalItem.class);
    target.chi_food_remind = finder.findRequiredViewAsType(source, R.id.chi_food_remind, "field 'chi_food_remind'", CommonHorizontalItem.class);
    target.chi_food_in_price = finder.findRequiredViewAsType(source, R.id.chi_food_in_price, "field 'chi_food_in_price'", CommonHorizontalItem.class);
    target.chi_food_code = finder.findRequiredViewAsType(source, R.id.chi_food_code, "field 'chi_food_code'", CommonHorizontalItem.class);
    target.chiFoodPrice = finder.findRequiredViewAsType(source, R.id.chi_food_price, "field 'chiFoodPrice'", CommonHorizontalItem.class);
    target.chiFoodNumber = finder.findRequiredViewAsType(source, R.id.chi_food_number, "field 'chiFoodNumber'", CommonHorizontalItem.class);
    view = finder.findRequiredView(source, R.id.layout_shop_logo, "field 'layout_shop_logo' and method 'onViewClicked'");
    target.layout_shop_logo = finder.castView(view, R.id.layout_shop_logo, "field 'layout_shop_logo'", CommonHorizontalItem.class);
    layoutShopLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since every field and listener below has already been
    // cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.btnNextStep = null;
    target.chi_choose_mark = null;
    target.chiFoodName = null;
    target.chi_food_remind = null;
    target.chi_food_in_price = null;
    target.chi_food_code = null;
    target.chiFoodPrice = null;
    target.chiFoodNumber = null;
    target.layout_shop_logo = null;

    // The anonymous listeners capture target, so they are detached here to stop the views keeping
    // a reference to the activity.
    btnNextStepView.setOnClickListener(null);
    btnNextStepView = null;
    chiChooseMarkView.setOnClickListener(null);
    chiChooseMarkView = null;
    layoutShopLogoView.setOnClickListener(null);
    layoutShopLogoView = null;

    this.target = null;
  }
}
