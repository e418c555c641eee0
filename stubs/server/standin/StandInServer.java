/*
 * Stand-in for the app's server, which can't be had here. It answers the app's `POST /user/<action>`
 * requests (form field `params` holding RequestBuilder's JSON) from its own state, which starts from
 * stubs/server/seed.json, and serves files under `GET /files/...` (the seed's files and what the S3
 * stand-in stored). Started in-process by the tests and by AppStart, on localhost at the port of the
 * app's base_url setting.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class StandInServer {

    public static final File SEED = new File("stubs/server/seed.json");
    private static StandInServer running;

    private final HttpServer http;
    private final Map<String, Function<JsonObject, JsonObject>> actions = new HashMap<>();
    private final Set<String> validPurchaseTokens = new HashSet<>();
    private final List<String> handled = new ArrayList<>();
    private final File fileStore;
    private JsonObject state;
    private int lastActivityId = 100;

    private StandInServer(int port) throws IOException {
        fileStore = new File(System.getProperty("standin.files", new File(System.getProperty("java.io.tmpdir"), "standin-files").getPath()));
        System.setProperty("standin.files", fileStore.getPath());
        reset();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/user/", this::handleAction);
        http.createContext("/files/", this::handleFile);
        Actions.register(this);
        http.start();
    }

    /**
     * Starts the stand-in once per process, on the given port, and gives it back.
     */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running == null)
            running = new StandInServer(port);
        return running;
    }

    /**
     * Starts the stand-in at the port of the app's base_url setting (run inside the Robolectric sandbox).
     */
    public static StandInServer startForApp() throws IOException {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        return start(URI.create(app.getString(com.appbeat.aletrevino.R.string.base_url)).getPort());
    }

    /**
     * Puts the state back to the seed's.
     */
    public synchronized void reset() throws IOException {
        state = new JsonParser().parse(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        validPurchaseTokens.clear();
        handled.clear();
    }

    /**
     * How many requests of an action the stand-in has answered since the last reset.
     */
    public synchronized int count(String action) {
        return Collections.frequency(handled, action);
    }

    public synchronized JsonObject state() {
        return state;
    }

    /**
     * For a test's own call only: a purchase token that the purchase check will take as valid.
     */
    public synchronized void registerPurchaseToken(String token) {
        validPurchaseTokens.add(token);
    }

    synchronized boolean isValidPurchaseToken(String token) {
        return validPurchaseTokens.contains(token);
    }

    void action(String name, Function<JsonObject, JsonObject> handler) {
        actions.put(name, handler);
    }

    /**
     * The handler an action has so far; a later handler of the same action can hand on to it.
     */
    Function<JsonObject, JsonObject> handler(String name) {
        return actions.get(name);
    }

    /**
     * Serves other requests under a path (e.g. a stand-in for another service).
     */
    void route(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /**
     * Where the stand-in's files are served, as the app fetches them: http://localhost:<port>/.
     */
    String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    private void handleAction(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        Function<JsonObject, JsonObject> handler = actions.get(action);
        if (handler == null || !"POST".equals(exchange.getRequestMethod())) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "Unknown action " + action);
            send(exchange, 404, error.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        JsonObject params = parseParams(readAll(exchange.getRequestBody()));
        JsonObject reply;
        synchronized (this) {
            handled.add(action);
            reply = handler.apply(params);
        }
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(fileStore, path);
        if (!file.isFile())
            file = new File(SEED.getParentFile(), "files/" + path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, Files.readAllBytes(file.toPath()), type == null ? "application/octet-stream" : type);
    }

    private static JsonObject parseParams(String body) throws IOException {
        String params = fields(body).get("params");
        return params == null ? new JsonObject() : new JsonParser().parse(params).getAsJsonObject();
    }

    /**
     * The decoded fields of a form body or a query string (null: none).
     */
    static Map<String, String> fields(String raw) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String field : raw == null ? new String[0] : raw.split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0)
                fields.put(URLDecoder.decode(field.substring(0, equals), "UTF-8"), URLDecoder.decode(field.substring(equals + 1), "UTF-8"));
        }
        return fields;
    }

    private static String readAll(InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items)
            if (text(item.getAsJsonObject(), key).equals(value))
                return item.getAsJsonObject();
        return null;
    }

    /**
     * The next free id under key: one past the largest of the items.
     */
    static int nextId(JsonArray items, String key) {
        int id = 0;
        for (JsonElement item : items)
            id = Math.max(id, item.getAsJsonObject().get(key).getAsInt());
        return id + 1;
    }

    /**
     * Adds change to the item's count under key (0 when it has none).
     */
    static void addToCount(JsonObject item, String key, int change) {
        item.addProperty(key, (item.has(key) ? item.get(key).getAsInt() : 0) + change);
    }

    /**
     * The id of the profile's like or flag, kept in the list, of the item that key names; 0 when there is none.
     */
    int activityId(String list, String key, JsonObject item, String profileId) {
        for (JsonElement activity : array(state, list))
            if (text(activity.getAsJsonObject(), key).equals(text(item, key))
                    && text(activity.getAsJsonObject(), "ProfileID").equals(profileId))
                return activity.getAsJsonObject().get("ActivityID").getAsInt();
        return 0;
    }

    /**
     * ActivityID 0 adds the profile's like or flag, kept in the list, of the item that key names; any other
     * value takes it back. Gives the change of the item's count: 1, -1 or 0.
     */
    int toggle(String list, String key, JsonObject item, JsonObject params) {
        String profileId = text(params, "ProfileID");
        int existing = activityId(list, key, item, profileId);
        boolean add = text(params, "ActivityID").equals("0");
        JsonArray activities = array(state, list);
        if (add && existing == 0) {
            JsonObject activity = new JsonObject();
            activity.addProperty("ActivityID", ++lastActivityId);
            activity.add(key, item.get(key));
            activity.addProperty("ProfileID", profileId);
            activities.add(activity);
            return 1;
        }
        if (add || existing == 0)
            return 0;
        for (int i = 0; i < activities.size(); i++)
            if (activities.get(i).getAsJsonObject().get("ActivityID").getAsInt() == existing)
                activities.remove(i--);
        return -1;
    }

    /**
     * A post or comment (kind "Post" or "Comment": its id under kind + "ID", its likes and flags in the lists
     * kind + "Likes" and kind + "Flags") as one profile sees it: its like and flag ids, media paths as full addresses.
     */
    JsonObject forProfile(JsonObject item, String kind, String profileId) {
        JsonObject copy = item.deepCopy();
        copy.addProperty("LikeID", activityId(kind + "Likes", kind + "ID", item, profileId));
        copy.addProperty("FlagID", activityId(kind + "Flags", kind + "ID", item, profileId));
        return withFileUrls(copy);
    }

    /**
     * Turns the object's "files/..." paths, nested ones too, into full addresses of the stand-in; gives the object back.
     */
    JsonObject withFileUrls(JsonObject object) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray())
                    if (item.isJsonObject())
                        withFileUrls(item.getAsJsonObject());
            } else if (value.isJsonObject()) {
                withFileUrls(value.getAsJsonObject());
            } else if (value.isJsonPrimitive() && value.getAsString().startsWith("files/")) {
                entry.setValue(new JsonPrimitive(baseUrl() + value.getAsString()));
            }
        }
        return object;
    }

    static JsonArray array(JsonObject object, String key) {
        if (!object.has(key))
            object.add(key, new JsonArray());
        return object.getAsJsonArray(key);
    }
}
