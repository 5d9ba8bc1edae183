/*
 * STAND-IN for the outside servers the app reads, which this machine can't reach, in one small
 * HTTP server (the JDK's com.sun.net.httpserver) that does their work on the data folder it is
 * given:
 * - the station's site: its JSON API, "/?json=get_category_posts&slug=S&count=N&status=T" over
 *   posts/*.json, and "/<slug>/?json=1" over posts/ and pages/;
 * - the stream-information RPC, "/external/rpc.php?m=streaminfo.get&username=U", over
 *   streaminfo/U.json;
 * - the weather service, "/api/<key>/conditions/q/<country>/<place>.json", over
 *   weather/<country>/<place>.json;
 * - the ad server, "/ondemand/ars": ads are not rebuilt, it serves ads/vast.xml as it is; and the
 *   impressions that document lists, "/ondemand/impression", answered and logged;
 * - any other path: that file under the data folder, 404 when missing.
 * The data writes its links with the site's own host, radio-station.example; the JSON and XML it
 * serves have that host replaced with this server's address, as a site answers under its own.
 * The app reaches it through the system property server.host (ConnectionSettings.host).
 * Alone: mvn exec:java -Dexec.args="stubs/data 8080", then run the app with -Dserver.host=127.0.0.1:8080
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StationServer {

    static final String SITE = "http://radio-station.example";

    private final File data;
    private final HttpServer server;
    /** The impressions the ad server was told of, in order. */
    public final List<String> impressions = new CopyOnWriteArrayList<String>();

    public StationServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** What server.host must hold to point the app here. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StationServer station = new StationServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + "; run the app with -Dserver.host=" + station.host());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if ("get_category_posts".equals(query.get("json"))) {
                sendText(exchange, "application/json", categoryPosts(query).toString());
            } else if ("1".equals(query.get("json"))) {
                sendText(exchange, "application/json", pageOrPost(path.replace("/", "")).toString());
            } else if (path.equals("/external/rpc.php")) {
                sendText(exchange, "application/json", streamInfo(query).toString());
            } else if (path.startsWith("/api/") && path.contains("/conditions/q/")) {
                String place = path.substring(path.indexOf("/conditions/q/") + "/conditions/q/".length());
                sendText(exchange, "application/json", conditions(place).toString());
            } else if (path.equals("/ondemand/ars")) {
                sendText(exchange, "text/xml", read(new File(data, "ads/vast.xml")));
            } else if (path.equals("/ondemand/impression")) {
                impressions.add(exchange.getRequestURI().toString());
                System.out.println("StationServer: impression " + exchange.getRequestURI());
                send(exchange, 200, "text/plain", new byte[0]);
            } else {
                File file = new File(data, path);
                if (file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The posts of the category with the status asked for, newest first, at most count of them.
     * A category that no post names is unknown, and gives an error status.
     */
    private JSONObject categoryPosts(Map<String, String> query) throws IOException, JSONException {
        String slug = query.get("slug");
        String status = query.containsKey("status") ? query.get("status") : "publish";
        int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 10;
        boolean known = false;
        List<JSONObject> posts = new ArrayList<JSONObject>();
        for (JSONObject post : load("posts")) {
            JSONArray categories = post.optJSONArray("categories");
            for (int i = 0; categories != null && i < categories.length(); i++) {
                if (categories.getJSONObject(i).optString("slug").equals(slug)) {
                    known = true;
                    if (post.optString("status").equals(status)) {
                        posts.add(post);
                    }
                }
            }
        }
        if (!known) {
            return error("Not found.");
        }
        posts.sort((a, b) -> b.optString("modified").compareTo(a.optString("modified")));
        JSONArray found = new JSONArray();
        for (int i = 0; i < posts.size() && i < count; i++) {
            found.put(posts.get(i));
        }
        return new JSONObject().put("status", "ok").put("count", found.length()).put("posts", found);
    }

    /** The post with that slug, else the page with it, else an error status. */
    private JSONObject pageOrPost(String slug) throws IOException, JSONException {
        for (String kind : new String[] {"post", "page"}) {
            for (JSONObject item : load(kind + "s")) {
                if (item.optString("slug").equals(slug)) {
                    return new JSONObject().put("status", "ok").put(kind, item);
                }
            }
        }
        return error("Not found.");
    }

    /** The current song of a user there is data for, an error for any other. */
    private JSONObject streamInfo(Map<String, String> query) throws IOException, JSONException {
        String user = String.valueOf(query.get("username"));
        File song = new File(data, "streaminfo/" + user + ".json");
        if (!"streaminfo.get".equals(query.get("m")) || !user.matches("[\\w-]+") || !song.isFile()) {
            return new JSONObject().put("type", "error").put("error", "No such user: " + user);
        }
        return new JSONObject().put("type", "result").put("rid", query.get("rid"))
                .put("data", new JSONArray().put(new JSONObject(read(song))));
    }

    /** The conditions of a place there is data for; an unknown place has no current_observation. */
    private JSONObject conditions(String place) throws IOException, JSONException {
        File file = new File(data, "weather/" + place);
        if (!place.matches("\\w+/[\\w ]+\\.json") || !file.isFile()) {
            return new JSONObject().put("response", new JSONObject().put("error",
                    new JSONObject().put("type", "querynotfound")));
        }
        return new JSONObject().put("current_observation", new JSONObject(read(file)));
    }

    private List<JSONObject> load(String folder) throws IOException, JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        File[] files = new File(data, folder).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".json")) {
                items.add(new JSONObject(read(files[i])));
            }
        }
        return items;
    }

    private String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace(SITE, "http://" + host());
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("error", message);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return query;
    }

    private static void sendText(HttpExchange exchange, String type, String text) throws IOException {
        send(exchange, 200, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
