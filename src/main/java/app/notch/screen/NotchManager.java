package app.notch.screen;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Lets a window draw into the display cutout and reports that cutout once the window is attached.
 */
public class NotchManager {

    /**
     * Holds no state, so one shared instance serves every activity.
     */
    public static final NotchManager instance = new NotchManager();

    public static NotchManager getInstance() {
        return instance;
    }

    /**
     * Lays the window out into the cutout area on the short edges (API 28+).
     */
    public void init(Activity activity) {
        // Older versions have no cutout mode; the window attributes stay unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Calls back with the window's cutout: at once when the decor view is attached, else when it gets attached.
     */
    public void getNotchInfo(Activity activity, NotchScreen.NotchCallback callback) {
        View decor = activity.getWindow().getDecorView();
        // Insets exist only once the view is attached; before that getRootWindowInsets gives null.
        if (decor.isAttachedToWindow()) {
            callback.onResult(readNotch(decor));
            return;
        }
        decor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removed first so the callback runs once, not again on every later reattach.
                v.removeOnAttachStateChangeListener(this);
                callback.onResult(readNotch(v));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public NotchScreen.NotchInfo readNotch(View decor) {
        NotchScreen.NotchInfo info = new NotchScreen.NotchInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = decor.getRootWindowInsets();
            // Null insets or no cutout leave hasNotch false and the list empty.
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                info.notchRects.addAll(cutout.getBoundingRects());
                // A cutout with no bounding rects still counts as no notch.
                info.hasNotch = !info.notchRects.isEmpty();
            }
        }
        return info;
    }
}
