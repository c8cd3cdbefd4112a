/*
 * All content is built in onCreate. It reads the full city list through WeatherDataUtil and copies
 * the names into cityNames in that list's sorted order. The names are shown in a one-line-per-item
 * ListView backed directly by cityNames, so a tapped position indexes straight back into it.
 */
package com.raldator.weather.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raldator.wallpapers.core.R;
import com.raldator.weather.core.bean.CityInfo;
import com.raldator.weather.core.utils.WeatherDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing the cities of the city list; a tap reports the city's name to the listener and
 * closes the dialog.
 */
public class CityPickerDialog extends Dialog {

    public Activity activity;
    public OnCityPickedListener listener;
    public ListView cityListView;
    public List<String> cityNames = new ArrayList<>();

    public CityPickerDialog(Activity activity, OnCityPickedListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set makes
        // Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_city_picker);
        for (CityInfo city : WeatherDataUtil.getCityList(activity)) {
            cityNames.add(city.getName());
        }
        cityListView = findViewById(R.id.lv_city_picker);
        cityListView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, cityNames));
        cityListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The listener is called before the dialog is dismissed.
            listener.onCityPicked(cityNames.get(i));
            dismiss();
        });
    }

    public interface OnCityPickedListener {
        void onCityPicked(String city);
    }
}
