/*
 * Binds the AddDeskActivity layout's views into the activity's fields and routes three clickable
 * views to its onViewClicked method; unbind undoes all of it. The constructor looks up each view
 * by id through ButterKnife's Finder. The three click views are also kept in private fields so
 * unbind can detach their listeners. unbind may run only once, because it clears target at the end
 * and a second call then throws.
 */
package com.milania.hdblite;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milania.hdblite.widget.CommonHorizontalItem;
import com.milania.hdblite.widget.HeaderLayout;

public class AddDeskActivity_ViewBinding<T extends AddDeskActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Held only so unbind can remove the click listener from the next-step button; the other two
   * view fields do the same for their views.
   */
  private View view2131296391;

  private View view2131296439;

  private View view2131296408;

  /**
   * Every findRequired call throws if the id is missing from source or the view has a different
   * type, so the activity's layout must contain each listed id with the matching widget class.
   */
  public AddDeskActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = finder.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    view2131296391 = view;
    // All three clickable views call the same onViewClicked, which must tell them apart by the
    // view's id; the debouncing listener guards against repeated rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerLl = finder.findRequiredViewAsType(source, R.id.header_ll, "field 'headerLl'", HeaderLayout.class);
    target.tvLogoLog = finder.findRequiredViewAsType(source, R.id.tv_logo_log, "field 'tvLogoLog'", ImageView.class);
    target.etDeskName = finder.findRequiredViewAsType(source, R.id.et_desk_name, "field 'etDeskName'", EditText.class);
    target.etDeskNumber = finder.findRequiredViewAsType(source, R.id.et_desk_number, "field 'etDeskNumber'", EditText.class);
    view = finder.findRequiredView(source, R.id.chi_choose_mark, "field 'chi_choose_mark' and method 'onViewClicked'");
    target.chi_choose_mark = finder.castView(view, R.id.chi_choose_mark, "field 'chi_choose_mark'", CommonHorizontalItem.class);
    view2131296439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll = finder.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.btn_waiter_set, "field 'btnWaiterSet' and method 'onViewClicked'");
    target.btnWaiterSet = finder.castView(view, R.id.btn_waiter_set, "field 'btnWaiterSet'", Button.class);
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCreateFood = finder.findRequiredViewAsType(source, R.id.tv_create_food, "field 'tvCreateFood'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise set fields on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.btnNextStep = null;
    target.headerLl = null;
    target.tvLogoLog = null;
    target.etDeskName = null;
    target.etDeskNumber = null;
    target.chi_choose_mark = null;
    target.ll = null;
    target.btnWaiterSet = null;
    target.tvCreateFood = null;

    // The listeners are detached before the references are dropped, so the views no longer hold
    // anonymous listeners that point back at target.
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
    view2131296439.setOnClickListener(null);
    view2131296439 = null;
    view2131296408.setOnClickListener(null);
    view2131296408 = null;

    this.target = null;
  }
}
