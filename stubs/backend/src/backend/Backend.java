/*
 * Stand-in for the app's own server (the customer API under Utils.BASE_URL + "api/...",
 * and the two Google web APIs the app calls: places autocomplete and directions). It is a small
 * working replacement, not the real service: one JDK HttpServer on loopback, state in memory,
 * seeded at start from data.json (system property "backend.data", default
 * "stubs/backend/data.json"). Start it with main (port 8047, or the first argument) or, in
 * tests, with Backend.start(0).
 *
 * Requests: form fields (application/x-www-form-urlencoded, read as such whatever Content-Type
 * says) plus query parameters. Replies: JSON whose names and messages are the ones the app reads.
 * A request that sends "Authorization: Bearer <token>" must carry a live token (else 401); an
 * absent or empty Authorization header is not checked.
 */
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Backend {

    /** One endpoint: turns a request into a reply (a body answered with 200, or a Reply). */
    interface Route {
        Object handle(Req req);
    }

    /** A reply with a status other than 200. */
    static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** The parts of a request the routes read: its fields and the signed-in user, if any. */
    static class Req {
        final Map<String, String> fields = new HashMap<>();
        Store.User user;

        String s(String key) {
            String v = fields.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
    }

    /**
     * An issued access token; an expired one can still be renewed by auth/refresh. A renewed one
     * stops working for calls, but may be renewed again for a short while, since screens with
     * several tabs refresh the same old token at once.
     */
    static class Token {
        final int userId;
        long expiresAt;
        long renewedAt;

        Token(int userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final Map<String, Route> routes = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    Store store;
    private HttpServer server;

    private Backend() {
        Accounts.register(this);
        Jobs.register(this);
        Maps.register(this);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        backend.reset();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Loads the data file: the state starts as it says, with no tokens issued. */
    private synchronized void reset() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json")),
                StandardCharsets.UTF_8)) {
            store = GSON.fromJson(in, Store.class);
        }
        store.prepare();
        tokens.clear();
    }

    /** Lets every issued token run out, as time would: calls with them get 401 until refreshed. */
    public synchronized void expireTokens() {
        for (Token token : tokens.values()) {
            token.expiresAt = 0;
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8047);
        System.out.println("Backend stand-in listening on " + backend.url());
    }

    String issueToken(Store.User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(user.id, System.currentTimeMillis() + store.tokenTtlSeconds * 1000L));
        return token;
    }

    /** The token part of a login, register-free sign-in or refresh reply. */
    Map<String, Object> tokenReply(Store.User user) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", issueToken(user));
        body.put("token_type", "bearer");
        body.put("expires_in", store.tokenTtlSeconds);
        return body;
    }

    static Map<String, Object> message(String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", message);
        return body;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status;
        Object body;
        try {
            Req req = new Req();
            parseForm(exchange.getRequestURI().getRawQuery(), req.fields);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), req.fields);
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                Route route = routes.get(path);
                if (route == null) {
                    status = 404;
                    body = message("Not found.");
                } else if (auth != null && !auth.trim().isEmpty() && (req.user = signedIn(auth)) == null) {
                    status = 401;
                    body = message("Unauthenticated.");
                } else {
                    Object result = route.handle(req);
                    status = result instanceof Reply ? ((Reply) result).status : 200;
                    body = result instanceof Reply ? ((Reply) result).body : result;
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = message("Server error: " + e);
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The user of a live "Bearer <token>", or null. */
    private Store.User signedIn(String authorization) {
        if (!authorization.startsWith("Bearer ")) {
            return null;
        }
        Token token = tokens.get(authorization.substring(7).trim());
        return token == null || token.expiresAt < System.currentTimeMillis() ? null : store.user(token.userId);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
