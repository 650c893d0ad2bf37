// Stands in for the Google Drive v3 REST server, which can't be had here: a loopback HTTP server,
// started in-process, that keeps each account's files in a folder and answers the calls the real
// google-api-services-drive client makes for DriveHelper: files.list (q by name and parent, spaces),
// files.create and files.update (multipart or media upload), files.get (metadata, or content with
// alt=media). The bearer token of a request names the account. Point DriveHelper at getRootUrl().
// Built on the JDK's com.sun.net.httpserver: runs on the JVM (Robolectric), not in Android's runtime.
package com.prilaria.drivestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveServer {
    private static final Pattern FILES_PATH = Pattern.compile("/(upload/|download/)?drive/v3/files(?:/([^/]+))?");
    private static final Pattern NAME_TERM = Pattern.compile("name\\s*=\\s*'([^']*)'");
    private static final Pattern PARENT_TERM = Pattern.compile("'([^']*)'\\s+in\\s+parents");

    private final File folder;
    private final HttpServer server;

    private DriveServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port that keeps its files in folder. */
    public static DriveServer start(File folder) throws IOException {
        return new DriveServer(folder);
    }

    /** The root URL to give the Drive client. */
    public String getRootUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Matcher path = FILES_PATH.matcher(exchange.getRequestURI().getPath());
            // Any non-empty bearer token is accepted without validation, unlike Drive, which
            // checks the OAuth token; the token only chooses which account folder is used.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                sendError(exchange, 401, "Login Required");
                return;
            }
            if (!path.matches()) {
                sendError(exchange, 404, "Not Found");
                return;
            }
            // Each distinct token gets its own folder, created on first use, so a new token sees
            // an empty Drive.
            File account = new File(folder, URLEncoder.encode(auth.substring(7), "UTF-8"));
            account.mkdirs();
            String method = exchange.getRequestHeaders().containsKey("X-HTTP-Method-Override")
                    ? exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override") : exchange.getRequestMethod();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String id = path.group(2);
            if (id == null && method.equals("GET")) {
                list(exchange, account, query);
            } else if (id == null && method.equals("POST")) {
                id = UUID.randomUUID().toString().replace("-", "");
                JsonObject metadata = new JsonObject();
                metadata.addProperty("id", id);
                metadata.addProperty("name", "Untitled");
                write(exchange, account, metadata, path.group(1) != null);
            } else if (!new File(account, id + ".json").exists()) {
                sendError(exchange, 404, "File not found: " + id);
            } else if (method.equals("PATCH") || method.equals("PUT") || method.equals("POST")) {
                write(exchange, account, metadata(account, id), path.group(1) != null);
            } else if (method.equals("GET") && ("media".equals(query.get("alt")) || "download/".equals(path.group(1)))) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(account, id).toPath()));
            } else if (method.equals("GET")) {
                sendJson(exchange, metadata(account, id));
            } else {
                // Methods such as DELETE get 405 here, although Drive's API supports files.delete.
                sendError(exchange, 405, "Method not allowed");
            }
        } catch (Exception e) {
            sendError(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void list(HttpExchange exchange, File account, Map<String, String> query) throws IOException {
        // Only name = '...' and '...' in parents terms of q are read; other terms, and/or logic
        // and negation are ignored, whereas Drive evaluates its full query language.
        String q = query.getOrDefault("q", "");
        Matcher name = NAME_TERM.matcher(q);
        Matcher parent = PARENT_TERM.matcher(q);
        boolean appData = query.getOrDefault("spaces", "drive").contains("appDataFolder");
        JsonArray files = new JsonArray();
        for (File file : account.listFiles((dir, n) -> n.endsWith(".json"))) {
            JsonObject metadata = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            String parents = String.valueOf(metadata.get("parents"));
            if (appData == parents.contains("\"appDataFolder\"")
                    && (!name.find() || name.group(1).equals(metadata.get("name").getAsString()))
                    && (!parent.find() || parents.contains("\"" + parent.group(1) + "\""))) {
                files.add(metadata);
            }
            name.reset();
            parent.reset();
        }
        // Every match comes back in one response with all stored metadata, with no nextPageToken
        // and the fields parameter ignored, unlike Drive, which pages its results and returns only
        // the requested fields.
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.add("files", files);
        sendJson(exchange, result);
    }

    /** Takes the request's metadata and/or content (multipart: metadata part, then content) into the file. */
    private void write(HttpExchange exchange, File account, JsonObject metadata, boolean upload) throws IOException {
        byte[] body = body(exchange);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] content = null;
        byte[] given = null;
        if (type.startsWith("multipart/")) {
            List<byte[]> parts = parts(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            given = parts.get(0);
            content = parts.get(1);
        } else if (upload) {
            content = body;
        } else if (body.length > 0) {
            given = body;
        }
        if (given != null) {
            for (Map.Entry<String, JsonElement> entry
                    : JsonParser.parseString(new String(given, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                if (!entry.getKey().equals("id")) {
                    metadata.add(entry.getKey(), entry.getValue());
                }
            }
        }
        String id = metadata.get("id").getAsString();
        if (content != null || !new File(account, id).exists()) {
            Files.write(new File(account, id).toPath(), content == null ? new byte[0] : content);
        }
        metadata.addProperty("size", String.valueOf(new File(account, id).length()));
        Files.write(new File(account, id + ".json").toPath(), metadata.toString().getBytes(StandardCharsets.UTF_8));
        sendJson(exchange, metadata);
    }

    private static JsonObject metadata(File account, String id) throws IOException {
        byte[] json = Files.readAllBytes(new File(account, id + ".json").toPath());
        return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** The bodies of the parts of a multipart body. */
    private static List<byte[]> parts(byte[] body, String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) + delimiter.length - 2;
        int end;
        while ((end = indexOf(body, delimiter, start)) >= 0) {
            int contentStart = indexOf(body, headersEnd, start) + headersEnd.length;
            parts.add(Arrays.copyOfRange(body, contentStart, end));
            start = end + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject json = new JsonObject();
        json.add("error", error);
        send(exchange, code, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
