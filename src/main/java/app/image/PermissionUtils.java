package app.image;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

/**
 * Runtime permissions. The description tells the user what the permission is for while the
 * system asks. A refusal is remembered under key: that request then answers false at once and the
 * caller points the user to the settings screen.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    public static void requestPermission(Activity activity, String key, int requestCode, String description, String[] permissions, PermissionCallback callback) {
        // Already granted: answers true at once, with no toast and no system dialog.
        if (allGranted(activity, permissions)) {
            callback.onResult(true);
            return;
        }
        // Refused earlier under this key: the system is not asked again. A later grant in the
        // settings is still seen, because allGranted runs first.
        if (PreferenceUtil.getBoolean(key, false)) {
            callback.onResult(false);
            return;
        }
        // The activity must be a BFYBaseActivity. Its single listener field is replaced, so a
        // second request made before the first is answered takes over the listener.
        Toast.makeText(activity, description, Toast.LENGTH_LONG).show();
        ((BFYBaseActivity) activity).permissionsLinsten = (code, asked, grantResults) -> {
            if (code != requestCode) return;
            // An empty result, as after an interrupted request, counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) granted = false;
            }
            // One refused permission marks the whole key refused.
            if (!granted) PreferenceUtil.put(key, true);
            callback.onResult(granted);
        };
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
