/*
 * Converts dp to whole px, rounding half up: 3 dp at density 1.5 gives 5.
 */
package core.app.base.ui.util;

import android.content.res.Resources;

public class ScreenUtils {

    public static int dpToPx(Resources resources, int dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
