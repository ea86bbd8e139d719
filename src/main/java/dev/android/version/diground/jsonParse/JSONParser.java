package dev.android.version.diground.jsonParse;

import dev.android.version.diground.object.KeyValue;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request to the app server and returns its JSON reply. GET puts the parameters into
 * the query string, POST into a form-urlencoded body, both in UTF-8. It throws nothing and never
 * returns null: any failure (network, HTTP error without a JSON body, unreadable reply) gives
 * {"code":"0","status":"0"}, which every caller treats as a failed call (the Gson-mapped replies
 * that read "status" included).
 *
 * The system property {@value #SERVER_PROPERTY} (e.g. "http://127.0.0.1:8080") points the app at
 * another server: when it is set, it replaces the scheme and host of every URL; when it is unset,
 * URLs go out as written.
 */
public class JSONParser {

    public static final String SERVER_PROPERTY = "diground.server";

    static final int TIMEOUT_MS = 30 * 1000;

    public JSONParser() {
    }

    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        ArrayList<KeyValue> list = new ArrayList<KeyValue>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                list.add(new KeyValue(entry.getKey(), entry.getValue()));
            }
        }
        return makeHttpRequest(url, method, list);
    }

    public JSONObject makeHttpRequest(String url, String method, ArrayList<KeyValue> params) {
        HttpURLConnection connection = null;
        try {
            String query = encode(params);
            boolean post = "POST".equalsIgnoreCase(method);
            String target = serverUrl(url);
            if (!post && !query.isEmpty()) {
                target += (target.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            return parse(connection);
        } catch (Exception e) {
            return failure();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The URL to call: as written, or with scheme and host taken from {@value #SERVER_PROPERTY}.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Reads the reply of an open connection as JSON, the body of an HTTP error included;
     * the failure reply when there is none.
     */
    static JSONObject parse(HttpURLConnection connection) {
        try {
            InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return failure();
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return failure();
        }
    }

    static JSONObject failure() {
        try {
            return new JSONObject().put("code", "0").put("status", "0");
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String encode(ArrayList<KeyValue> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (KeyValue param : params) {
            if (param.getKey() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
            if (param.getValue() != null) {
                query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }
}
