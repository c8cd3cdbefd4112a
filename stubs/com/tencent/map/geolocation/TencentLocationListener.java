// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which can't be had here:
// the listener that receives fixes (error 0) or failures (e.g. 1 no location source, 404 no
// location permission).
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
