/*
 * Debounces taps with a shared class-wide timestamp. It also sizes a view to the notch bottom, or
 * to 10 dp without a notch, once NotchManager delivers the notch info.
 */
package app.util.click;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import app.notch.screen.NotchManager;
import app.notch.screen.NotchScreen;

public class ClickUtil {
    public static long lastClickTime;


    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Only an accepted call moves lastClickTime, so calls at 0, 300 and 600 ms return false,
        // true and false; abs also treats a clock set back by less than 500 ms as fast.
        if (Math.abs(time - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }



    public static long lastTapTime;
    public static int clickCount;

    /**
     * 根据刘海信息设置view的高度
     */
    public static void applyStatusBarHeight(Activity activity, View view) {
        NotchManager.getInstance().init(activity);
        NotchManager.getInstance().getNotchInfo(activity, info -> setHeightFromNotch(view, info));
    }

    public static void setHeightFromNotch(View view, NotchScreen.NotchInfo info) {
        //设置view状态栏高度
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (info.hasNotch && info.notchRects.size() > 0) {
            layoutParams.height = info.notchRects.get(0).bottom;
        } else {
            // At density 2.75 this is 27.5 plus 0.5, giving 28 pixels.
            layoutParams.height = (int) (Resources.getSystem().getDisplayMetrics().density * 10 + 0.5f);
        }
        view.setLayoutParams(layoutParams);
    }


}
