/*
 * Posts the app's single reminder notification for an activity. On Android 8 and later it first
 * registers the notification channel, then wraps an intent for MainActivity in a PendingIntent and
 * posts the notification under a fixed id.
 */
package app.common.core.base.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;

/**
 * Posts the app's reminder notification; a tap opens MainActivity in launch mode 1 (App reads the
 * "launchMode" extra).
 */
public class NotifyUtils {

    public static final String CHANNEL_ID = "tvl_notify";

    public static final int NOTIFY_ID = 1;

    public static void sendNotification(Activity activity) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
        // Channels exist only from Android 8 on, and the builder's CHANNEL_ID has to name a
        // registered channel there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    activity.getString(R.string.notify_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("launchMode", 1);
        // CLEAR_TOP reuses a running MainActivity and drops the activities above it instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take this
        // intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_core_dot)
                .setContentTitle(activity.getString(R.string.notify_title))
                .setContentText(activity.getString(R.string.notify_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Because the id is fixed, each call replaces the previous reminder rather than adding a
        // second one.
        manager.notify(NOTIFY_ID, builder.build());
    }
}
