package com.raldator.weather.core.utils;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldator.weather.core.bean.CityInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.weather.util.WeatherLocator;

/**
 * The city list of the weather screens, read from assets/city_list.json.
 */
public class WeatherDataUtil {

    public static final String CITY_LIST_ASSET = "city_list.json";

    public static void setStatusHeight(Activity activity, View view) {
        WeatherLocator.applyStatusBarHeight(activity, view);
    }

    public static boolean isFastClick() {
        return WeatherLocator.isFastClick();
    }

    /**
     * All cities, sorted by their pinyin initial letter (a stable sort: the file's order stays
     * within a letter).
     */
    public static List<CityInfo> getCityList(Activity activity) {
        List<CityInfo> cities;
        // Reads and parses the asset on every call and returns a new list each time, so callers
        // may change it.
        try (Reader reader = new InputStreamReader(activity.getAssets().open(CITY_LIST_ASSET), StandardCharsets.UTF_8)) {
            cities = new Gson().fromJson(reader, new TypeToken<List<CityInfo>>() {}.getType());
        } catch (IOException e) {
            // A missing or unreadable asset surfaces as an unchecked exception.
            throw new IllegalStateException("cannot read " + CITY_LIST_ASSET, e);
        }
        // Collections.sort is stable. Every entry needs a non-null letter or the sort throws. Case
        // is ignored, so "a" and "A" group together.
        Collections.sort(cities, (a, b) -> a.getLetter().compareToIgnoreCase(b.getLetter()));
        return cities;
    }

    /**
     * The cities whose name contains the keyword, in list order.
     */
    public static List<CityInfo> getCurrentCityInfoDataList(Activity activity, String keyword) {
        List<CityInfo> result = new ArrayList<>();
        for (CityInfo city : getCityList(activity)) {
            // Case-sensitive substring match; an empty keyword matches every city.
            if (city.getName().contains(keyword)) {
                result.add(city);
            }
        }
        return result;
    }
}
