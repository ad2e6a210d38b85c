/*
 * A ButterKnife binder that passes the target, finder and source to AddDeskActivity_ViewBinding,
 * which performs the view binding.
 */
package com.milania.hdblite;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddDeskActivity_ViewBinder implements ViewBinder<AddDeskActivity> {
  @Override public Unbinder bind(Finder finder, AddDeskActivity target, Object source) {
    return new AddDeskActivity_ViewBinding<>(target, finder, source);
  }
}
