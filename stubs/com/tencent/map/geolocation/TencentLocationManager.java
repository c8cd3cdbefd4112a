// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which can't be had here.
// The "device" is in the city named by the system property tvl.locationCity. Like the SDK it
// reports through the listener, on the main looper, once per interval until
// removeUpdates: error 404 while the app holds no location permission, error 1 when no city is
// set, else a fix (error 0) whose city is given from the admin-area request level up.
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();
    private final Handler handler;

    private TencentLocationManager(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /** One manager per application. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    /** Starts updates for the listener; returns 0 (request accepted). */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable update = new Runnable() {
            @Override
            public void run() {
                if (updates.get(listener) != this) {
                    return;
                }
                handler.postDelayed(this, request.interval);
                report(request, listener);
            }
        };
        updates.put(listener, update);
        handler.post(update);
        // Always 0 here; the Tencent SDK returns nonzero codes when it cannot start updates, such
        // as on a manifest or native library error.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable update = updates.remove(listener);
        if (update != null) {
            handler.removeCallbacks(update);
        }
    }

    private void report(TencentLocationRequest request, TencentLocationListener listener) {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            listener.onLocationChanged(null, 404, "location permission denied");
            return;
        }
        String city = System.getProperty("tvl.locationCity", "");
        if (city.isEmpty()) {
            listener.onLocationChanged(null, 1, "no location source");
            return;
        }
        final String reported = request.requestLevel >= TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA ? city : "";
        listener.onLocationChanged(new TencentLocation() {
            @Override
            public String getCity() {
                return reported;
            }
        }, 0, "OK");
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
