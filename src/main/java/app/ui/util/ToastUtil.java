/*
 * Shows a short-duration Android toast with the given text, using the activity as context.
 */
package app.ui.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
