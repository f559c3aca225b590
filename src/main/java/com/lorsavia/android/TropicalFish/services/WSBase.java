package com.lorsavia.android.TropicalFish.services;

import com.lorsavia.android.TropicalFish.GtxApplication;
import com.lorsavia.android.TropicalFish.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply of the backend: its status and message. request() sends the calls of the services to
 * the backend at the backendUrl string.
 */
public class WSBase {

    public final String status;
    public final String message;

    public WSBase(JSONObject reply) {
        // A missing key gives null, not "", so getStatus and getMessage can return null.
        status = reply.optString("status", null);
        message = reply.optString("message", null);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * GETs path, or POSTs body to it when body is given, and returns the JSON reply. A failed
     * connection, a status other than 200 or a reply that is not JSON throws.
     */
    public static JSONObject request(String path, JSONObject body) throws IOException, JSONException {
        // path is appended to the backendUrl resource as given, so it must start with "/" and
        // carry its query already encoded.
        URL url = new URL(GtxApplication.getAppContext().getString(R.string.backendUrl) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (body != null) {
                // Output on a connection still set to GET makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // The body is written and its stream closed before getResponseCode, which is what
                // sends the request and waits for the reply.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Only 200 is accepted; other 2xx codes throw as well.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Backend replied " + code + " to " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // Runs on every path, including the throws above.
            connection.disconnect();
        }
    }
}
