/*
 * Maps a numeric weather code, given as a string, to a drawable in one of two icon sets, a large
 * one and a small one, and picks a text color resource from a warning flag. Both lookups parse the
 * code with Integer.parseInt and switch on it. Several codes share one icon, and codes 0, 1, 3 and
 * 13 alone have separate night and day drawables. Any unlisted code reaches the default, which
 * returns the same icon as codes 32 to 36 and 53.
 */
package app.weather.util;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.raldator.weather.ui.R;

import java.text.SimpleDateFormat;

/**
 * describe 天气图标工具类
 */
public class WeatherIconUtil {

    /**
     * Shared, and SimpleDateFormat instances are not thread-safe.
     */
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH-mm");


    //天气icon
    public static int getWeatherIcon(String weatherCode, boolean isNight) {
        // A null or empty code returns the daytime clear icon without parsing; non-numeric text
        // such as "abc" still reaches parseInt and throws NumberFormatException.
        if (TextUtils.isEmpty(weatherCode)) {
            return R.mipmap.ic_2_qing_bai;
        }
        // For example, "3" with isNight true returns the night shower icon, while "19" returns the
        // same icon as "6" whatever isNight is.
        switch (Integer.parseInt(weatherCode)) {
            case 0:
                if (isNight) {
                    return R.mipmap.ic_2_qing_wanshang;
                } else {
                    return R.mipmap.ic_2_qing_bai;
                }
            case 1:
                if (isNight) {
                    return R.mipmap.ic_2_duoyun_wanshang;
                } else {
                    return R.mipmap.ic_2_duoyun_bai;
                }
            case 2:
                // Code 2 has a single drawable, so isNight has no effect here.
                return R.mipmap.ic_2_yin_bai;
            case 3:
                if (isNight) {
                    return R.mipmap.ic_2_zhenyu_wanshang;
                } else {
                    return R.mipmap.ic_2_zhenyu_bai;
                }
            case 4:
                return R.mipmap.ic_2_leizhenyu;
            case 5:
                return R.mipmap.ic_2_bingbao;
            case 6:
            case 19:
                return R.mipmap.ic_2_yujiaxue;
            case 7:
            case 21:
                return R.mipmap.ic_2_xiaoyu;
            case 8:
            case 22:
                return R.mipmap.ic_2_zhongyu;
            case 9:
            case 10:
            case 11:
            case 12:
            case 23:
            case 24:
            case 25:
                return R.mipmap.ic_2_dayu;
            case 13:
                if (isNight) {
                    return R.mipmap.ic_2_zhenxue_wanshang;
                } else {
                    return R.mipmap.ic_2_zhenxue_bai;
                }
            case 14:
            case 26:
                return R.mipmap.ic_2_xiaoxue;
            case 15:
            case 27:
                return R.mipmap.ic_2_zhongxue;
            case 16:
            case 17:
            case 28:
                return R.mipmap.ic_2_daxue;
            case 18:
                return R.mipmap.ic_2_wu;
            case 20:
            case 31:
                return R.mipmap.ic_2_longjuanfeng;
            case 29:
            case 30:
                return R.mipmap.ic_2_huichen;
            // Codes 32 to 36 fall through to case 53 and return the same icon that the default
            // branch returns.
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:

            case 53:
                return R.mipmap.ic_2_mai;
            default:
                return R.mipmap.ic_2_mai;
        }
    }

    //小天气icon
    @DrawableRes
    public static int getSmallWeatherIcon(String weatherCode, boolean isNight) {
        // Unlike getWeatherIcon there is no empty check, so a null or empty code throws
        // NumberFormatException; otherwise the grouping of codes matches the large set case for
        // case.
        switch (Integer.parseInt(weatherCode)) {
            case 0:
                if (isNight) {
                    return R.mipmap.ic_4_qing_wanshang;
                } else {
                    return R.mipmap.ic_4_qing_bai;
                }
            case 1:
                if (isNight) {
                    return R.mipmap.ic_4_duoyun_wanshang;
                } else {
                    return R.mipmap.ic_4_duoyun_bai;
                }
            case 2:
                return R.mipmap.ic_4_yin;
            case 3:
                if (isNight) {
                    return R.mipmap.ic_4_zhenyu_wanshang;
                } else {
                    return R.mipmap.ic_4_zhenyu_bai;
                }

            case 4:
                return R.mipmap.ic_4_leizhenyu;
            case 5:
                return R.mipmap.ic_4_bingbao;
            case 6:
            case 19:
                return R.mipmap.ic_4_yujiaxue;
            case 7:
            case 21:
                return R.mipmap.ic_4_xiaoyu;
            case 8:
            case 22:
                return R.mipmap.ic_4_zhongyu;
            case 9:
            case 10:
            case 11:
            case 12:
            case 23:
            case 24:
            case 25:
                return R.mipmap.ic_4_dayun;
            case 13:
                if (isNight) {
                    return R.mipmap.ic_4_zhenxue_wanshang;
                } else {
                    return R.mipmap.ic_4_zhenxue_bai;
                }
            case 14:
            case 26:
                return R.mipmap.ic_4_xiaoxue;
            case 15:
            case 27:
                return R.mipmap.ic_4_zhongxue;
            case 16:
            case 17:
            case 28:
                return R.mipmap.ic_4_daxue;
            case 18:
                return R.mipmap.ic_4_wu;
            case 20:
            case 31:
                return R.mipmap.ic_4_longjuanfeng;
            case 29:
            case 30:
                return R.mipmap.ic_4_huichen;
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 53:
                return R.mipmap.ic_4_mai;
            default:
                return R.mipmap.ic_4_mai;
        }
    }

    /**
     * Both isNight branches return the same resource, so the result depends only on isWarn.
     */
    public static int getTextColorRes(boolean isWarn, boolean isNight) {
        if (isWarn) {
            //有警告  字体不透明
            if (isNight) {
                return R.color.color_666666_100;
            }
            return R.color.color_666666_100;
        } else {
            //无警告  字体半透明
            if (isNight) {
                return R.color.color_666666_50;
            }
            return R.color.color_666666_50;
        }

    }

}
