/*
 * Builds one HTTP request per call from a URL, a method name and string parameters, and turns the
 * body of the answer into a JSONObject. makeHttpRequest uses encode for the query or form body and
 * readAll for the answer; readAll is package-visible so other screens can read a whole stream as
 * bytes. Every failure on the way, from encoding to parsing, is logged and ends in an empty
 * object, so a caller sees a missing field rather than an exception.
 */
package caldavex.haotef;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls the site: a GET carries the parameters in the query, a POST as a form. The answer is
 * read as a JSON object; a failed call gives an empty one, never null.
 */
public class ApiClient {

    public JSONObject makeHttpRequest(String url, String method, Map<String, String> params) {
        try {
            String query = encode(params);
            // Only GET puts the parameters in the URL, joined with & when the URL already has a
            // query: for ?v=1 and {x=a b} the URL ends ?v=1&x=a+b. Methods other than GET and POST
            // send no parameters at all.
            if (method.equals("GET") && !query.isEmpty())
                url += (url.contains("?") ? "&" : "?") + query;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A status the connection reports as an error makes getInputStream throw, which lands
            // in the catch below; disconnect runs after the body is read either way.
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("ApiClient", url + ": " + e);
            return new JSONObject();
        }
    }

    /** Reads the stream to its end. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    /**
     * A null value goes out as the text null through String.valueOf; an empty map gives an empty
     * string, to which the caller adds nothing.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0)
                query.append('&');
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return query.toString();
    }
}
