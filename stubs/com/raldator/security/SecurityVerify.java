// Stand-in for the maker's licence check (com.raldator.security, not published). Without the maker's
// keys no licence can be verified, so it always refuses.
package com.raldator.security;

public class SecurityVerify {

    public static boolean securityPackageName(String packageName, String security) {
        return false;
    }
}
