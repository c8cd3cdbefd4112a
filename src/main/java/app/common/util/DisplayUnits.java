package app.common.util;

import android.content.res.Resources;

import app.weather.util.WeatherLocator;

/**
 * dp and px conversions with the system display density, rounded to whole pixels / dp.
 */
public class DisplayUnits {

    public static int dpToPx(float dp) {
        return WeatherLocator.dp2px(dp);
    }

    public static int pxToDp(float px) {
        // Adding 0.5 before truncating rounds positive values to the nearest dp, e.g. 50 px at
        // density 3 gives 16.67 + 0.5, so 17.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
