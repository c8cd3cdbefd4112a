package vendor.app.main.common.util;

import android.util.Base64;

public class ImageEncoder {

    /**
     * Base64 (no line breaks) of the image bytes.
     */
    public static String encode(byte[] bytes) {
        // NO_WRAP leaves out the newline that DEFAULT inserts every 76 characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
