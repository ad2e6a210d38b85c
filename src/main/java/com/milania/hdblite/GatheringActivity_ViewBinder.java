/*
 * Gives Butter Knife its binder for GatheringActivity: bind hands the target and the source to a
 * new GatheringActivity_ViewBinding.
 */
package com.milania.hdblite;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GatheringActivity_ViewBinder implements ViewBinder<GatheringActivity> {
  @Override public Unbinder bind(Finder finder, GatheringActivity target, Object source) {
    return new GatheringActivity_ViewBinding<>(target, finder, source);
  }
}
