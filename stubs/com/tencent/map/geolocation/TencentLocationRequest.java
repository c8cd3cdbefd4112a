// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which can't be had here:
// a location request; its level says how much the fix tells (3 = admin area, city included).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_NAME = 1;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;
    public static final int REQUEST_LEVEL_POI = 4;

    int requestLevel = REQUEST_LEVEL_GEO;
    /**
     * Fixed at 10 s, unlike the SDK, which lets setInterval change it.
     */
    long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
