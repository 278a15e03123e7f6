/*
 * Sends one JSON POST per call and turns the server's reply into a ServerResponse. sendRequest
 * writes the body as UTF-8 and turns HTTP 5xx into ServerException; it turns other failures,
 * including a reply that is not JSON or lacks an integer code, into IOException. read drains the
 * reply stream into a string. Each call opens and disconnects its own connection, so nothing is
 * kept between calls.
 */
package com.baidu.bpit.beeplib.network;

import com.baidu.bpit.beeplib.inneruse.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON bodies to the server and reads its {"code","msg","data"} replies.
 */
public class NetworkService {

    /**
     * Throws ServerException when the server answers HTTP 5xx, IOException when it cannot be reached or its reply
     * is not the expected JSON.
     */
    public ServerResponse sendRequest(String url, String body, int timeoutSeconds) throws IOException, ServerException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Both timeouts are in milliseconds, so 30 seconds becomes 30000; for
            // HttpURLConnection a value of 0 means wait without limit.
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Checked before the body is read. A 4xx status does not reach this branch; it makes
            // getInputStream below throw an IOException, as HttpURLConnection does for codes of
            // 400 and up.
            if (status >= 500) {
                throw new ServerException("HTTP " + status + " from " + url);
            }
            JSONObject reply = new JSONObject(read(connection.getInputStream()));
            ServerResponse response = new ServerResponse();
            // code is required: a reply without it throws JSONException, which the catch below
            // turns into IOException, while a missing msg or data becomes an empty string.
            response.code = reply.getInt("code");
            response.msg = reply.optString("msg");
            response.data = reply.optString("data");
            return response;
        } catch (JSONException e) {
            throw new IOException("bad reply from " + url, e);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
