package support.common.core.tools;

import android.content.ComponentName;

/**
 * Where a QQ share goes.
 */
public class ShareHelper {

    /**
     * QQ's screen that takes a shared picture and lets the user pick the friend.
     */
    public static ComponentName getShareTarget() {
        // Fixed package and activity names. No activity matches them where QQ is not installed.
        return new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }
}
