package app.notch.screen;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * What is known about the display cutout (notch) of a window.
 */
public interface NotchScreen {

    class NotchInfo {
        /**
         * Set only together with notchRects: true exactly when that list is non-empty.
         */
        public boolean hasNotch;

        /**
         * The cutout's bounding rectangles in window coordinates.
         */
        public List<Rect> notchRects = new ArrayList<>();
    }

    interface NotchCallback {
        void onResult(NotchInfo info);
    }
}
