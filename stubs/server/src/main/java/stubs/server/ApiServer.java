/*
 * A stand-in for the app's HTTP API, which can't be had here: a small server on loopback that
 * answers login/, token/refresh/, devices/ and positions/ under /api/ from a JSON data file of
 * users, trackers and tracks. It issues random tokens that expire, checks Bearer tokens and
 * filters positions by tracker and Jalali date range. Only the JDK's HttpServer and Gson are used.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class ApiServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_DATA_FILE = "stubs/server/data.json";
    public static final long DEFAULT_ACCESS_TTL_SECONDS = 300;
    public static final long DEFAULT_REFRESH_TTL_SECONDS = 7 * 24 * 3600;

    /** The form DateTimeUtils.toTehranJalaliFormat builds, e.g. "1403-01-05 09:07". */
    private static final Pattern JALALI_DATE_TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}");

    private record Token(String username, long expiresAtMillis) {
        boolean isValid() {
            return System.currentTimeMillis() < expiresAtMillis;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final long accessTtlMillis;
    private final long refreshTtlMillis;
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ApiServer(int port, Path dataFile) throws IOException {
        this(port, dataFile, DEFAULT_ACCESS_TTL_SECONDS, DEFAULT_REFRESH_TTL_SECONDS);
    }

    public ApiServer(int port, Path dataFile, long accessTtlSeconds, long refreshTtlSeconds)
            throws IOException {
        this.data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8))
                .getAsJsonObject();
        this.accessTtlMillis = accessTtlSeconds * 1000;
        this.refreshTtlMillis = refreshTtlSeconds * 1000;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/api/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The port actually bound (useful when 0 was given). */
    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** Test hook: every access token issued so far stops being accepted. */
    public void expireAccessTokens() {
        accessTokens.clear();
    }

    /** Test hook: every refresh token issued so far stops being accepted. */
    public void revokeRefreshTokens() {
        refreshTokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            String route = exchange.getRequestMethod() + " " + path;
            switch (route) {
                case "POST login/" -> login(exchange);
                case "POST token/refresh/" -> refresh(exchange);
                case "GET devices/" -> devices(exchange);
                case "GET positions/" -> positions(exchange);
                default -> send(exchange, 404, detail("Not found: " + route));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, detail("Server error: " + e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        JsonObject body = readJsonObject(exchange);
        String username = stringField(body, "username");
        String password = stringField(body, "password");
        if (username == null || password == null) {
            send(exchange, 400, detail("username and password are required."));
            return;
        }
        JsonObject user = findUser(username);
        if (user == null || !password.equals(user.get("password").getAsString())) {
            send(exchange, 401, detail("No active account found with the given credentials"));
            return;
        }
        String refresh = newToken();
        refreshTokens.put(refresh, new Token(username, System.currentTimeMillis() + refreshTtlMillis));
        JsonObject result = new JsonObject();
        result.addProperty("access", issueAccessToken(username));
        result.addProperty("refresh", refresh);
        send(exchange, 200, result);
    }

    private void refresh(HttpExchange exchange) throws IOException {
        String refresh = stringField(readJsonObject(exchange), "refresh");
        if (refresh == null) {
            send(exchange, 400, detail("refresh is required."));
            return;
        }
        Token token = refreshTokens.get(refresh);
        if (token == null || !token.isValid()) {
            refreshTokens.remove(refresh);
            send(exchange, 401, detail("Token is invalid or expired"));
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("access", issueAccessToken(token.username()));
        send(exchange, 200, result);
    }

    private void devices(HttpExchange exchange) throws IOException {
        JsonObject user = authenticatedUser(exchange);
        if (user != null) {
            send(exchange, 200, user.getAsJsonArray("devices"));
        }
    }

    private void positions(HttpExchange exchange) throws IOException {
        JsonObject user = authenticatedUser(exchange);
        if (user == null) {
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String deviceId = query.get("device_id");
        String start = query.get("start_date");
        String end = query.get("end_date");
        if (deviceId == null || start == null || end == null
                || !JALALI_DATE_TIME.matcher(start).matches() || !JALALI_DATE_TIME.matcher(end).matches()) {
            send(exchange, 400, detail("device_id, start_date and end_date (yyyy-MM-dd HH:mm) are required."));
            return;
        }
        if (!ownsDevice(user, deviceId)) {
            send(exchange, 403, detail("You do not have permission to access this device."));
            return;
        }
        boolean noFilter = "true".equalsIgnoreCase(query.get("nofilter"));
        JsonArray track = data.getAsJsonObject("tracks").getAsJsonArray(deviceId);
        JsonArray positions = new JsonArray();
        if (track != null) {
            for (JsonElement element : track) {
                JsonObject point = element.getAsJsonObject();
                String time = point.get("timestamp").getAsString().replace('_', ' ');
                boolean inRange = time.compareTo(start) >= 0 && time.compareTo(end) <= 0;
                boolean moving = point.get("speed").getAsDouble() > 0;
                if (inRange && (noFilter || moving)) {
                    positions.add(point);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", positions.size());
        result.add("positions", positions);
        send(exchange, 200, result);
    }

    /** The user whose unexpired access token is in the Bearer header; otherwise sends 401 and returns null. */
    private JsonObject authenticatedUser(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Token token = null;
        if (header != null && header.startsWith("Bearer ")) {
            String value = header.substring("Bearer ".length()).trim();
            token = accessTokens.get(value);
            if (token != null && !token.isValid()) {
                accessTokens.remove(value);
                token = null;
            }
        }
        if (token == null) {
            send(exchange, 401, detail("Authentication credentials were not provided or are invalid."));
            return null;
        }
        return findUser(token.username());
    }

    private String issueAccessToken(String username) {
        String access = newToken();
        accessTokens.put(access, new Token(username, System.currentTimeMillis() + accessTtlMillis));
        return access;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private JsonObject findUser(String username) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(username)) {
                return user;
            }
        }
        return null;
    }

    private static boolean ownsDevice(JsonObject user, String deviceId) {
        for (JsonElement device : user.getAsJsonArray("devices")) {
            if (device.getAsJsonObject().get("deviceId").getAsString().equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject readJsonObject(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement element = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (com.google.gson.JsonParseException e) {
            return new JsonObject();
        }
    }

    private static String stringField(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery == null) {
            return result;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static JsonObject detail(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("detail", message);
        return object;
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Usage: ApiServer [port] [data file]; defaults 18080 and stubs/server/data.json. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataFile = Path.of(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        ApiServer server = new ApiServer(port, dataFile);
        server.start();
        System.out.println("API server stand-in listening on " + server.baseUrl() + " (data: " + dataFile + ")");
        Thread.currentThread().join();
    }
}
