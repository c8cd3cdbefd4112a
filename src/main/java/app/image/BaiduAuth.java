package app.image;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Access token of the photo-restoration service (base URL: system property tvl.restoreUrl).
 * Callers keep it as the preference "baiduToken".
 */
public class BaiduAuth {

    /** The client credentials the service issued to the app (none is shipped with the sources). */
    public static String apiKey = "";
    public static String secretKey = "";

    public static String baseUrl() {
        // The property overrides the host, so another server can be set without rebuilding.
        return System.getProperty("tvl.restoreUrl", "https://aip.baidubce.com");
    }

    /**
     * Blocking; null when the service can't be reached or gives no token.
     */
    public static String getAccessToken() {
        // Any failure, whether network, status or parsing, ends in null.
        try {
            // Key and secret are URL-encoded so reserved characters can't break the query.
            URL url = new URL(baseUrl() + "/oauth/2.0/token?grant_type=client_credentials&client_id="
                    + URLEncoder.encode(apiKey, "UTF-8") + "&client_secret=" + URLEncoder.encode(secretKey, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // 15 s each for connect and read, so a dead service fails instead of blocking the
            // calling thread indefinitely.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            String answer = readAll(connection);
            // An answer without access_token, such as an error JSON, gives null. A non-JSON body
            // throws and also gives null.
            return new JSONObject(answer).optString("access_token", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The answer body, also for an error status.
     */
    public static String readAll(HttpURLConnection connection) throws java.io.IOException {
        // From status 400 on, the body is on the error stream, and getInputStream would throw.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // A null stream, meaning no error body, gives an empty answer.
        while (in != null && (n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        if (in != null) in.close();
        // The connection is closed after one read and can't be used again.
        connection.disconnect();
        return out.toString("UTF-8");
    }
}
