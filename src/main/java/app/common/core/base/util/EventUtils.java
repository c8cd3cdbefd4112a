package app.common.core.base.util;

import android.util.Log;

/**
 * Analytics events; here they go to the log.
 */
public class EventUtils {

    /**
     * Writes one info log line per call; a null eventId logs as "null".
     */
    public static void logEvent(String eventId) {
        Log.i("EventUtils", "event: " + eventId);
    }
}
