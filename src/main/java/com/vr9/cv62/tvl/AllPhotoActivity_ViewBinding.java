/*
 * Binds AllPhotoActivity's views for ButterKnife: the constructor looks up each required view by
 * id in source, casts it to the field's type and stores it on the activity, and gives the four
 * clickable views a debouncing listener that forwards to onViewClicked. It keeps its own
 * references to those four views so unbind can clear their listeners after nulling the activity's
 * fields; a second unbind throws. cl_mid is wired for clicks but has no field on the activity.
 */
package com.vr9.cv62.tvl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AllPhotoActivity_ViewBinding implements Unbinder {
  public AllPhotoActivity target;

  public View viewTvCamera;

  public View viewIvAllCancel;

  public View viewTvGetTitle;

  public View viewClMid;

  @UiThread
  public AllPhotoActivity_ViewBinding(final AllPhotoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the description string only names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_camera, "field 'tv_camera' and method 'onViewClicked'");
    target.tv_camera = Utils.castView(view, R.id.tv_camera, "field 'tv_camera'", ConstraintLayout.class);
    viewTvCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_all_cancel, "field 'iv_all_cancel' and method 'onViewClicked'");
    target.iv_all_cancel = Utils.castView(view, R.id.iv_all_cancel, "field 'iv_all_cancel'", ImageView.class);
    viewIvAllCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cl_top = Utils.findRequiredViewAsType(source, R.id.cl_top, "field 'cl_top'", ImageView.class);
    target.rc_all_photo = Utils.findRequiredViewAsType(source, R.id.rc_all_photo, "field 'rc_all_photo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_get_title, "field 'tv_get_title' and method 'onViewClicked'");
    target.tv_get_title = Utils.castView(view, R.id.tv_get_title, "field 'tv_get_title'", TextView.class);
    viewTvGetTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cl_photo_test = Utils.findRequiredViewAsType(source, R.id.cl_photo_test, "field 'cl_photo_test'", ImageView.class);
    target.tv_sky_tips = Utils.findRequiredViewAsType(source, R.id.tv_sky_tips, "field 'tv_sky_tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_mid, "method 'onViewClicked'");
    viewClMid = view;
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
    AllPhotoActivity target = this.target;
    // Clearing target first makes a second call fail instead of working on already-nulled state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_camera = null;
    target.iv_all_cancel = null;
    target.cl_top = null;
    target.rc_all_photo = null;
    target.tv_get_title = null;
    target.cl_photo_test = null;
    target.tv_sky_tips = null;

    // Listeners are removed so the views no longer reach the activity through these callbacks.
    viewTvCamera.setOnClickListener(null);
    viewTvCamera = null;
    viewIvAllCancel.setOnClickListener(null);
    viewIvAllCancel = null;
    viewTvGetTitle.setOnClickListener(null);
    viewTvGetTitle = null;
    viewClMid.setOnClickListener(null);
    viewClMid = null;
  }
}
