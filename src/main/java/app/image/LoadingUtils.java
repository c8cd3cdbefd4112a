package app.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Loading dialog, tips and messages. Every method may be called from a worker thread: the dialog
 * work is posted to the main thread.
 */
public class LoadingUtils {

    /**
     * Written only inside work posted to the main thread, so show and dismiss never race on it.
     */
    public static AlertDialog loadingDialog;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Shows a loading dialog with the message; dismiss() closes it. */
    public static void show(Activity activity, String message) {
        mainHandler.post(() -> {
            // A second show replaces the open dialog, so at most one loading dialog is up.
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            // Not cancelable: only dismiss() closes it.
            loadingDialog = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).create();
            loadingDialog.show();
        });
    }

    public static void dismiss() {
        // Posted through the same handler, so a dismiss issued after a show always runs after it,
        // even from another thread.
        mainHandler.post(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            loadingDialog = null;
        });
    }

    /**
     * The restoration failed: asks for another photo. An empty message keeps the default text.
     */
    public static void showMessage(Activity activity, String message, String buttonText) {
        // message must not be null.
        showTip(activity, message.equals("") ? "照片修复失败，请换一张清晰的人像照片" : message, buttonText);
    }

    /** A tip with one button that closes it. */
    public static void showTip(Activity activity, String message, String buttonText) {
        mainHandler.post(() -> new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss()).show());
    }

    /** Asks the user to allow notifications; the button opens the app's notification settings. */
    public static void showNotificationDialog(Activity activity) {
        mainHandler.post(() -> new AlertDialog.Builder(activity).setTitle("开启通知")
                .setMessage("开启通知，及时收到修复进度和活动消息")
                .setPositiveButton("去开启", (dialog, which) -> {
                    Intent intent;
                    // The per-app notification settings screen exists from Android 8; older
                    // versions open the app details screen instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    } else {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                    }
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", null).show());
    }
}
