// Stand-in for the maker's base library (com.raldator.zh.bafenyilib, not published): BFYConfig, the app
// configuration its backend delivered. Here every value is local: the app's own version code from the
// package manager, and the update version, ad server and other params from the stand-in's own preference
// keys (bfy_update_version, bfy_ad_server, bfy_param_<key>), which stay unset unless someone writes them.
package com.raldator.zh.bafenyilib.config;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;

public class BFYConfig {

    public static String getAppVersionCode() {
        Application app = ActivityThread.currentApplication();
        try {
            return String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * The newest published version code; with none published it is the app's own.
     */
    public static String getUpdateVersion() {
        return PreferenceUtil.getString("bfy_update_version", getAppVersionCode());
    }

    public static String getAdServer() {
        return PreferenceUtil.getString("bfy_ad_server", "");
    }

    public static String getOtherParamsForKey(String key, String def) {
        return PreferenceUtil.getString("bfy_param_" + key, def);
    }
}
