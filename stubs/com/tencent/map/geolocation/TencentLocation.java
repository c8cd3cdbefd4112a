// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which can't be had here:
// a position fix as the listener receives it; only the members the app calls.
package com.tencent.map.geolocation;

public interface TencentLocation {
    /** The city of the fix, e.g. "北京市"; empty when the request level gives no admin area. */
    String getCity();
}
