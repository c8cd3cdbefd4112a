// Stand-in for the weather service (the app's tvl.weatherUrl; it can't be had here): a small HTTP
// server on 127.0.0.1 that answers GET ...?code=CITYCODE with the city's weather JSON, read from
// CITYCODE.json in a folder of input files given at start, and 404 for a code without a file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public final class WeatherServer {

    private final HttpServer server;
    private final File folder;

    private WeatherServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1 serving the JSON files of folder. */
    public static WeatherServer start(File folder) throws IOException {
        return new WeatherServer(folder, 0);
    }

    public static WeatherServer start(File folder, int port) throws IOException {
        return new WeatherServer(folder, port);
    }

    /** The base URL to put in the tvl.weatherUrl system property. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String code = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("code=")) {
                    code = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
        }
        File file = code != null && code.matches("[0-9A-Za-z]+") ? new File(folder, code + ".json") : null;
        byte[] body;
        int status;
        if (file != null && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            body = ("no weather for city code " + code).getBytes("UTF-8");
            status = 404;
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java standin.WeatherServer FOLDER [PORT]: serves until stopped (Ctrl-C). */
    public static void main(String[] args) throws IOException {
        WeatherServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("weather service stand-in at " + server.getBaseUrl());
    }
}
