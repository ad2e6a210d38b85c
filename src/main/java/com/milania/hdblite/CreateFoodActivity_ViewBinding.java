/*
 * Finds the views CreateFoodActivity needs, stores them in its fields, and routes clicks on its
 * three buttons to onViewClicked. unbind undoes all of this. Each required lookup fails with an
 * error naming the field if the layout lacks that id.
 */
package com.milania.hdblite;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class CreateFoodActivity_ViewBinding<T extends CreateFoodActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners.
   */
  private View btnNextStepView;

  private View btnWaiterSetView;

  private View btnNextView;

  public CreateFoodActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = finder.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    btnNextStepView = view;
    // A debouncing listener filters out rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvGuideImg = finder.findRequiredViewAsType(source, R.id.tv_logo_log, "field 'tvGuideImg'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btn_waiter_set, "field 'btnWaiterSet' and method 'onViewClicked'");
    target.btnWaiterSet = finder.castView(view, R.id.btn_waiter_set, "field 'btnWaiterSet'", Button.class);
    btnWaiterSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_logo = finder.findRequiredViewAsType(source, R.id.tv_logo, "field 'tv_logo'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnNextStep = null;
    target.tvTitle = null;
    target.tvGuideImg = null;
    target.btnWaiterSet = null;
    target.btnNext = null;
    target.tv_logo = null;

    // Removes the click listeners so the views no longer hold a reference back to the activity.
    btnNextStepView.setOnClickListener(null);
    btnNextStepView = null;
    btnWaiterSetView.setOnClickListener(null);
    btnWaiterSetView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    this.target = null;
  }
}
