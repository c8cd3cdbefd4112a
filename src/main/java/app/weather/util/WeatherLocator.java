/*
 * Runs a one-shot city lookup through TencentLocationManager and reports the result to a static
 * callback. initLocation stores the callback and manager, then registers the shared listener. The
 * listener strips a trailing city suffix, maps error codes to messages and unregisters itself.
 * Alongside this sit a modal spinning loading dialog held in a static field, a 500 ms tap
 * debounce, notch-based view sizing, dp to pixel rounding, and permission and GPS checks.
 */
package app.weather.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.raldator.weather.ui.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import app.notch.screen.NotchManager;

import java.text.SimpleDateFormat;

import per.goweii.anylayer.AnyLayer;

public class WeatherLocator {
    /**
     * Assigned by initLocation and read by the listener to unregister itself, so it must be set
     * before the first update arrives.
     */
    public static TencentLocationManager locationManager;
    public static long lastClickTime;

    /**
     * 定位监听回调
     */
    public static TencentLocationListener locationListener = new TencentLocationListener() {
        // Delivers exactly one onSuccess or onError per result and then unregisters, whatever the
        // error code. Both callback and locationManager must be set first, which initLocation does
        // before registering.
        @SuppressLint("SetTextI18n")
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            // Error 0 is success, 1 network, 2 and 404 permission; any other code is reported as a
            // failed location.
            Log.d("---------------------" + error, " ----- " + reason);
            switch (error) {
                case 0:
                    //定位成功
                    Log.e("WeatherUtil", "onLocationChanged: 1");
                    // A fix without a city name is reported as an error rather than passed on
                    // empty.
                    if (!TextUtils.isEmpty(location.getCity())) {
                        Log.e("WeatherUtil", "onLocationChanged:5 ");
                        String city;
                        // A trailing 市 character is stripped, so a four-character name ending in
                        // it is passed on as three characters; other names pass through unchanged.
                        if (location.getCity().substring(location.getCity().length() - 1, location.getCity().length()).equals("市")) {
                            city = location.getCity().substring(0, location.getCity().length() - 1);
                        } else {
                            city = location.getCity();
                        }

                        Log.e("WeatherUtil", "onLocationChanged: " + city);
                        callback.onSuccess(city);
                    } else {
                        callback.onError("未找到当前城市天气");
                    }
                    break;
                case 1:
                    Log.e("WeatherUtil", "onLocationChanged: 2");
                    callback.onError("请检查网络状态");
                    break;
                case 2:
                case 404:
                    Log.e("WeatherUtil", "onLocationChanged: " + error + reason);
                    callback.onError("此功能需要定位权限");
                    break;
                default:
                    callback.onError("定位失败");
                    break;
            }
            // 移除定位监听
            locationManager.removeUpdates(locationListener);
        }

        // Status changes are ignored; only onLocationChanged drives the callback.
        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    };


    /**
     * 定位初始化
     */
    public static void initLocation(Activity activity, WeatherLocationCallback weatherLocationCallback) {
        Log.e("WeatherUtil", "initLocation: 0");
        // Overwrites any earlier callback, so a second call before the first result arrives sends
        // that result to the newer callback; setting it before registering means even an immediate
        // update finds it.
        callback = weatherLocationCallback;
        // 创建定位请求
        final TencentLocationRequest request = TencentLocationRequest.create();
        // - 获取TencentLocationManager
        locationManager = TencentLocationManager.getInstance(activity);
        // - 设置请求级别
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_POI);
        // Registers the same static listener on each call, and the listener removes itself after
        // the first result.
        locationManager.requestLocationUpdates(request, locationListener);
        Log.e("WeatherUtil", "initLocation: 1");
    }


    /**
     * The pattern separates 24-hour hour and minute with a hyphen, so 9:05 pm formats as 21-05.
     */
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH-mm");

    /**
     * Keeps its own lastClickTime, separate from ClickUtil's, with the same rule: a call within
     * 500 ms of the last accepted call returns true and leaves the timestamp as it was.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 回调接口
     */
    public static WeatherLocationCallback callback;

    /**
     * 回调接口
     */
    public interface WeatherLocationCallback {

        //定位成功
        void onSuccess(String city);

        //定位失败
        void onError(String message);
    }


    /**
     * Holds the dialog most recently built by showLoading; dismissLoading reads it only when its
     * delayed task runs.
     */
    public static AnyLayer loadingLayer;

    /**
     * 显示loading框
     */
    public static void showLoading(Context context) {
        // A second show replaces the first dialog, so dismissLoading always reaches the one shown.
        if (loadingLayer != null && loadingLayer.isShow()) {
            loadingLayer.dismiss();
        }
        (loadingLayer = AnyLayer.with(context)
                .contentView(R.layout.dialog_loading_weather)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(context.getResources().getColor(R.color.color_666666_10))
                .bindData(layer -> {
                    // Spins the image a full turn every 1000 ms around its own centre, at constant
                    // speed and without end, until the layer is dismissed.
                    ImageView ivLoading = layer.getView(R.id.ivLoading);
                    RotateAnimation rotateAnimation = new RotateAnimation(0,
                            360,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setRepeatMode(Animation.RESTART);
                    ivLoading.startAnimation(rotateAnimation);
                })).show();
    }


    /**
     * 根据刘海信息设置view的高度
     */
    public static void applyStatusBarHeight(Activity activity, View view) {
        // Same sizing as StatusBarUtil except that the fallback height without a notch is 10 dp
        // instead of 20 dp.
        NotchManager.getInstance().init(activity);
        NotchManager.getInstance().getNotchInfo(activity, info -> {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (info.hasNotch && info.notchRects.size() > 0) {
                layoutParams.height = info.notchRects.get(0).bottom;
            } else {
                layoutParams.height = (int) (Resources.getSystem().getDisplayMetrics().density * 10 + 0.5f);
            }
            view.setLayoutParams(layoutParams);
        });
    }


    /**
     * dp 转 px
     */
    public static int dp2px(float value) {
        //四舍五入
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results; 15 dp at density 1.5 is 22.5 plus
        // 0.5, giving 23 pixels.
        return (int) (value * scale + 0.5f);
    }


    /**
     * 检测是否有权限
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        for (String s : permissions) {
            if (ContextCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The dismissal runs 100 ms later on the Looper of the calling thread, which new Handler()
     * requires to exist; a dialog shown again within those 100 ms is the one dismissed, since the
     * field is read only when the task runs.
     */
    public static void dismissLoading() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadingLayer != null && loadingLayer.isShow()) {
                        loadingLayer.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * 检测定位是否打开
     */
    @SuppressLint("WrongConstant")
    public static boolean isLocationEnabled(Context context) {
        boolean isGps = false;
        // Below API 23 the check is skipped and true is returned; from API 23 on, only the GPS
        // provider is consulted, so network-only location reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.e("WeatherUtil", "isLocationServiceOpen: " + isGps);
            if (isGps) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }
}
