/*
 * Binds the views of a SetPrinterActivity instance to its fields, sends clicks on five of them to
 * the target's onViewClicked, and undoes all of it in unbind. The constructor finds each view by
 * id in source through the Finder, casts it to the widget type the field needs and stores it on
 * the target. For each clickable view it also keeps the view in a private field, so unbind can
 * detach the listener later. Call unbind once after construction, because a second call throws
 * IllegalStateException.
 */
package com.milania.hdblite;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milania.hdblite.widget.CommonHorizontalItem;
import com.milania.hdblite.widget.HeaderLayout;

public class SetPrinterActivity_ViewBinding<T extends SetPrinterActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind, so a null value means the bindings are
   * already cleared.
   */
  protected T target;

  /**
   * Each click* field holds a view that got a listener, so unbind can remove that listener after
   * the target's own field has been nulled.
   */
  private View clickNextStep;

  private View clickPrinterType;

  private View clickBillType;

  private View clickWaiterSet;

  private View clickNext;

  public SetPrinterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The quoted text names the field and appears in the error raised when the view is missing or
    // has a different type.
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    View view;
    // The view is looked up once, then used both as the field value and as the click source, and
    // castView checks its type.
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = finder.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    clickNextStep = view;
    // The debouncing listener drops repeat clicks until it is re-enabled on the main thread, so a
    // quick double tap gives one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All five clickable views share one handler, which must tell them apart by the view it
        // receives, for example by its id.
        target.onViewClicked(clicked);
      }
    });
    target.headerLl = finder.findRequiredViewAsType(source, R.id.header_ll, "field 'headerLl'", HeaderLayout.class);
    target.chiPrinterName = finder.findRequiredViewAsType(source, R.id.chi_printer_name, "field 'chiPrinterName'", CommonHorizontalItem.class);
    target.chiPrinterIp = finder.findRequiredViewAsType(source, R.id.chi_printer_ip, "field 'chiPrinterIp'", CommonHorizontalItem.class);
    // This follows the same pattern as the next-step button, here for the printer type item.
    view = finder.findRequiredView(source, R.id.chi_printer_type, "field 'chi_printer_type' and method 'onViewClicked'");
    target.chi_printer_type = finder.castView(view, R.id.chi_printer_type, "field 'chi_printer_type'", CommonHorizontalItem.class);
    clickPrinterType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.chi_bill_type, "field 'chi_bill_type' and method 'onViewClicked'");
    target.chi_bill_type = finder.castView(view, R.id.chi_bill_type, "field 'chi_bill_type'", CommonHorizontalItem.class);
    clickBillType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_waiter_set, "field 'btnWaiterSet' and method 'onViewClicked'");
    target.btnWaiterSet = finder.castView(view, R.id.btn_waiter_set, "field 'btnWaiterSet'", Button.class);
    clickWaiterSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    clickNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // This view is bound as a LinearLayout, and none of the views from here on get a click
    // listener.
    target.tvCreateFood = finder.findRequiredViewAsType(source, R.id.tv_create_food, "field 'tvCreateFood'", LinearLayout.class);
    target.ivPrintSetGuide = finder.findRequiredViewAsType(source, R.id.iv_print_set_guide, "field 'ivPrintSetGuide'", ImageView.class);
    target.et_no_visiable = finder.findRequiredViewAsType(source, R.id.et_no_visiable, "field 'et_no_visiable'", EditText.class);
    target.rl_content_data = finder.findRequiredViewAsType(source, R.id.rl_content_data, "field 'rl_content_data'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This fails fast if unbind runs a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the fields lets the activity drop its references to the views.
    target.tvTitle = null;
    target.btnNextStep = null;
    target.headerLl = null;
    target.chiPrinterName = null;
    target.chiPrinterIp = null;
    target.chi_printer_type = null;
    target.chi_bill_type = null;
    target.btnWaiterSet = null;
    target.btnNext = null;
    target.tvCreateFood = null;
    target.ivPrintSetGuide = null;
    target.et_no_visiable = null;
    target.rl_content_data = null;

    // Listeners are cleared before the references drop, because each anonymous listener captures
    // target and would otherwise keep it reachable through its view.
    clickNextStep.setOnClickListener(null);
    clickNextStep = null;
    clickPrinterType.setOnClickListener(null);
    clickPrinterType = null;
    clickBillType.setOnClickListener(null);
    clickBillType = null;
    clickWaiterSet.setOnClickListener(null);
    clickWaiterSet = null;
    clickNext.setOnClickListener(null);
    clickNext = null;

    // Clearing target last makes the guard above trip on any later call.
    this.target = null;
  }
}
