/*
 * Builds an AddGoodsActivity_ViewBinding for the activity and returns it as the Unbinder that
 * later releases those bindings.
 */
package com.milania.hdblite.supermarket.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddGoodsActivity_ViewBinder implements ViewBinder<AddGoodsActivity> {
  @Override
  public Unbinder bind(Finder finder, AddGoodsActivity target, Object source) {
    return new AddGoodsActivity_ViewBinding<>(target, finder, source);
  }
}
