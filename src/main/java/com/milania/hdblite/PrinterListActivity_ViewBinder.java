/*
 * Factory that ButterKnife calls to bind a PrinterListActivity; bind creates a
 * PrinterListActivity_ViewBinding, which does the lookups and is returned as the Unbinder.
 */
package com.milania.hdblite;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrinterListActivity_ViewBinder implements ViewBinder<PrinterListActivity> {
  @Override public Unbinder bind(Finder finder, PrinterListActivity target, Object source) {
    return new PrinterListActivity_ViewBinding<>(target, finder, source);
  }
}
