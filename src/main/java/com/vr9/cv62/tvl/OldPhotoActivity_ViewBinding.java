/*
 * Binds the views that OldPhotoActivity declares with @BindView into its public fields, and routes
 * clicks on rtl_remove_water, iv_close and rtl_save to onViewClicked. The constructor runs on the
 * UI thread once the layout exists; findRequiredView fails when an id is absent, and castView
 * fails when the view has another type. unbind reverses each step by nulling the fields and
 * listeners, and it may run only once.
 */
package com.vr9.cv62.tvl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OldPhotoActivity_ViewBinding implements Unbinder {
  public OldPhotoActivity target;

  /**
   * The three raw views are kept so unbind can detach their click listeners.
   */
  public View removeWaterView;

  public View closeView;

  public View saveView;

  @UiThread
  public OldPhotoActivity_ViewBinding(final OldPhotoActivity target, View source) {
    this.target = target;

    // view is reused for each clickable id and copied into its own field before the next lookup.
    View view;
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.flRoot, "field 'flRoot'", ConstraintLayout.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    target.tv_water = Utils.findRequiredViewAsType(source, R.id.tv_water, "field 'tv_water'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    // rtl_remove_water is both a field and a click target, so it is found once and then cast to
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rtl_remove_water, "field 'rtl_remove_water' and method 'onViewClicked'");
    target.rtl_remove_water = Utils.castView(view, R.id.rtl_remove_water, "field 'rtl_remove_water'", RelativeLayout.class);
    removeWaterView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on save does not start
    // two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ban_click = Utils.findRequiredViewAsType(source, R.id.ban_click, "field 'ban_click'", ConstraintLayout.class);
    target.cl_show_ad_over_tips = Utils.findRequiredViewAsType(source, R.id.cl_show_ad_over_tips, "field 'cl_show_ad_over_tips'", ConstraintLayout.class);
    target.ll_tips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'll_tips'", LinearLayout.class);
    target.iv_tips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'iv_tips'", ImageView.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    // iv_close and rtl_save have no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rtl_save, "method 'onViewClicked'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OldPhotoActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_screen = null;
    target.flRoot = null;
    target.iv_bg = null;
    target.tv_save = null;
    target.tv_water = null;
    target.tv_time = null;
    target.rtl_remove_water = null;
    target.ban_click = null;
    target.cl_show_ad_over_tips = null;
    target.ll_tips = null;
    target.iv_tips = null;
    target.tv_tips = null;

    // Removing the listeners stops later clicks from reaching the activity after its fields were
    // nulled.
    removeWaterView.setOnClickListener(null);
    removeWaterView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
