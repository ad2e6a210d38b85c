/*
 * Both views are looked up once, in the constructor. unbind nulls both fields and drops the
 * target, so calling unbind a second time throws.
 */
package com.milania.hdblite;

import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the amount field and the pay channel grid of GatheringActivity's layout into its fields.
 * unbind() undoes it.
 */
public class GatheringActivity_ViewBinding<T extends GatheringActivity> implements Unbinder {
  protected T target;

  public GatheringActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws, rather than returning null, when the id is missing or the
    // view has another type. The quoted text names the field in that error.
    target.gathering_price = finder.findRequiredViewAsType(source, R.id.gathering_price, "field 'gathering_price'", EditText.class);
    target.gv_pay_channel = finder.findRequiredViewAsType(source, R.id.gv_pay_channel, "field 'gv_pay_channel'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gathering_price = null;
    target.gv_pay_channel = null;

    this.target = null;
  }
}
