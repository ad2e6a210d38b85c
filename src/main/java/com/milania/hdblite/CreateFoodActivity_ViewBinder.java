/*
 * Factory that ButterKnife calls to bind a CreateFoodActivity; it hands all the work to a new
 * CreateFoodActivity_ViewBinding.
 */
package com.milania.hdblite;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateFoodActivity_ViewBinder implements ViewBinder<CreateFoodActivity> {
  @Override public Unbinder bind(Finder finder, CreateFoodActivity target, Object source) {
    return new CreateFoodActivity_ViewBinding<>(target, finder, source);
  }
}
