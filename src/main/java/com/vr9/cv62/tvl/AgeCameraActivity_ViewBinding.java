/*
 * Wires AgeCameraActivity to its layout: the constructor looks up each view by id and stores it in
 * the activity's fields. It also hooks the six clickable views to onViewClicked through
 * ButterKnife's debouncing listeners. unbind reverses all of this, clearing the fields and
 * detaching the listeners. It may run only once, because target is nulled and a second call
 * throws.
 */
package com.vr9.cv62.tvl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cgfay.camera.widget.CameraMeasureFrameLayout;

public class AgeCameraActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, and doubles as the marker that the bindings have already been
   * cleared.
   */
  public AgeCameraActivity target;

  /**
   * The six clickable views are kept in their own fields so unbind can remove their click
   * listeners after the activity's fields are nulled.
   */
  public View viewFlip;

  public View viewCancel;

  public View viewTake;

  public View viewFlash;

  public View viewRestart;

  public View viewTakeOver;

  @UiThread
  public AgeCameraActivity_ViewBinding(final AgeCameraActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the layout lacks the id
    // or the view has another type.
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.layout_camera_preview, "field 'mPreviewLayout'", CameraMeasureFrameLayout.class);
    // Clickable views are found and then cast in two steps, because the same View object is both
    // stored in the field and given the click listener.
    view = Utils.findRequiredView(source, R.id.iv_camera_flip, "field 'iv_camera_flip' and method 'onViewClicked'");
    target.iv_camera_flip = Utils.castView(view, R.id.iv_camera_flip, "field 'iv_camera_flip'", ImageView.class);
    viewFlip = view;
    // ButterKnife's debouncing listener is a second guard on top of the activity's own 600 ms
    // check in onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'iv_cancel' and method 'onViewClicked'");
    target.iv_cancel = Utils.castView(view, R.id.iv_cancel, "field 'iv_cancel'", ImageView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera_take, "field 'iv_camera_take' and method 'onViewClicked'");
    target.iv_camera_take = Utils.castView(view, R.id.iv_camera_take, "field 'iv_camera_take'", ImageView.class);
    viewTake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera_flash, "field 'iv_camera_flash' and method 'onViewClicked'");
    target.iv_camera_flash = Utils.castView(view, R.id.iv_camera_flash, "field 'iv_camera_flash'", ImageView.class);
    viewFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_test = Utils.findRequiredViewAsType(source, R.id.iv_test, "field 'iv_test'", ImageView.class);
    target.csl_photo_crop = Utils.findRequiredViewAsType(source, R.id.csl_photo_crop, "field 'csl_photo_crop'", ConstraintLayout.class);
    target.csl_bottom_over = Utils.findRequiredViewAsType(source, R.id.csl_bottom_over, "field 'csl_bottom_over'", ConstraintLayout.class);
    target.csl_bottom_gone = Utils.findRequiredViewAsType(source, R.id.csl_bottom_gone, "field 'csl_bottom_gone'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_restart, "field 'tv_restart' and method 'onViewClicked'");
    target.tv_restart = Utils.castView(view, R.id.tv_restart, "field 'tv_restart'", TextView.class);
    viewRestart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera_take_over, "field 'iv_camera_take_over' and method 'onViewClicked'");
    target.iv_camera_take_over = Utils.castView(view, R.id.iv_camera_take_over, "field 'iv_camera_take_over'", ImageView.class);
    viewTakeOver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_test_mb = Utils.findRequiredViewAsType(source, R.id.iv_test_mb, "field 'iv_test_mb'", ImageView.class);
    target.iv_face_t = Utils.findRequiredViewAsType(source, R.id.iv_face_t, "field 'iv_face_t'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgeCameraActivity target = this.target;
    // Guards against a second unbind, since target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null; only csl_bottom_over is null-checked in the
    // activity's capture callback.
    target.iv_screen = null;
    target.mPreviewLayout = null;
    target.iv_camera_flip = null;
    target.iv_cancel = null;
    target.iv_camera_take = null;
    target.iv_camera_flash = null;
    target.iv_test = null;
    target.csl_photo_crop = null;
    target.csl_bottom_over = null;
    target.csl_bottom_gone = null;
    target.tv_restart = null;
    target.iv_camera_take_over = null;
    target.iv_test_mb = null;
    target.iv_face_t = null;

    // Listeners are detached through the saved views because the activity fields have already been
    // nulled above.
    viewFlip.setOnClickListener(null);
    viewFlip = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewTake.setOnClickListener(null);
    viewTake = null;
    viewFlash.setOnClickListener(null);
    viewFlash = null;
    viewRestart.setOnClickListener(null);
    viewRestart = null;
    viewTakeOver.setOnClickListener(null);
    viewTakeOver = null;
  }
}
