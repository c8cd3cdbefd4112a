package vendor.app.main.common.util;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.image.BaiduAuth;

/**
 * Sends an encoded picture to the photo-restoration service (base URL: system property
 * tvl.restoreUrl) and returns its answer text: {"image": Base64} or an error text.
 */
public class ImageProcessor {

    /** Mode 0: old-photo repair (contrast and colour cast). Mode 1: colouring a black-and-white photo. */
    public static final String[] PATHS = {"/rest/2.0/image-process/v1/contrast_enhance", "/rest/2.0/image-process/v1/colourize"};

    /**
     * Blocking; null when no token can be had or the service can't be reached.
     */
    public static String processImage(String encodedImage, int mode) {
        // A stored token is reused as it is. Only a missing or empty one is fetched and saved.
        String token = PreferenceUtil.getString("baiduToken", "");
        if (token == null || token.equals("")) {
            token = BaiduAuth.getAccessToken();
            if (token == null || token.equals("")) return null;
            PreferenceUtil.put("baiduToken", token);
        }
        try {
            // Any mode other than 1 takes the repair path, so no mode value can index past PATHS.
            URL url = new URL(BaiduAuth.baseUrl() + PATHS[mode == 1 ? 1 : 0] + "?access_token=" + URLEncoder.encode(token, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(50000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // Base64 holds '+', '/' and '=', so it is URL-encoded for the form body.
            out.write(("image=" + URLEncoder.encode(encodedImage, "UTF-8")).getBytes("UTF-8"));
            out.close();
            return BaiduAuth.readAll(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
