/*
 * Hands ButterKnife the binding for CreateSingleFoodActivity: bind wraps the target, finder and
 * source in a new CreateSingleFoodActivity_ViewBinding.
 */
package com.milania.hdblite;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateSingleFoodActivity_ViewBinder implements ViewBinder<CreateSingleFoodActivity> {
  @Override
  public Unbinder bind(Finder finder, CreateSingleFoodActivity target, Object source) {
    return new CreateSingleFoodActivity_ViewBinding<>(target, finder, source);
  }
}
