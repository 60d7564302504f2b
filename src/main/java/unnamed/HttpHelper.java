/*
 * Builds, sends and reads HTTP requests with HttpURLConnection. open resolves the URL and sets the
 * method, the timeouts, the JSON content type and any stored bearer token. request and post then
 * hand the connection to send, which writes the body, reads the status and returns the body text.
 * Every header must be set before send, because writing the body or reading the status starts the
 * request. Error statuses do not throw: their body text is returned like any other.
 */
package unnamed;

import android.text.TextUtils;

import com.application.utils.ApplicationLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends one request and returns the response text. Method 0 is GET, 1 POST and 2 PUT. The system
 * property backend.url, when set (for example http://127.0.0.1:8080), takes the place of the scheme
 * and host of every URL, so the app's hosts can be pointed at another server.
 */
public class HttpHelper {

    public static final String[] METHODS = {"GET", "POST", "PUT"};

    public static String resolveUrl(String url) {
        String backend = System.getProperty("backend.url");
        return TextUtils.isEmpty(backend) ? url : url.replaceFirst("^https?://[^/]+", backend);
    }

    public static String request(int method, String url, JSONObject body, String tag, String headerName,
                                 String headerValue) throws IOException {
        HttpURLConnection connection = open(method, url, tag);
        if (!TextUtils.isEmpty(headerName)) {
            // This is set after open, so a header named Content-Type or Authorization replaces the
            // value open chose.
            connection.setRequestProperty(headerName, headerValue);
        }
        // A GET never gets a body, whatever is passed; post, by contrast, sends any non-null body
        // as it is.
        return send(connection, method == 0 || body == null ? null : body.toString());
    }

    public static String post(String url, String body, int method, String tag) throws IOException {
        return send(open(method, url, tag), body);
    }

    public static HttpURLConnection open(int method, String url, String tag) throws IOException {
        // A method outside 0 to 2 throws ArrayIndexOutOfBoundsException here, before any
        // connection opens.
        Logger.log(tag, METHODS[method] + " " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
        connection.setRequestMethod(METHODS[method]);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("Content-Type", "application/json");
        String token = ApplicationLoader.getInstance().getPreferenceStore().getAuthorizationToken();
        if (!TextUtils.isEmpty(token)) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        return connection;
    }

    public static String send(HttpURLConnection connection, String body) throws IOException {
        try {
            if (body != null) {
                // Output must be enabled before getOutputStream, and the stream is closed before
                // the status is read.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // After a 401 the body is still read and returned; only the token flag changes.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                ApplicationLoader.getInstance().getPreferenceStore().setInValidToken(true);
            }
            // getErrorStream can return null when there is no error body, and that case returns an
            // empty string.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return in == null ? "" : readText(in);
        } finally {
            connection.disconnect();
        }
    }

    public static String readText(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            // Decoding happens once, over all the bytes, so a multi-byte character split across
            // two reads still comes out whole.
            return out.toString("UTF-8");
        }
    }
}
