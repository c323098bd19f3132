/*
 * Stand-in for the app's backend server (the host App.java names is not reachable from here).
 * A small HTTP server on loopback that answers the endpoints of net/api/*.java from memory
 * (Backend holds the state and does the work) so that runs and tests have a server to talk to.
 * Only the JDK's HTTP server and Gson are used.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every call with HTTP 200 and {"code":..,"msg":..,"object":..}; serves uploaded files
 * under /files/ and the download page the app links to.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private volatile Backend backend;

    private StubServer(HttpServer http) {
        this.http = http;
        this.backend = new Backend("http://127.0.0.1:" + port() + "/");
        this.pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) {
        try {
            return new StubServer(HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Forgets all that was done and seeds the data anew. */
    public void reset() {
        backend = new Backend("http://127.0.0.1:" + port() + "/");
    }

    /** The last SMS code sent to this number, or null. */
    public String lastCode(String mobile) {
        return backend.lastCode(mobile);
    }

    /** Sets the version that cfg/findNewInfVersionInfo announces (1 = the app's own). */
    public void setVersion(int versionCode, boolean forceUpdate) {
        backend.setVersion(versionCode, forceUpdate);
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + server.baseUrl());
        System.out.println("Seeded users 13800000001..3, password 123456");
        try {
            Thread.currentThread().join(); // serves until the process is stopped
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            exchange.getResponseHeaders().set("Date",
                    DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
            if (path.startsWith("/api/") && path.length() > 5 && !signed(exchange)) {
                send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(
                        Map.of("code", 400, "msg", "签名错误", "object", "")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                Backend.Req req = request(exchange);
                send(exchange, 200, "application/json;charset=UTF-8",
                        GSON.toJson(backend.call(path.substring(5), req)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && backend.file(path.substring(7)) != null) {
                Backend.Upload file = backend.file(path.substring(7));
                send(exchange, 200, file.type(), file.data());
            } else if (path.equals("/public/download/download.html")) {
                send(exchange, 200, "text/html;charset=UTF-8", ("<html><body><h3>健身伴侣</h3>"
                        + "<p>年轻人时尚健身交友圈！</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The app signs each call: sha1 of characters 3..27 of the md5 of its sorted query parameters,
     * with privateKey and a timestamp in seconds that it doesn't send, so recent seconds are tried.
     */
    private static boolean signed(HttpExchange exchange) {
        String signature = exchange.getRequestHeaders().getFirst("signature");
        Map<String, List<String>> query = new TreeMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), query);
        query.remove("deviceName");
        query.remove("deviceUuid");
        query.putIfAbsent("privateKey", List.of("YOUR_PRIVATE_KEY"));
        long now = System.currentTimeMillis() / 1000;
        for (long t = now + 60; signature != null && t > now - 300; t--) {
            Map<String, List<String>> params = new TreeMap<>(query);
            params.putIfAbsent("timestamp", List.of(String.valueOf(t)));
            StringBuilder text = new StringBuilder();
            params.forEach((k, v) -> text.append(k).append('=').append(String.join(",", v)));
            if (hex("SHA-1", hex("MD5", text.toString()).substring(3, 28)).equals(signature)) {
                return true;
            }
        }
        return false;
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters, url-encoded or multipart form fields, uploaded files and the token. */
    private static Backend.Req request(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = new LinkedHashMap<>();
        List<Backend.Upload> files = new ArrayList<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type, params, files);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Backend.Req(params, files, exchange.getRequestHeaders().getFirst("token"));
    }

    private static void parseQuery(String query, Map<String, List<String>> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, List<String>> params,
                                       List<Backend.Upload> files) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!boundary.find()) {
            return;
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd + 4);
            if (next < 0) {
                return;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
            String name = headerAttribute(head, "name");
            String filename = headerAttribute(head, "filename");
            Matcher contentType = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (filename != null) {
                files.add(new Backend.Upload(name, filename, contentType.find() ? contentType.group(1) : null, content));
            } else if (name != null) {
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String headerAttribute(String head, String key) {
        Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
