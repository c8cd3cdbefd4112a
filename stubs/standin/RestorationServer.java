// Stand-in for the photo-restoration web service (Baidu AI image processing), which can't be had
// here: a small local HTTP server with the service's access-token endpoint and its two restore
// endpoints. Point the app at it with the system property tvl.restoreUrl = url().
//   POST /oauth/2.0/token?grant_type=client_credentials  -> {"access_token": ..., "expires_in": ...}
//   POST /rest/2.0/image-process/v1/contrast_enhance?access_token=T  (form field image = Base64)
//   POST /rest/2.0/image-process/v1/colourize?access_token=T
//        -> {"log_id": n, "image": Base64 JPEG of the restored picture}
// An unknown token answers the text "Access token invalid or no longer valid"; a picture that
// can't be decoded answers {"error_code": 216201, "error_msg": "image format error"}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public final class RestorationServer {

    public static final String TOKEN_INVALID = "Access token invalid or no longer valid";

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final AtomicLong logId = new AtomicLong(1);

    private RestorationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/2.0/token", this::token);
        server.createContext("/rest/2.0/image-process/v1/contrast_enhance", exchange -> restore(exchange, 0));
        server.createContext("/rest/2.0/image-process/v1/colourize", exchange -> restore(exchange, 1));
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static RestorationServer start() throws IOException {
        return start(0);
    }

    public static RestorationServer start(int port) throws IOException {
        return new RestorationServer(port);
    }

    /** The base URL to give as tvl.restoreUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the stand-in by hand: java standin.RestorationServer [port]. */
    public static void main(String[] args) throws IOException {
        RestorationServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("restoration stand-in at " + server.url());
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if (!"client_credentials".equals(query.get("grant_type"))) {
            answer(exchange, 400, "{\"error\":\"unsupported_grant_type\",\"error_description\":\"grant type is not supported\"}");
            return;
        }
        // Issues a token for any request with grant_type client_credentials. The real service also
        // requires client_id and client_secret, and refuses a request without valid ones.
        String token = "24." + UUID.randomUUID().toString().replace("-", "");
        // Tokens stay accepted until the server stops. The announced expires_in is never enforced,
        // whereas the real service rejects a token after that many seconds.
        tokens.add(token);
        answer(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}");
    }

    private void restore(HttpExchange exchange, int mode) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if (!tokens.contains(query.get("access_token"))) {
            answer(exchange, 200, TOKEN_INVALID);
            return;
        }
        Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), "UTF-8"));
        BufferedImage picture = null;
        try {
            String image = form.get("image");
            if (image != null) picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        } catch (IllegalArgumentException e) {
            picture = null;
        }
        if (picture == null) {
            answer(exchange, 200, "{\"error_code\":216201,\"error_msg\":\"image format error\"}");
            return;
        }
        BufferedImage restored = mode == 1 ? colourize(picture) : repair(picture);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(restored, "jpg", out);
        answer(exchange, 200, "{\"log_id\":" + logId.getAndIncrement() + ",\"image\":\""
                + Base64.getEncoder().encodeToString(out.toByteArray()) + "\"}");
    }

    /**
     * Old-photo repair: each channel is stretched from its 1st to its 99th percentile to the full
     * range, which takes away a faded photo's colour cast (sepia) and restores its contrast.
     */
    static BufferedImage repair(BufferedImage in) {
        int w = in.getWidth(), h = in.getHeight();
        int[][] histogram = new int[3][256];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = in.getRGB(x, y);
                for (int c = 0; c < 3; c++) histogram[c][(rgb >> (16 - 8 * c)) & 0xff]++;
            }
        }
        int[] low = new int[3], high = new int[3];
        for (int c = 0; c < 3; c++) {
            low[c] = percentile(histogram[c], w * h, 0.01);
            high[c] = percentile(histogram[c], w * h, 0.99);
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = in.getRGB(x, y), result = 0;
                for (int c = 0; c < 3; c++) {
                    int v = (rgb >> (16 - 8 * c)) & 0xff;
                    int range = Math.max(1, high[c] - low[c]);
                    result |= clamp((v - low[c]) * 255 / range) << (16 - 8 * c);
                }
                out.setRGB(x, y, result);
            }
        }
        return out;
    }

    /**
     * Colouring: the grey level of each pixel picks a colour on a ramp from cool shadows through
     * warm skin tones to light highlights.
     */
    static BufferedImage colourize(BufferedImage in) {
        int[][] ramp = {{20, 24, 48}, {92, 70, 60}, {196, 150, 120}, {236, 222, 204}, {255, 255, 250}};
        int w = in.getWidth(), h = in.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = in.getRGB(x, y);
                int grey = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                float position = grey / 255f * (ramp.length - 1);
                int i = Math.min(ramp.length - 2, (int) position);
                float t = position - i;
                int result = 0;
                for (int c = 0; c < 3; c++) {
                    result |= clamp(Math.round(ramp[i][c] + (ramp[i + 1][c] - ramp[i][c]) * t)) << (16 - 8 * c);
                }
                out.setRGB(x, y, result);
            }
        }
        return out;
    }

    private static int percentile(int[] histogram, int total, double share) {
        long count = 0;
        for (int v = 0; v < 256; v++) {
            count += histogram[v];
            if (count >= total * share) return v;
        }
        return 255;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    private static Map<String, String> parse(String encoded) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (encoded == null) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json;charset=UTF-8" : "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
