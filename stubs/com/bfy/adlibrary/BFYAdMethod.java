// Stand-in for the maker's ad library (com.bfy.adlibrary, not published). There is no ad network here:
// a request is counted and answered through the callback that no ad was shown.
package com.bfy.adlibrary;

import android.app.Activity;

import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;

public class BFYAdMethod {

    /**
     * Number of full-screen ad requests made since the process started.
     */
    public static int fullScreenRequests;

    public static void showFullScreenVideoAd(Activity activity, String adServer, String adJson, FullScreenVideoAdCallback callback) {
        fullScreenRequests++;
        callback.error(true, "no ad", -1);
    }
}
