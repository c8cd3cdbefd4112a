/*
 * Connects MainActivity's radio buttons, update badge and tag view to the inflated layout, and
 * routes taps on the four tab containers to onViewClicked. The containers are kept in fields so
 * unbind can detach their listeners. unbind clears target first, so calling it twice throws
 * IllegalStateException.
 */
package com.vr9.cv62.tvl;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public View viewGeneral;

  public View viewHome;

  public View viewSetting;

  public View viewWeather;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or, for typed lookups, if the view
    // is of another class.
    target.rbt_main_home = Utils.findRequiredViewAsType(source, R.id.rbt_main_home, "field 'rbt_main_home'", RadioButton.class);
    target.rbt_main_general = Utils.findRequiredViewAsType(source, R.id.rbt_main_general, "field 'rbt_main_general'", RadioButton.class);
    target.rbt_main_setting = Utils.findRequiredViewAsType(source, R.id.rbt_main_setting, "field 'rbt_main_setting'", RadioButton.class);
    target.rbt_main_weather = Utils.findRequiredViewAsType(source, R.id.rbt_main_weather, "field 'rbt_main_weather'", RadioButton.class);
    // Looked up without a type check because the field is a plain View.
    target.viewTag = Utils.findRequiredView(source, R.id.viewTag, "field 'viewTag'");
    target.iv_new_update = Utils.findRequiredViewAsType(source, R.id.iv_new_update, "field 'iv_new_update'", ImageView.class);
    // All four containers share onViewClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.rl_main_general, "method 'onViewClicked'");
    viewGeneral = view;
    // The debouncing listener ignores a tap that arrives before the main thread re-enables clicks,
    // across all such listeners, so a burst of taps calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_home, "method 'onViewClicked'");
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_setting, "method 'onViewClicked'");
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_weather, "method 'onViewClicked'");
    viewWeather = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbt_main_home = null;
    target.rbt_main_general = null;
    target.rbt_main_setting = null;
    target.rbt_main_weather = null;
    target.viewTag = null;
    target.iv_new_update = null;

    // Removing the listeners lets the views drop the anonymous listeners that hold the activity.
    viewGeneral.setOnClickListener(null);
    viewGeneral = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewWeather.setOnClickListener(null);
    viewWeather = null;
  }
}
