/*
 * Provides ButterKnife's binder for SetPrinterActivity, returning a SetPrinterActivity_ViewBinding
 * that binds the target's annotated views and click handlers.
 */
package com.milania.hdblite;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetPrinterActivity_ViewBinder implements ViewBinder<SetPrinterActivity> {
  @Override
  public Unbinder bind(Finder finder, final SetPrinterActivity target, Object source) {
    return new SetPrinterActivity_ViewBinding<>(target, finder, source);
  }
}
