/*
 * Attaches GuideActivity's three tip panels from an inflated view tree and detaches them again.
 * The constructor fills the fields, and unbind may run only once because it clears target before
 * the fields.
 */
package com.vr9.cv62.tvl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GuideActivity_ViewBinding implements Unbinder {
  public GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    // Throws if a panel id is absent from the layout or its view is not a ConstraintLayout.
    target.csl_tips_1 = Utils.findRequiredViewAsType(source, R.id.csl_tips_1, "field 'csl_tips_1'", ConstraintLayout.class);
    target.csl_tips_2 = Utils.findRequiredViewAsType(source, R.id.csl_tips_2, "field 'csl_tips_2'", ConstraintLayout.class);
    target.csl_tips_3 = Utils.findRequiredViewAsType(source, R.id.csl_tips_3, "field 'csl_tips_3'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.csl_tips_1 = null;
    target.csl_tips_2 = null;
    target.csl_tips_3 = null;
  }
}
