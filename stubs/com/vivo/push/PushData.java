// Stand-in for com.vivo.push.PushData of the vivo push SDK (not on Maven Central): the key/value
// bundle a push command is encoded into and decoded from.
package com.vivo.push;

import java.util.HashMap;
import java.util.Map;

public class PushData {
    private final Map<String, String> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /**
     * Null when the key was never put.
     */
    public String getString(String key) {
        return values.get(key);
    }
}
