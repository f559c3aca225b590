/*
 * Listens on localhost at the given port, which Start takes from backendUrl, so that
 * WSBase.request reaches it in tests; stop() must be called to free the port. An unknown
 * collection still gets HTTP 200 with status "error", and a push-token body that is not JSON gets
 * 400 with an empty object.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend web service: a small HTTP server (the JDK's own) on this
 * machine. GET /products?collection=... serves the products of a collection from a JSON file (an
 * object of collection names to product arrays); POST /pushtoken keeps each push-token
 * registration that it receives, and prints one line for it. Each reply is JSON with a status and
 * a message.
 */
public class Backend {

    public static final String PRODUCTS = "stubs/data/products.json";

    public final List<JSONObject> registrations = new CopyOnWriteArrayList<JSONObject>();

    private final JSONObject collections;
    private final HttpServer server;

    public Backend(int port, File productsFile) throws IOException, JSONException {
        collections = new JSONObject(new String(Files.readAllBytes(productsFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply = new JSONObject();
        int status = 200;
        try {
            if (path.equals("/products")) {
                String query = String.valueOf(exchange.getRequestURI().getRawQuery());
                String collection = "";
                for (String pair : query.split("&")) {
                    if (pair.startsWith("collection=")) {
                        collection = URLDecoder.decode(pair.substring(11), "UTF-8");
                    }
                }
                JSONArray products = collections.optJSONArray(collection);
                reply.put("status", products == null ? "error" : "ok");
                reply.put("message", products == null ? "No collection " + collection : products.length() + " products");
                reply.put("products", products);
            } else if (path.equals("/pushtoken") && exchange.getRequestMethod().equals("POST")) {
                JSONObject registration = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                registrations.add(registration);
                System.out.println("Backend: push token " + registration.optString("token") + " of device "
                        + registration.optString("deviceId") + ", subscriber " + registration.optString("subscriberId"));
                reply.put("status", "ok");
                reply.put("message", "Push token registered");
            } else {
                status = 404;
                reply.put("status", "error");
                reply.put("message", "Not found: " + path);
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
