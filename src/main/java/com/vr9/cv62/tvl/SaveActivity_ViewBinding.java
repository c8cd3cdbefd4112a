/*
 * Builds and tears down SaveActivity's bindings. The constructor runs once against the inflated
 * source view. If any required id is missing from the layout, ButterKnife throws an
 * IllegalStateException whose message names the field or method, and the fields assigned before it
 * stay set. Each field written on the activity is nulled in unbind, and each view given a listener
 * is kept here so unbind can detach it. After that, target is null, and any further unbind throws.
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

import com.vr9.cv62.tvl.utils.MyScrollView;

/**
 * Binds SaveActivity's views by id and routes clicks on seven views to onViewClicked. unbind
 * reverses all of this.
 */
public class SaveActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how the guard in unbind detects a repeat call.
   */
  public SaveActivity target;

  /**
   * Each view field below pairs with one listener set in the constructor and is cleared in unbind.
   */
  public View viewClCancelWater;

  public View viewIvSave;

  public View viewIvBack;

  public View viewTvWeixinShare;

  public View viewTvWeixinFriendShare;

  public View viewTvQq;

  public View viewTvMoreShare;

  @UiThread
  public SaveActivity_ViewBinding(final SaveActivity target, View source) {
    this.target = target;

    View view;
    // Lookups run in this order, so a missing id stops here and leaves the later fields and
    // listeners unset.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    target.iv_photo_big = Utils.findRequiredViewAsType(source, R.id.iv_photo_big, "field 'iv_photo_big'", ConstraintLayout.class);
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.tv_water_content = Utils.findRequiredViewAsType(source, R.id.tv_water_content, "field 'tv_water_content'", TextView.class);
    target.tv_home = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tv_home'", TextView.class);
    // cl_cancel_water is both a field and a click source, so it is looked up once and cast.
    view = Utils.findRequiredView(source, R.id.cl_cancel_water, "field 'cl_cancel_water' and method 'onViewClicked'");
    // castView checks the already-found view against ConstraintLayout and throws, naming the
    // field, if the type differs.
    target.cl_cancel_water = Utils.castView(view, R.id.cl_cancel_water, "field 'cl_cancel_water'", ConstraintLayout.class);
    viewClCancelWater = view;
    // DebouncingOnClickListener drops rapid repeat clicks before the activity applies its own
    // isFastClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The lookup also checks the view's type, MyScrollView, and throws on a mismatch.
    target.sv_save = Utils.findRequiredViewAsType(source, R.id.sv_save, "field 'sv_save'", MyScrollView.class);
    // The share and navigation views have no field, only a click handler. Each view is kept so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.iv_save, "method 'onViewClicked'");
    viewIvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Every listener calls the same onViewClicked, which tells the clicks apart by the view passed
    // in.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weixin_share, "method 'onViewClicked'");
    viewTvWeixinShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weixin_friend_share, "method 'onViewClicked'");
    viewTvWeixinFriendShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qq, "method 'onViewClicked'");
    viewTvQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_share, "method 'onViewClicked'");
    viewTvMoreShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * CallSuper: a subclass overriding unbind must still call this so the activity's fields and
   * listeners are released.
   */
  @Override
  @CallSuper
  public void unbind() {
    SaveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so a call that fails halfway still counts as unbound.
    this.target = null;

    // Nulling the activity's fields drops its references to views of a layout it no longer shows.
    target.tv_title = null;
    target.tv_save = null;
    target.iv_screen = null;
    target.iv_photo_big = null;
    target.iv_photo = null;
    target.tv_water_content = null;
    target.tv_home = null;
    target.cl_cancel_water = null;
    target.sv_save = null;

    // The listener is removed as well as the reference, because each anonymous listener captured
    // target and would keep the activity alive through the view.
    viewClCancelWater.setOnClickListener(null);
    viewClCancelWater = null;
    viewIvSave.setOnClickListener(null);
    viewIvSave = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvWeixinShare.setOnClickListener(null);
    viewTvWeixinShare = null;
    viewTvWeixinFriendShare.setOnClickListener(null);
    viewTvWeixinFriendShare = null;
    viewTvQq.setOnClickListener(null);
    viewTvQq = null;
    viewTvMoreShare.setOnClickListener(null);
    viewTvMoreShare = null;
  }
}
