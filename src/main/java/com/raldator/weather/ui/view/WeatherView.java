/*
 * Hosts a weather screen that inflates its own layout, fills it from a weather response and can
 * locate the user to choose the city. Loading starts in init, which queries the city saved in
 * preferences, or a fixed default, through ResultData with this view as the listener.
 * getWeatherSucceed then fills the current conditions, a 48-unit-wide hourly chart with merged
 * wind labels and a daily chart. The permission layout's buttons run the location flow: the
 * permission request, then WeatherLocator, whose onSuccess sends the found address back into the
 * same weather query. The host context must be an Activity, and for the permission flow a
 * BFYBaseActivity, because the listeners cast it.
 */
package com.raldator.weather.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.raldator.security.SecurityVerify;
import com.raldator.weather.core.SearchListActivity;
import com.raldator.weather.core.bean.WeatherModel;
import com.raldator.weather.core.utils.ResultData;
import com.raldator.weather.ui.CustomLineChart;
import com.raldator.weather.ui.R;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;

import app.weather.util.WeatherIconUtil;
import app.weather.util.WeatherLocator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherView extends ConstraintLayout implements ResultData.RequestResultListener, WeatherLocator.WeatherLocationCallback {
    public ImageView screenImage;
    public ImageView backButton;
    public NestedScrollView scrollView;
    public ConstraintLayout errorLayout;
    public TextView knowButton;
    public TextView refuseButton;
    public RelativeLayout permissionLayout;
    public TextView placeText;
    public ImageView weatherIcon;
    public TextView weatherText;
    public TextView weatherTextTwo;
    public TextView temperatureText;
    public TextView temperatureRangeText;
    public TextView sunriseText;
    public TextView sunsetText;
    public CustomLineChart chart;
    public HalfAMonthWeather halfMonthView;
    public TextView airQualityText;
    public ChangeTextViewSpace fifteenDaysText;
    public ConstraintLayout fifteenDaysLayout;
    public Context context;
    /**
     * Holds the most recent response passed to getWeatherSucceed, or null before any arrives; each
     * new response replaces it.
     */
    public WeatherModel weatherModel = null;
    // 为true时，定位前显示加载对话框
    public boolean showLoadingOnLocate = true;
    public boolean locationEnabled;
    public ConstraintLayout cardLayout;

    /**
     * Binds every view reference and its listeners once, so all fields are set before init or any
     * callback runs. The click listeners cast the constructor's context to Activity, so the view
     * must be inflated with an Activity context and not the application context.
     */
    @SuppressLint("ClickableViewAccessibility")
    public WeatherView(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        inflate(context, R.layout.item_weather,this);
        screenImage = findViewById(R.id.iv_screen);
        backButton = findViewById(R.id.iv_back);
        scrollView = findViewById(R.id.nestedScrollview);
        errorLayout = findViewById(R.id.csl_error);
        knowButton = findViewById(R.id.tvKnow);
        refuseButton = findViewById(R.id.tvRefuse);
        permissionLayout = findViewById(R.id.rtl_permission);
        placeText = findViewById(R.id.tv_place);
        weatherIcon = findViewById(R.id.iv_weather);
        weatherText = findViewById(R.id.tv_weather);
        weatherTextTwo = findViewById(R.id.tv_weather_two);
        temperatureText = findViewById(R.id.tv_temperature);
        temperatureRangeText = findViewById(R.id.tv_temperature_range);
        sunriseText = findViewById(R.id.tv_sunrise_time);
        sunsetText = findViewById(R.id.tv_sunset_time);
        chart = findViewById(R.id.cc_chart);
        halfMonthView = findViewById(R.id.half_a_month_weather);
        airQualityText = findViewById(R.id.tv_air_quality);
        fifteenDaysText = findViewById(R.id.tv_15days_weather);
        fifteenDaysLayout = findViewById(R.id.csl_15days);
        cardLayout = findViewById(R.id.csl_card);
        fifteenDaysText.setSpacing(6);
        fifteenDaysText.setText("15天预报");

        refuseButton.setOnClickListener(view -> {
            hidePermissionLayout(view);
        });

        knowButton.setOnClickListener(view -> {
            requestLocationPermission(context,view);
        });

        placeText.setOnClickListener(view -> SearchListActivity.startThis((Activity) context, 0));

        backButton.setOnClickListener(view -> ((Activity) context).finish());

        // Resets this preference flag to false each time a WeatherView is built.
        PreferenceUtil.put("isSelectBack", false);
    }

    /**
     * Shows the saved or default city's weather, as WeatherMainActivity does.
     */
    public void init(Activity activity, String security) {
        // The same package check decides both lines, so exactly one of the content scroll view and
        // the error layout is visible.
        scrollView.setVisibility(!SecurityVerify.securityPackageName(context.getPackageName(), security) ? GONE : VISIBLE);
        errorLayout.setVisibility(!SecurityVerify.securityPackageName(context.getPackageName(), security) ? VISIBLE : GONE);
        placeText.setText(PreferenceUtil.getString("select_city", "\u5317\u4eac"));
        // The weather request runs whether or not the check passed; the result lands in
        // getWeatherSucceed or getWeatherError on this view.
        ResultData.getCityWeather(activity, PreferenceUtil.getString("select_city", "\u5317\u4eac"), this);
    }

    /**
     * 权限弹窗隐藏
     * @param view 所选视图
     */
    private void hidePermissionLayout(View view) {
        // Tapping either permission button clears this first-entry flag, so both refusing and
        // accepting record that the prompt was seen.
        PreferenceUtil.put("is_first_into", false);
        if (permissionLayout != null) {
            permissionLayout.setVisibility(GONE);
        }
    }

    @Override
    public void getWeatherError(int code) {
        // Only closes the loading dialog that a location attempt may have shown; the views keep
        // whatever they showed before.
        WeatherLocator.dismissLoading();
        Log.d("WeatherView", "getWeatherError() returned: ");
    }

    @Override
    public void getWeatherSucceed(Object obj) {
        // The cast assumes ResultData delivers a WeatherModel; weatherModel is updated before the
        // null check, so a null response clears the stored model.
        weatherModel = (WeatherModel) obj;
        WeatherLocator.dismissLoading();
        if (weatherModel != null) {
            boolean isNight = true;
            WeatherModel.RealtimeBean realtime = weatherModel.getRealtime();
            List<WeatherModel.WeatherBeanX> weatherBeanX = weatherModel.getWeather();
            // Needs at least three daily entries, since indexes 1 and 2 are read; sunrise and
            // sunset come from element 5 of the day and night lists of the entry at index 1.
            WeatherModel.WeatherBeanX.InfoBeanX infoBeanX = weatherBeanX.get(1).getInfo();
            WeatherModel.WeatherBeanX.InfoBeanX infoBeanXTwo = weatherBeanX.get(2).getInfo();
            String daytimeStartStr = infoBeanX.getDay().get(5);
            String nightStartStr = infoBeanX.getNight().get(5);
            // The parse below expects the formatted clock as hours and minutes joined by a hyphen,
            // while the sunrise and sunset strings use a colon.
            String currentTime = WeatherLocator.hourMinuteFormat.format(new Date());
            String[] currentParts = currentTime.split("-");
            int currentMinutes = Integer.parseInt(currentParts[0]) * 60 + Integer.parseInt(currentParts[1]);
            String[] daytimeArr = daytimeStartStr.split(":");
            int daytimeStart = Integer.parseInt(daytimeArr[0]) * 60 + Integer.parseInt(daytimeArr[1]);
            // It is day only when the time lies strictly between sunrise and sunset. Example:
            // sunrise "06:10" gives 370, sunset "18:45" gives 1125, and 12-30 gives 750, so
            // isNight becomes false; at exactly 370 it stays night.
            if (currentMinutes > daytimeStart) {
                String[] nightArr = nightStartStr.split(":");
                int nightStart = Integer.parseInt(nightArr[0]) * 60 + Integer.parseInt(nightArr[1]);
                if (currentMinutes < nightStart) {
                    isNight = false;
                }
            }
            weatherIcon.setImageResource(WeatherIconUtil.getSmallWeatherIcon(realtime.getWeather().getImg(), isNight));
            String temperature = realtime.getWeather().getTemperature();
            // Throws NumberFormatException if the realtime temperature is not a whole number.
            int t = Integer.valueOf(temperature);
            String temp = temperature;
            // Pads a single non-negative digit with a space so "7" shows as " 7" and lines up with
            // two-digit values; negative values are left unpadded.
            if (t >= 0 && t < 10) {
                temp = " " + temperature;
            }
            temperatureText.setText(temp);
            weatherText.setText(realtime.getWeather().getInfo());
            weatherTextTwo.setText(realtime.getWeather().getInfo());
            int resId = R.mipmap.ic_2_qing_bai;
            // Picks the second label's icon from the numeric code in element 0 of the day list at
            // index 1; any unlisted code falls back to the same icon as 53.
            switch (Integer.parseInt(infoBeanX.getDay().get(0))) {
                case 0:
                    resId = R.mipmap.ic_2_qing_bai;
                    break;
                case 1:
                    resId = R.mipmap.ic_2_duoyun_bai;
                    break;
                case 2:
                    resId = R.mipmap.ic_2_yin_bai;
                    break;
                case 3:
                    resId = R.mipmap.ic_2_zhenyu_bai;
                    break;
                case 4:
                    resId = R.mipmap.ic_2_leizhenyu;
                    break;
                case 5:
                    resId = R.mipmap.ic_2_bingbao;
                    break;
                case 6:
                case 19:
                    resId = R.mipmap.ic_2_yujiaxue;
                    break;
                case 7:
                case 21:
                    resId = R.mipmap.ic_2_xiaoyu;
                    break;
                case 8:
                case 22:
                    resId = R.mipmap.ic_2_zhongyu;
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 23:
                case 24:
                case 25:
                    resId = R.mipmap.ic_2_dayu;
                    break;
                case 13:
                    // Unlike isNight above, this case uses a fixed 06:00 to 18:00 window rather
                    // than the sunrise and sunset times.
                    String clockTime = WeatherIconUtil.hourMinuteFormat.format(new Date());
                    String[] clockParts = clockTime.split("-");
                    int clockMinutes = Integer.parseInt(clockParts[0]) * 60 + Integer.parseInt(clockParts[1]);
                    //时间在6到18点之间，算白天
                    boolean isDay = clockMinutes > 360 && clockMinutes < 1080;
                    resId = isDay ? R.mipmap.ic_2_zhenxue_bai : R.mipmap.ic_2_zhenxue_wanshang;
                    break;
                case 14:
                case 26:
                    resId = R.mipmap.ic_2_xiaoxue;
                    break;
                case 15:
                case 27:
                    resId = R.mipmap.ic_2_zhongxue;
                    break;
                case 16:
                case 17:
                case 28:
                    resId = R.mipmap.ic_2_daxue;
                    break;
                case 18:
                    resId = R.mipmap.ic_2_wu;
                    break;
                case 20:
                case 31:
                    resId = R.mipmap.ic_2_longjuanfeng;
                    break;
                case 29:
                case 30:
                    resId = R.mipmap.ic_2_huichen;
                    break;
                case 53:
                    resId = R.mipmap.ic_2_mai;
                    break;
                default:
                    resId = R.mipmap.ic_2_mai;
                    break;
            }
            weatherTextTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(resId), null, null, null);
            // Element 2 of the night and day lists are shown as the low and high, e.g. "12°/25°".
            temperatureRangeText.setText(infoBeanX.getNight().get(2) + "°/" + infoBeanX.getDay().get(2) + "°");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chart.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            //时间表单位宽度（屏幕宽度/16）
            int unitWidth = wm.getDefaultDisplay().getWidth() / 16;
            params.width = unitWidth * 48;
            chart.setLayoutParams(params);
            chart.selectBg = isNight;
            List<WeatherModel.HourlyForecastBean> hourlyForecast = weatherModel.getHourly_forecast();
            // Sized for 24 hours; the hourly forecast must have at most 24 entries or the fill
            // loop throws ArrayIndexOutOfBoundsException.
            int[] hourlyTemps = new int[24];
            List<CustomLineChart.LevelItem> windSegments = new ArrayList<>();
            String lastWindSpeed = "";
            int windCount = 0;
            // 连续相同的风速合并为一段
            for (int index = 0; index < hourlyForecast.size(); index++) {
                hourlyTemps[index] = Integer.parseInt(hourlyForecast.get(index).getTemperature());
                String windSpeed = hourlyForecast.get(index).getWind_speed();
                if (index != 0) {
                    if (lastWindSpeed.equals(windSpeed)) {
                        windCount++;
                        if (index == hourlyForecast.size() - 1) {
                            // Flushes the running segment because the loop ends here and no later
                            // change would write it.
                            windSegments.add(chart.new LevelItem(windSpeed, windCount));
                        }
                        lastWindSpeed = windSpeed;
                        continue;
                    }
                    // On the last hour a change must write both the finished run and a one-hour
                    // segment for the new speed.
                    if (index == hourlyForecast.size() - 1) {
                        windSegments.add(chart.new LevelItem(lastWindSpeed, windCount));
                        windSegments.add(chart.new LevelItem(windSpeed, 1));
                        continue;
                    }
                    windSegments.add(chart.new LevelItem(lastWindSpeed, windCount));
                }
                lastWindSpeed = windSpeed;
                windCount = 1;
            }
            // Both chart setters receive the same night flag as chart.selectBg, so the background
            // choice stays consistent.
            chart.chart.setSelectBg(isNight);
            chart.chart.setTempDay(hourlyTemps);
            chart.chart.setHourlyData(hourlyForecast);
            chart.chart.refresh();
            // The hourly adapter reads the same forecast list the line chart was given, so the
            // columns and points match index for index.
            CustomLineChart.HourAdapter hourlyAdapter = chart.adapter;
            hourlyAdapter.items = hourlyForecast;
            hourlyAdapter.notifyDataSetChanged();
            // Old wind labels are removed first so a second response does not append to the labels
            // of the first.
            chart.addTextLayout.removeAllViews();
            // The one-unit left padding and two-unit label width line the wind labels up with the
            // hourly chart's columns; each label width scales with its segment's hour count inside
            // CustomTextView.
            chart.addTextLayout.setPadding(unitWidth, 0, 0, 0);
            for (int index = 0; index < windSegments.size(); index++) {
                chart.addTextLayout.addView(new CustomTextView(chart.context, windSegments.get(index), unitWidth * 2, index));
            }
            chart.invalidate();
            LinearLayout.LayoutParams half_params = (LinearLayout.LayoutParams) halfMonthView.getLayoutParams();
            half_params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // A 1080-pixel display gives pointWidth 180 and a 2880-pixel-wide daily chart of 16
            // slots; the adapter uses the same width per day.
            int pointWidth = wm.getDefaultDisplay().getWidth() / 6;
            half_params.width = pointWidth * 16;
            halfMonthView.setLayoutParams(half_params);
            List<WeatherModel.WeatherBeanX> dailyWeather = weatherModel.getWeather();
            int[] dayTemps = new int[dailyWeather.size()];
            int[] nightTemps = new int[dailyWeather.size()];
            // Throws NumberFormatException if a day's high or low temperature is not a whole
            // number.
            for (int index = 0; index < dailyWeather.size(); index++) {
                dayTemps[index] = Integer.parseInt(weatherModel.getWeather().get(index).getInfo().getDay().get(2));
                nightTemps[index] = Integer.parseInt(weatherModel.getWeather().get(index).getInfo().getNight().get(2));
            }
            // The daily line chart is refreshed with its own selectedIndex so the highlighted day
            // survives the update.
            if (halfMonthView.lineChart != null) {
                halfMonthView.lineChart.setSelectBg(isNight);
                halfMonthView.lineChart.setTempDay(dayTemps);
                halfMonthView.lineChart.setTempNight(nightTemps);
                halfMonthView.lineChart.refresh(halfMonthView.lineChart.selectedIndex);
            }
            HalfAMonthWeather.DayAdapter dailyAdapter = halfMonthView.adapter;
            dailyAdapter.items = dailyWeather;
            dailyAdapter.selectWidth = pointWidth;
            dailyAdapter.notifyDataSetChanged();
            sunsetText.setText(weatherModel.getWeather().get(1).getInfo().getNight().get(5));
            sunriseText.setText(weatherModel.getWeather().get(1).getInfo().getDay().get(5));
            airQualityText.setText(context.getString(R.string.air_quality_number,weatherBeanX.get(1).getAqi()));
        }
        // Logs even when the model is null, in which case it serializes to "null".
        Log.e("WeatherView", "getWeatherSucceed: " + new Gson().toJson(weatherModel));
    }

    @Override
    public void onSuccess(String address) {
        Log.e("WeatherView", "OnLocationSuccess: ");
        if (placeText != null) {
            placeText.setText(address);
        }
        // 获取天气信息
        ResultData.getCityWeather((Activity) context, address, this);
    }

    /**
     * 请求定位权限
     * @param context 上下文
     * @param view 视图
     */
    private void requestLocationPermission(Context context,View view) {
        PreferenceUtil.put("is_first_into", false);
        if (permissionLayout != null) {
            permissionLayout.setVisibility(GONE);
        }

        String[] permissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // The request code 1015 must match the check in onLocationPermissionResult, or the result
        // is ignored.
        ActivityCompat.requestPermissions((Activity) context, permissions, 1015);
        ((BFYBaseActivity) context).permissionsLinsten = (int requestCode, String[] permissions1, int[] grantResults) -> onLocationPermissionResult(context,requestCode, permissions1, grantResults);
    }

    /**
     * The outcome is read from the actual permission state rather than from grantResults, so a
     * grant made any other way is also honoured.
     */
    private void onLocationPermissionResult(Context context,int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1015) {
            return;
        }

        // 检查权限是否被授予
        if (WeatherLocator.hasPermissions(context, new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        })) {
            // 权限已授予，初始化定位
            // 只有当showLoadingOnLocate为true时才显示加载对话框
            if (showLoadingOnLocate) {
                WeatherLocator.showLoading(context);
            }
            // 使用带回调的定位初始化方法
            WeatherLocator.initLocation((Activity) context, this);
        } else {
            // 权限被拒绝
            ToastUtils.showLong("未授予权限不能进行定位！");
            
            // 检查是否应该显示权限说明（仅在Android 6.0+设备上）
            boolean showRationale = false;
            // Before Android 6.0 showRationale stays false, so the flag below is always set there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showRationale = ((Activity) context).shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION);
            }
            
            PreferenceUtil.getBoolean("needPermissionTips" + 
                    Manifest.permission.ACCESS_FINE_LOCATION, false);
            
            // 不再显示权限说明时，记录需要权限提示
            if (!showRationale) {
                PreferenceUtil.put("needPermissionTips" + Manifest.permission.ACCESS_FINE_LOCATION, true);
            }
        }
    }

    @Override
    public void onError(String error) {
        // 定位失败时隐藏loading对话框
        WeatherLocator.dismissLoading();
        Log.e("WeatherView", "OnLocationError: ");
    }
}
