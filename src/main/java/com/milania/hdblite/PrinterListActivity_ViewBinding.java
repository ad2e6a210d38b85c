/*
 * Binds PrinterListActivity's list view and two buttons. The constructor looks up each view,
 * assigns it to the target's fields and gives both buttons debouncing listeners that call
 * onViewClicked. unbind clears those fields and listeners and can run only once.
 */
package com.milania.hdblite;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class PrinterListActivity_ViewBinding<T extends PrinterListActivity> implements Unbinder {
  protected T target;

  /**
   * Button views are kept so unbind can remove their click listeners.
   */
  private View btnWaiterSetView;

  private View btnNextView;

  public PrinterListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups fail with the quoted field description when the view is missing.
    target.mListView = finder.findRequiredViewAsType(source, R.id.tv_logo, "field 'mListView'", ListView.class);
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
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.btnWaiterSet = null;
    target.btnNext = null;

    btnWaiterSetView.setOnClickListener(null);
    btnWaiterSetView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    this.target = null;
  }
}
