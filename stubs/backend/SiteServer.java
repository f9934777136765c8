// Stand-in for the site's backend, which can't be had here: a small HTTP server (the JDK's own)
// that answers the calls the app makes, from the data files beside it. Galleries, weather and
// users come from galleries.json, weather.json and users.properties ("{base}" there stands for
// the server's own address); pictures from pics/; likes are kept per picture and user, and
// uploaded pictures are kept, while it runs.
// Alone: java stubs/backend/SiteServer.java (it listens at the address in the app's settings).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SiteServer {
    private final HttpServer server;
    private final Path data;
    private final Properties users = new Properties();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();

    private SiteServer(int port, Path data) throws IOException {
        this.data = data;
        try (InputStream in = Files.newInputStream(data.resolve("users.properties"))) {
            users.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port of the app's settings file, serving the data in data. */
    public static SiteServer start(Path settings, Path data) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(settings.toFile())) {
            properties.load(in);
        }
        return new SiteServer(URI.create(properties.getProperty("base_url")).getPort(), data);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "src/main/resources/caldavex/haotef/app.properties"),
                Paths.get(args.length > 1 ? args[1] : "stubs/backend"));
        System.out.println("site stand-in running; Ctrl-C stops it");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            if (path.startsWith("/pics/")) {
                Path file = data.resolve("pics").resolve(Paths.get(path).getFileName().toString());
                if (Files.isRegularFile(file))
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                else
                    send(exchange, 404, "text/plain", new byte[0]);
            } else if (!path.startsWith("/app/")) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else if (!params.getOrDefault("userpass", "").equals(users.getProperty(params.getOrDefault("username", "")))) {
                json(exchange, "{\"success\":0,\"message\":\"wrong user\"}");
            } else if (path.equals("/app/get_galleries_new.php")) {
                json(exchange, Files.readString(data.resolve("galleries.json")).replace("{base}", base));
            } else if (path.equals("/app/get_weather.php")) {
                json(exchange, Files.readString(data.resolve("weather.json")).replace("{base}", base));
            } else if (path.equals("/app/likes.php")) {
                json(exchange, like(params));
            } else if (path.equals("/app/upload_picture.php")) {
                byte[] picture = Base64.getDecoder().decode(params.getOrDefault("pic", ""));
                synchronized (uploads) {
                    if (picture.length > 0)
                        uploads.add(picture);
                }
                json(exchange, "{\"success\":" + (picture.length > 0 ? 1 : 0) + "}");
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** do=add or delete changes the user's like of pic; every answer has the count in num and,
     *  with success 1 or 0, whether this user likes it. */
    private String like(Map<String, String> params) {
        String user = params.get("username");
        synchronized (likes) {
            Set<String> users = likes.computeIfAbsent(params.getOrDefault("pic", ""), pic -> new HashSet<>());
            if ("add".equals(params.get("do")))
                users.add(user);
            else if ("delete".equals(params.get("do")))
                users.remove(user);
            return "{\"success\":" + (users.contains(user) ? 1 : 0) + ",\"num\":" + users.size() + "}";
        }
    }

    /** The pictures uploaded so far. */
    public List<byte[]> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty())
            return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
