/*
 * The stand-in server: one program for every server this project calls (Brightcove's playback
 * API, the engagement API, the chat name services, ...), which can't be reached here. It listens
 * on this machine only. A request for https://HOST/PATH arrives as /HOST/PATH (see the app's
 * ServerUrl), and each module registers its routes under the host it stands in for. State is
 * kept in memory; every answer is computed from what the server holds and was sent.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer [-Dexec.args=PORT]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int DEFAULT_PORT = 8765;
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One server stood in for: registers its routes. */
    public interface Module {
        void register(StubServer server);
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Every module, one per server the project calls. */
    static List<Module> modules() {
        List<Module> modules = new ArrayList<>();
        PubNubModule realtime = new PubNubModule();
        EngagementModule engagement = new EngagementModule(realtime);
        modules.add(realtime);
        modules.add(engagement);
        modules.add(new GamificationModule(engagement));
        modules.add(new BrightcoveModule());
        modules.add(new ChatNameModule());
        modules.add(new VideoRoomModule());
        return modules;
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    /** Every request served, "METHOD /host/path", for runs and tests to read. */
    public final List<String> log = java.util.Collections.synchronizedList(new ArrayList<>());

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // a thread a request: real-time subscribes wait for messages
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        for (Module module : modules()) {
            module.register(this);
        }
    }

    /** Starts the server with every module on the given port (0: any free port). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    /**
     * Runs body with a stand-in started on a free port and every server URL (the stub.url
     * setting) pointed at it, then stops it.
     */
    public static void serving(java.util.function.Consumer<StubServer> body) throws IOException {
        StubServer server = start(0);
        System.setProperty("stub.url", server.url());
        try {
            body.accept(server);
        } finally {
            server.stop();
            System.clearProperty("stub.url");
        }
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The base URL the app's ServerUrl setting takes: http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The URL at which this server answers for https://HOST/PATH. */
    public String urlFor(String host, String path) {
        return url() + "/" + host + path;
    }

    /**
     * Registers a route. pattern is a path below the host; a segment {name} matches any one
     * segment and is handed to the handler as a path parameter.
     */
    public void route(String host, String method, String pattern, Handler handler) {
        routes.add(new Route(host, method, pattern, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            log.add(request.method + " /" + request.host + request.path);
            response = dispatch(request);
        } catch (HttpError e) {
            response = Response.error(e.status, e.getMessage());
        } catch (Exception e) {
            response = Response.error(500, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        byte[] body = response.body;
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Response dispatch(Request request) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = route.match(request.host, request.path);
            if (params == null) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(request.method)) {
                request.pathParams.putAll(params);
                return route.handler.handle(request);
            }
        }
        return pathKnown ? Response.error(405, "Method not allowed")
                : Response.error(404, "Not found: /" + request.host + request.path);
    }

    private static final class Route {
        final String host;
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String host, String method, String pattern, Handler handler) {
            this.host = host;
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        Map<String, String> match(String requestHost, String path) {
            if (!host.equalsIgnoreCase(requestHost)) {
                return null;
            }
            String[] parts = split(path);
            if (parts.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                } else if (!segments[i].equals(parts[i])) {
                    return null;
                }
            }
            return params;
        }

        private static String[] split(String path) {
            String trimmed = path.replaceAll("^/+|/+$", "");
            return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
        }
    }

    /** A request, with its host (the first path segment) taken off its path. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        /** The query as sent, for names given more than once. */
        public final String rawQuery;
        public final Map<String, String> pathParams = new HashMap<>();
        private final HttpExchange exchange;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String raw = exchange.getRequestURI().getRawPath();
            String rest = raw.startsWith("/") ? raw.substring(1) : raw;
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            path = slash < 0 ? "/" : decode(rest.substring(slash));
            String q = exchange.getRequestURI().getRawQuery();
            rawQuery = q;
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) {
                        query.put(decode(pair), "");
                    } else {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
            body = exchange.getRequestBody().readAllBytes();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            return pathParams.get(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty body gives an empty object. */
        public JsonObject json() {
            String text = text().trim();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                throw new HttpError(400, "Expected a JSON object");
            }
            return element.getAsJsonObject();
        }

        /** The token of an "Authorization: Bearer TOKEN" header, or null. */
        public String bearer() {
            String auth = header("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Response(status, "application/json", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response ok(Object value) {
            return json(200, value);
        }

        public static Response text(int status, String contentType, String text) {
            return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        /** An error as JSON with its detail: {"detail": "..."} */
        public static Response error(int status, String detail) {
            JsonObject o = new JsonObject();
            o.addProperty("detail", detail);
            return json(status, o);
        }
    }

    /** Thrown by a handler to answer with an error status and detail. */
    public static final class HttpError extends RuntimeException {
        public final int status;

        public HttpError(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = start(port);
        System.out.println("Stand-in server on " + server.url() + " (Ctrl-C stops it)");
        System.out.println("Live chat room " + DemoRoom.create(server) + " (host/livechat.script plays it)");
        Thread.currentThread().join();
    }
}
