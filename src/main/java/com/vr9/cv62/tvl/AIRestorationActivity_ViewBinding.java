/*
 * View binding for the restoration screen. It finds the five required ImageViews in the source
 * view and assigns them to the activity's fields. On unbind it clears those fields and its own
 * target reference, so the views are no longer held after teardown.
 */
package com.vr9.cv62.tvl;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AIRestorationActivity_ViewBinding implements Unbinder {
  public AIRestorationActivity target;

  @UiThread
  public AIRestorationActivity_ViewBinding(AIRestorationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not an ImageView, and the
    // quoted field name appears in that error.
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    target.iv_default = Utils.findRequiredViewAsType(source, R.id.iv_default, "field 'iv_default'", ImageView.class);
    target.iv_eg_1 = Utils.findRequiredViewAsType(source, R.id.iv_eg_1, "field 'iv_eg_1'", ImageView.class);
    target.iv_eg_2 = Utils.findRequiredViewAsType(source, R.id.iv_eg_2, "field 'iv_eg_2'", ImageView.class);
    target.iv_eg_3 = Utils.findRequiredViewAsType(source, R.id.iv_eg_3, "field 'iv_eg_3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AIRestorationActivity target = this.target;
    // target is nulled on the first call, so unbinding twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_screen = null;
    target.iv_default = null;
    target.iv_eg_1 = null;
    target.iv_eg_2 = null;
    target.iv_eg_3 = null;
  }
}
