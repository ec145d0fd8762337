/*
 * Stand-in for the SDK's backend servers (the fusion API, the official API and the push API).
 * It is a sign-in and billing service, so it is a plain stand-in: one in-memory HTTP server on this
 * machine, reached through the JVM proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=PORT),
 * so the SDK sends it the absolute URLs of the hosts it names. Each API lives in its own class
 * (PushBackend, OfficialBackend, FusionBackend) and registers its paths here.
 */
package com.valrovan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** One request as the server saw it. */
    public static class Call {
        public final String host;
        public final String path;
        public final Map<String, String> form;
        public final Map<String, List<String>> headers;

        Call(String host, String path, Map<String, String> form, Map<String, List<String>> headers) {
            this.host = host;
            this.path = path;
            this.form = form;
            this.headers = headers;
        }
    }

    /** A route's answer: status, content type and body. */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply answer(Call call) throws Exception;
    }

    private static BackendServer instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /** Starts the server once on the proxy port of this JVM (http.proxyPort), and returns it. */
    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            int port = Integer.parseInt(System.getProperty("http.proxyPort", "18080"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            instance = new BackendServer(port);
        }
        return instance;
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        for (String backend : new String[]{"PushBackend", "OfficialBackend", "FusionBackend"}) {
            try {
                Class.forName("com.valrovan.stub." + backend).getMethod("register", BackendServer.class).invoke(null, this);
            } catch (ClassNotFoundException ignored) {
                // that API is not served yet
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        server.start();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    public List<String> log() {
        return new ArrayList<>(log);
    }

    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                form.putAll(parseForm(query));
            }
            Call call = new Call(host, path, form, ex.getRequestHeaders());
            calls.add(call);
            Route route = routes.get(path);
            if (route == null) {
                String prefix = path.substring(0, path.lastIndexOf('/') + 1);
                route = routes.get(prefix);
            }
            log(ex.getRequestMethod() + " " + host + path + " " + form);
            Reply reply = route == null ? new Reply(404, "text/plain", "not found".getBytes()) : route.answer(call);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            log("error " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
