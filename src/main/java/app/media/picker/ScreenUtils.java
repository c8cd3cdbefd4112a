/*
 * Picker screen helpers: the display height in pixels and dp-to-px through the shared core
 * conversion.
 */
package app.media.picker;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return core.app.base.ui.util.ScreenUtils.dpToPx(context.getResources(), dp);
    }
}
