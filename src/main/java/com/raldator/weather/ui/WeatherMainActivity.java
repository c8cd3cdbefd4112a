/*
 * Main weather screen. initBaseView adjusts sizes for low-density screens and, from the security
 * check, shows either the content or an error layout. It then picks how the first data load
 * happens from three inputs: whether a city is saved under "select_city", whether location
 * permission is granted, and whether location services are on. Each path sets
 * WeatherView.locationEnabled and then either starts locating or loads weather for the saved city.
 * onResume reloads after a city is picked elsewhere and starts locating if permission has been
 * granted in the meantime.
 */
package com.raldator.weather.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raldator.security.SecurityVerify;
import com.raldator.weather.core.utils.ResultData;
import com.raldator.weather.ui.view.WeatherView;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.common.util.DisplayUnits;
import app.weather.util.WeatherLocator;

public class WeatherMainActivity extends BFYBaseActivity {
    public WeatherView weatherView;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_weather_main;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Swipe-back is turned off here, so leaving the main screen goes through the back button
        // or the system back.
        setSwipeBackEnable(false);
        WeatherView view = findViewById(R.id.weather);
        weatherView = view;
        String security = getIntent().getStringExtra("security");
        // Smaller temperature text and card ratio on low-density screens
        if (DisplayUnits.dpToPx(1.0F) <= 2) {
            // E.g. at density 2.0, 1 dp maps to 2 px, so the text becomes 70 sp and the card ratio
            // becomes 343:480; at 3.0 this block is skipped.
            view.temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70.0F);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.cardLayout.getLayoutParams();
            layoutParams.dimensionRatio = "343:480";
            view.cardLayout.setLayoutParams(layoutParams);
        }
        Log.e("WeatherView", "init: " + DisplayUnits.dpToPx(88.0F));
        Log.e("WeatherView", "init: " + DisplayUnits.pxToDp(80.0F));
        // The view's context is cast to Activity, so the WeatherView must live inside an Activity.
        WeatherLocator.applyStatusBarHeight((Activity) view.context, view.screenImage);
        // 8 is View.GONE and 0 is View.VISIBLE: when the package name fails the security check,
        // the content is hidden.
        view.scrollView.setVisibility(!SecurityVerify.securityPackageName(view.context.getPackageName(), security) ? 8 : 0);
        // This is the mirror of the line above, so exactly one of the scroll view and the error
        // layout is visible.
        view.errorLayout.setVisibility(!SecurityVerify.securityPackageName(view.context.getPackageName(), security) ? 0 : 8);
        // An empty value means no city has been saved, so the code tries device location first.
        if (PreferenceUtil.getString("select_city", "").equals("")) {
            if (WeatherLocator.hasPermissions(view.context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                // With permission and location services both on, it locates; the location callback
                // goes to the view, and no weather is fetched by name here.
                if (WeatherLocator.isLocationEnabled(view.context)) {
                    view.locationEnabled = true;
                    WeatherLocator.showLoading(view.context);
                    WeatherLocator.initLocation((Activity) view.context, view);
                } else {
                    // With location services off, it falls back to loading weather by name,
                    // passing a fixed default city as the preference default.
                    view.locationEnabled = false;
                    view.placeText.setText(PreferenceUtil.getString("select_city", "\u5317\u4eac"));
                    ResultData.getCityWeather((Activity) view.context,
                            PreferenceUtil.getString("select_city", "\u5317\u4eac"), view);
                }
            } else {
                // Without permission, locationEnabled still records whether location services are
                // on; onResume checks it later.
                if (WeatherLocator.isLocationEnabled(view.context)) {
                    view.locationEnabled = true;
                } else {
                    view.locationEnabled = false;
                }
                // On the first entry the permission layout is shown in place of the loading
                // indicator; the city request below runs either way.
                if (PreferenceUtil.getBoolean("is_first_into", true)) {
                    view.permissionLayout.setVisibility(View.VISIBLE);
                } else {
                    WeatherLocator.showLoading(view.context);
                }
                view.placeText.setText(PreferenceUtil.getString("select_city", "\u5317\u4eac"));
                ResultData.getCityWeather((Activity) view.context, PreferenceUtil.getString("select_city", "\u5317\u4eac"),
                        view);
            }
        } else {
            // A saved city always wins: weather loads for it by name, and on the first entry the
            // permission layout is shown as well.
            if (PreferenceUtil.getBoolean("is_first_into", true)) {
                view.permissionLayout.setVisibility(View.VISIBLE);
                if (WeatherLocator.isLocationEnabled(view.context)) {
                    view.locationEnabled = true;
                } else {
                    view.locationEnabled = false;
                }
            } else if (WeatherLocator.isLocationEnabled(view.context)) {
                view.locationEnabled = true;
                WeatherLocator.showLoading(view.context);
            } else {
                view.locationEnabled = false;
            }
            view.placeText.setText(PreferenceUtil.getString("select_city", "\u5317\u4eac"));
            ResultData.getCityWeather((Activity) view.context, PreferenceUtil.getString("select_city", "\u5317\u4eac"), view);
        }
        // backButton may be null, so it is shown only when it exists.
        ImageView headerIcon = weatherView.backButton;
        if (headerIcon != null) {
            headerIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts this screen with the security string that initBaseView checks against the package
     * name.
     */
    public static void startWithSecurity(Context context, String security) {
        Intent intent = new Intent(context, WeatherMainActivity.class);
        intent.putExtra("security", security);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // weatherView is set only in initBaseView, so the null check covers an onResume that runs
        // before it.
        WeatherView view = weatherView;
        if (view != null) {
            if (PreferenceUtil.getBoolean("isSelectBack", false)) {
                // The flag is cleared before reloading, so the reload runs once for each time the
                // flag is set.
                PreferenceUtil.put("isSelectBack", false);
                // The reload is skipped if no city was actually saved.
                if (!PreferenceUtil.getString("select_city", "").equals("")) {
                    ResultData.getCityWeather((Activity) view.context, PreferenceUtil.getString("select_city", ""), view);
                    view.placeText.setText(PreferenceUtil.getString("select_city", ""));
                }
            }
            // Starts locating only when permission is granted, location services were last seen
            // off and no city is saved, e.g. after the user grants permission from the permission
            // layout.
            if (WeatherLocator.hasPermissions(view.context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
                    && !view.locationEnabled && PreferenceUtil.getString("select_city", "").equals("")) {
                WeatherLocator.initLocation((Activity) view.context, view);
            }
        }
    }

    @Override
    public void initAnylayerShow() {

    }
}
