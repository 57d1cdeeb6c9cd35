/*
 * Each incoming request goes through handle, which parses the query string, then a multipart body
 * (file parts kept only as their byte size) or a url-encoded body, and adds the result to the
 * shared request list. Only after that does it look up a reply keyed by the method, a space and
 * the path with its leading slash. Replies must therefore be registered with reply, replyBytes or
 * replyFromFile before the app calls, or it gets 404. Afterwards, requests, last and count work on
 * a copy of the list.
 */
package com.bm.zhx.standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's API server, which can't be had here. It listens on 127.0.0.1, answers a
 * request by its method and path with the reply that the run gave it, and with HTTP 404 otherwise,
 * and records every request it receives. The HTTP work is the JDK's built-in server.
 */
public class ApiStandIn {

    /** One request as the stand-in received it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        /** Multipart file parts: part name to file size in bytes. */
        public Map<String, Integer> files = new LinkedHashMap<>();
        public String authorization;

        /** A query or form parameter, whichever holds it. */
        public String param(String name) {
            return query.containsKey(name) ? query.get(name) : form.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " query=" + query + " form=" + form + " files=" + files;
        }
    }

    private static class Reply {
        final byte[] body;
        final String type;

        Reply(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    private final HttpServer server;
    private final Map<String, Reply> replies = new ConcurrentHashMap<>();
    private final List<Request> requests = new ArrayList<>();

    public ApiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(null);
        server.start();
    }

    /** The base address for RequestUrl, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers method and path (without the leading "/", e.g. "appAuth/login") with a JSON body. */
    public void reply(String method, String path, String json) {
        replies.put(method + " /" + path, new Reply(json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8"));
    }

    /** Answers method and path with raw bytes, e.g. a file to download. */
    public void replyBytes(String method, String path, byte[] body, String type) {
        replies.put(method + " /" + path, new Reply(body, type));
    }

    /** Reads replies from a JSON file: {"POST appAuth/login": {...}, ...}. */
    public void replyFromFile(String file) throws IOException {
        try (Reader reader = new FileReader(file)) {
            Map<String, Object> map = new Gson().fromJson(reader, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String[] key = entry.getKey().split(" ", 2);
                reply(key[0], key[1], new Gson().toJson(entry.getValue()));
            }
        }
    }

    public void reset() {
        replies.clear();
        synchronized (requests) {
            requests.clear();
        }
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request to the path (without the leading "/"), or null. */
    public Request last(String path) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals("/" + path)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** How many requests went to the path. */
    public int count(String path) {
        int n = 0;
        for (Request request : requests()) {
            if (request.path.equals("/" + path)) {
                n++;
            }
        }
        return n;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        parseForm(exchange.getRequestURI().getRawQuery(), request.query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.form);
        }
        synchronized (requests) {
            requests.add(request);
        }
        Reply reply = replies.get(request.method + " " + request.path);
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(200, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(delimiter)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            if (attribute(headers, "filename") != null) {
                request.files.put(name, content.length());
            } else {
                request.form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
