/*
 * Sizes a view to the status bar area once NotchManager reports notch info: the height becomes the
 * bottom of the first notch rectangle, or 20 dp rounded to pixels when there is no notch.
 */
package app.mibebex;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import app.notch.screen.NotchManager;

public class StatusBarUtil {

    public static void applyStatusBarHeight(Activity activity, View view) {
        NotchManager.getInstance().init(activity);
        NotchManager.getInstance().getNotchInfo(activity, info -> {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (info.hasNotch && info.notchRects.size() > 0) {
                layoutParams.height = info.notchRects.get(0).bottom;
            } else {
                // At density 3 this is 60 plus 0.5, truncated to 60 pixels.
                layoutParams.height = (int) (Resources.getSystem().getDisplayMetrics().density * 20 + 0.5f);
            }
            view.setLayoutParams(layoutParams);
        });
    }
}
