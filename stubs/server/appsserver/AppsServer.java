// Stand-in for the maker's two servers, which cannot be had here: the ads settings (form field
// package_name) and the "more apps" list (form field pid), plus the icons that list names. One
// small HTTP server on 127.0.0.1 that computes each answer from the request and from apps.json in
// its folder. It is not part of the app: the start command and the tests point the app's settings
// at it.
package appsserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppsServer {
    static final String ADS_PATH = "/dyapps/api/ads";
    static final String MORE_APPS_PATH = "/doc-android/serverad.php";
    static final String ICONS_PATH = "/icons/";

    private final Path folder;
    private final List<Map<String, String>> apps;
    private final HttpServer server;

    public AppsServer(Path folder) throws IOException {
        this.folder = folder;
        apps = new Gson().fromJson(Files.readString(folder.resolve("apps.json")),
                new TypeToken<List<Map<String, String>>>() {}.getType());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(ADS_PATH, this::ads);
        server.createContext(MORE_APPS_PATH, this::moreApps);
        server.createContext(ICONS_PATH, this::icon);
        server.start();
    }

    /** The given address of the maker's server, moved to this one: same path, this host and port. */
    public String url(String makerUrl) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + URI.create(makerUrl).getPath();
    }

    public void stop() {
        server.stop(0);
    }

    private void ads(HttpExchange exchange) throws IOException {
        String packageName = form(exchange).get("package_name");
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, String> app = find(packageName);
        if (app == null) {
            answer.put("status", "fail");
            answer.put("message", "no ads for " + packageName);
        } else {
            Map<String, String> data = new LinkedHashMap<>();
            for (String field : new String[]{"app_name", "package_name", "banner1", "full1", "video1"})
                data.put(field, app.get(field));
            answer.put("status", "success");
            answer.put("data", data);
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void moreApps(HttpExchange exchange) throws IOException {
        String pid = form(exchange).get("pid");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> app : apps) {
            if (app.get("package_name").equals(pid))
                continue;
            Map<String, String> item = new LinkedHashMap<>();
            item.put("id", app.get("id"));
            item.put("app_name", app.get("app_name"));
            item.put("package_name", app.get("package_name"));
            item.put("infinity_icon", url(ICONS_PATH + app.get("icon")));
            list.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("app_list", list);
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(ICONS_PATH.length());
        Path file = folder.resolve("icons").resolve(name);
        if (!Files.isRegularFile(file))
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else
            send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private Map<String, String> find(String packageName) {
        for (Map<String, String> app : apps)
            if (app.get("package_name").equals(packageName))
                return app;
        return null;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
