/*
 * Full-screen host for a WeatherView. startActivity puts the security string into the intent,
 * initBaseView reads it back and hands it, together with this activity, to WeatherView.init, and
 * the back icon closes the screen.
 */
package com.raldator.weather.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raldator.weather.ui.view.WeatherView;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.weather.util.WeatherLocator;

/**
 * Hosts WeatherView and passes on the "security" extra it was started with.
 */
public class WeatherActivity extends BFYBaseActivity {
    public WeatherView weatherView;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_weather;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        weatherView = findViewById(R.id.myWeatherView);
        weatherView.init(this,getIntent().getStringExtra("security"));
        // Taps that isFastClick rejects are dropped; any other tap finishes the activity.
        findViewById(R.id.iv_weather_back).setOnClickListener(v -> {
            if (WeatherLocator.isFastClick()) return;
            onBackClick(v);
        });
    }

    @Override
    public void initAnylayerShow() {

    }

    /**
     * Uses the same "security" key that initBaseView reads, so a string passed here reaches
     * WeatherView.init unchanged.
     */
    public static void startActivity(Context context,String security){
        Intent intent = new Intent(context,WeatherActivity.class);
        intent.putExtra("security",security);
        context.startActivity(intent);
    }

    /**
     * 界面返回
     */
    private void onBackClick(View view) {
        finish();
    }
}
