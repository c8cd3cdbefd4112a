package com.raldator.weather.core.utils;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.raldator.weather.core.bean.CityInfo;
import com.raldator.weather.core.bean.WeatherModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches a city's weather from the weather service. The service base URL is the system property
 * tvl.weatherUrl (default: the real service).
 */
public class ResultData {

    public interface RequestResultListener {
        void getWeatherError(int code);

        void getWeatherSucceed(Object obj);
    }

    /**
     * The property is read on every request, so a change takes effect on the next fetch.
     */
    public static String baseUrl() {
        return System.getProperty("tvl.weatherUrl", "https://cdn.weather.hao.360.cn");
    }

    /**
     * Looks the city's code up in the city list and fetches its weather off the UI thread; the
     * listener is called on the UI thread with the model, or with the HTTP status (-1 when the
     * city is unknown or the request failed).
     */
    public static void getCityWeather(Activity activity, String city, RequestResultListener listener) {
        // Each call starts one new thread, and the result is posted back with runOnUiThread.
        new Thread(() -> {
            WeatherModel model = null;
            int code = -1;
            try {
                String cityCode = null;
                // The city list is read and parsed again for every request, and the first exact
                // name match wins.
                for (CityInfo info : WeatherDataUtil.getCityList(activity)) {
                    if (info.getName().equals(city)) {
                        cityCode = info.getCode();
                        break;
                    }
                }
                if (cityCode != null) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl()
                            + "/api_weather_info.php?app=hao360&code=" + URLEncoder.encode(cityCode, "UTF-8")).openConnection();
                    // Connect and read each time out after 10 s; a timeout lands in the catch and
                    // reports -1.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    code = connection.getResponseCode();
                    // Any non-200 status is passed on as the error code, with no model.
                    if (code == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        }
                        // Decoding happens only after the whole body is read, so a multi-byte
                        // character split across buffers stays intact. An empty body makes Gson
                        // return null, and the listener then gets getWeatherError(200).
                        model = new Gson().fromJson(out.toString("UTF-8"), WeatherModel.class);
                    }
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.e("ResultData", "getCityWeather: " + city, e);
                // Clears any status or partial model, so every failure reports -1.
                code = -1;
                model = null;
            }
            final WeatherModel result = model;
            final int errorCode = code;
            activity.runOnUiThread(() -> {
                if (result != null) {
                    listener.getWeatherSucceed(result);
                } else {
                    listener.getWeatherError(errorCode);
                }
            });
        }).start();
    }
}
