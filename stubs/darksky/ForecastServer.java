package darksky;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the DarkSky forecast server: a loopback HTTP server that answers
 * GET /forecast/{key}/{lat},{lng} with the forecast document it was given for those coordinates,
 * and 404 with an empty body for any other request. Point AppSettings.darkSkyUrl at baseUrl().
 */
public class ForecastServer {
    private final HttpServer server;
    private final Map<String, String> documents = new ConcurrentHashMap<>();

    public ForecastServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/forecast/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/forecast/";
    }

    public void serve(float lat, float lng, String document) {
        documents.put(lat + "," + lng, document);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String document = null;
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length == 4) {
            String[] coordinates = parts[3].split(",");
            try {
                if (coordinates.length == 2) {
                    // Only coordinates given to serve() are answered, and the key segment is not
                    // checked, whereas the DarkSky API answers any valid coordinates and rejects
                    // an unknown key.
                    document = documents.get(Float.parseFloat(coordinates[0]) + "," + Float.parseFloat(coordinates[1]));
                }
            } catch (NumberFormatException ignored) {
                // not coordinates: answered 404
            }
        }
        byte[] body = document == null ? new byte[0] : document.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(document == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
