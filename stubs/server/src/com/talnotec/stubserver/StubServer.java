// Stand-in for the TalnoTec backend (the real one is a server that can't be had here).
// The HTTP side: routing, request parsing, JSON answers; the REST API is served under /v1.3/, the Firebase
// Realtime Database tree (REST shape, GET /realtime/<path>.json) under /realtime/, media under /media/.
// The state and the endpoints are in Backend. Run alone: see README.
package com.talnotec.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A 64x64 PNG of one colour, served for every seeded picture */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAATUlEQVR42u3PQQkAAAgEsItvAvNeBN/CYAWW7PwmICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgIHAp9bThAGt8x2MAAAAASUVORK5CYII=");

    /** Two minutes of silent audio (MPEG-2 layer III frames, 8 kbit/s, mono), served for every seeded track */
    private static final byte[] SILENCE = silence(4600);

    private final HttpServer http;
    private final Backend backend;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port, File seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend = new Backend(new JsonParser().parse(Files.readString(seed.toPath())).getAsJsonObject(),
                "http://127.0.0.1:" + http.getAddress().getPort() + "/media/");
        backend.register(this);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the port (0: any free port) with the seed data of stubs/server/seed.json */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new File(System.getProperty("talnotec.seed", "stubs/server/seed.json")));
    }

    private static byte[] silence(int frames) {
        byte[] audio = new byte[frames * 26];
        for (int i = 0; i < audio.length; i += 26) {
            audio[i] = (byte) 0xFF;
            audio[i + 1] = (byte) 0xF3;
            audio[i + 2] = 0x10;
            audio[i + 3] = (byte) 0xC0;
        }
        return audio;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("TalnoTec stand-in server: API " + server.apiUrl() + "  realtime " + server.realtimeUrl());
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v1.3/";
    }

    public String realtimeUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/realtime";
    }

    public Backend backend() {
        return backend;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- routing

    interface Handler {
        Object handle(Request request) throws HttpError;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean signedIn;
        final Handler handler;

        Route(String method, String path, boolean signedIn, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)"));
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    /** An endpoint open to everybody */
    void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** An endpoint for a signed-in user: 401 without a known user hash */
    void user(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What a handler sees of a request */
    static class Request {
        final List<String> path = new ArrayList<>();
        final Map<String, List<String>> fields = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        String userId;

        String pathParam(int i) {
            return path.get(i);
        }

        String field(String name) {
            List<String> values = fields.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String field(String name, String orElse) {
            String value = field(name);
            return value == null ? orElse : value;
        }

        List<String> list(String name) {
            return fields.getOrDefault(name, new ArrayList<>());
        }
    }

    static class Part {
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                String name = path.substring("/media/".length());
                Part file = backend.media(name);
                if (file != null) {
                    send(exchange, 200, file.contentType, file.data);
                } else if (!backend.names(name)) {
                    sendJson(exchange, 404, error("Not found"));
                } else if (path.endsWith(".mp3")) {
                    send(exchange, 200, "audio/mpeg", SILENCE);
                } else {
                    send(exchange, 200, "image/png", PICTURE);
                }
            } else if (path.startsWith("/realtime/") && path.endsWith(".json")) {
                // Every HTTP method gets a read of the node here, so a PUT, PATCH, POST or DELETE
                // on a path changes nothing in this stub, unlike the Firebase Realtime Database
                // REST API, where those methods write, update, push to or delete the data at that
                // path.
                JsonElement node = backend.realtimeNode(path.substring("/realtime/".length(), path.length() - 5));
                String query = exchange.getRequestURI().getQuery();
                // Of the Realtime Database query parameters, only limitToLast is read here, and
                // orderBy, startAt, endAt, equalTo, limitToFirst and shallow are ignored; the
                // Firebase REST API applies those parameters and rejects limitToLast when no
                // orderBy is given.
                if (node != null && node.isJsonObject() && query != null && query.contains("limitToLast=")) {
                    node = lastChildren(node.getAsJsonObject(), Integer.parseInt(query.replaceAll(".*limitToLast=(\\d+).*", "$1")));
                }
                sendJson(exchange, 200, node == null ? JsonNull.INSTANCE : node);
            } else if (path.startsWith("/v1.3/")) {
                api(exchange, path.substring("/v1.3/".length()));
            } else {
                sendJson(exchange, 404, error("Not found"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path) throws IOException {
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!route.method.equals(exchange.getRequestMethod()) || !matcher.matches()) {
                continue;
            }
            Request request = new Request();
            for (int i = 1; i <= matcher.groupCount(); i++) {
                request.path.add(decode(matcher.group(i)));
            }
            parseForm(exchange.getRequestURI().getRawQuery(), request);
            readBody(exchange, request);
            request.userId = backend.userForHash(exchange.getRequestHeaders().getFirst("X-User-Hash"));
            try {
                if (route.signedIn && request.userId == null) {
                    throw new HttpError(401, "Unauthorized");
                }
                Object answer;
                synchronized (backend) {
                    answer = route.handler.handle(request);
                }
                sendJson(exchange, 200, GSON.toJsonTree(answer));
            } catch (HttpError e) {
                sendJson(exchange, e.code, error(e.getMessage()));
            }
            return;
        }
        sendJson(exchange, 404, error("No such endpoint: " + exchange.getRequestMethod() + " " + path));
    }

    /** The database's limitToLast: the last n children in key order */
    private static JsonObject lastChildren(JsonObject node, int n) {
        JsonObject last = new JsonObject();
        // Keys are sorted as plain strings, so "10" comes before "9" here, whereas the Firebase
        // orderBy="$key" puts keys that parse as 32-bit integers first in numeric order, before
        // the other keys in lexicographic order.
        node.entrySet().stream().sorted(Map.Entry.comparingByKey()).skip(Math.max(0, node.size() - n))
                .forEach(e -> last.add(e.getKey(), e.getValue()));
        return last;
    }

    static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- request bodies: url-encoded forms and multipart forms

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void parseForm(String raw, Request request) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            request.fields.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static void readBody(HttpExchange exchange, Request request) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), request);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), 0) + boundary.length();
        while (start > boundary.length() - 1 && start + 2 <= body.length && body[start] == '\r') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || end < 0) {
                return;
            }
            String headers = new String(body, start + 2, headersEnd - start - 2, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                String fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String contentType = headers.matches("(?is).*content-type:.*")
                        ? headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : "application/octet-stream";
                request.files.put(name, new Part(fileName, contentType, data));
            } else {
                request.fields.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
            }
            start = end + delimiter.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The e-mails the server has sent: to, subject, text */
    public static class Mail {
        public final String to;
        public final String subject;
        public final String text;

        Mail(String to, String subject, String text) {
            this.to = to;
            this.subject = subject;
            this.text = text;
        }
    }

}
