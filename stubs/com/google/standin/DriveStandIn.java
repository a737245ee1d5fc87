/*
 * One in-memory model of drives, files and spreadsheets is served to two sides. Test code fills
 * and reads the public maps, directly or through add and addSpreadsheet. Every HTTP request goes
 * through handle, which checks the bearer token, applies any method override and gzip body, and
 * then routes by path to the Sheets, drive list, file list, create, upload, download or delete
 * branch. handle and the add methods lock the same monitor, so requests run one at a time against
 * that shared state.
 */
package com.google.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the Google Drive API v3 service (www.googleapis.com/drive/v3 and its upload path)
 * on 127.0.0.1: keeps shared drives, folders and files in memory and answers the drive list, file
 * list by parent, folder create, multipart upload and update, media download and delete requests
 * that carry the given bearer token. My Drive's root folder is "root". Also stands in for the
 * Google Sheets API v4 (sheets.googleapis.com/v4) on the same port: spreadsheet metadata, values
 * get, update, append and clear of the spreadsheets added with addSpreadsheet.
 */
public class DriveStandIn implements AutoCloseable {

    /** A file or folder: id, name, mime type, parent id, content. */
    public static class Entry {
        public String id, name, mimeType, parent;
        public byte[] content;
    }

    public final Map<String, String> drives = new LinkedHashMap<>();
    public final Map<String, Entry> files = new LinkedHashMap<>();
    /** Spreadsheet id to its sheets, each a title with rows of cell texts. */
    public final Map<String, Map<String, List<List<String>>>> spreadsheets = new LinkedHashMap<>();
    private final HttpServer server;
    private final String token;
    private final Gson gson = new Gson();
    private int next;

    public DriveStandIn(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void close() {
        server.stop(0);
    }

    public synchronized Entry add(String name, String parent, String content) {
        Entry e = new Entry();
        e.id = "f" + (++next);
        e.name = name;
        e.parent = parent;
        e.mimeType = content == null ? "application/vnd.google-apps.folder" : "application/octet-stream";
        e.content = content == null ? null : content.getBytes(StandardCharsets.UTF_8);
        files.put(e.id, e);
        return e;
    }

    public synchronized Entry addSpreadsheet(String name, String parent, String... sheetTitles) {
        Entry e = add(name, parent, null);
        e.mimeType = "application/vnd.google-apps.spreadsheet";
        Map<String, List<List<String>>> sheets = new LinkedHashMap<>();
        for (String title : sheetTitles) {
            sheets.put(title, new ArrayList<>());
        }
        spreadsheets.put(e.id, sheets);
        return e;
    }

    /** The path of an entry below its drive's root, e.g. /a/b.txt. */
    public synchronized String path(Entry e) {
        Entry p = files.get(e.parent);
        return (p == null ? "" : path(p)) + "/" + e.name;
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        try {
            if (!("Bearer " + token).equals(x.getRequestHeaders().getFirst("Authorization"))) {
                send(x, 401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
                return;
            }
            String path = x.getRequestURI().getPath();
            String query = x.getRequestURI().getRawQuery() == null ? "" : java.net.URLDecoder.decode(x.getRequestURI().getRawQuery(), "UTF-8");
            String method = x.getRequestHeaders().containsKey("X-HTTP-Method-Override") ? x.getRequestHeaders().getFirst("X-HTTP-Method-Override") : x.getRequestMethod();
            byte[] body = "gzip".equals(x.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new java.util.zip.GZIPInputStream(x.getRequestBody()).readAllBytes() : x.getRequestBody().readAllBytes();
            Matcher id = Pattern.compile(".*/files/([^/]+)$").matcher(path);
            if (path.startsWith("/v4/spreadsheets/")) {
                sheets(x, path.substring(17), method, body);
            } else if (path.endsWith("/drives") && method.equals("GET")) {
                List<Object> list = new ArrayList<>();
                drives.forEach((k, v) -> list.add(Map.of("id", k, "name", v)));
                send(x, 200, gson.toJson(Map.of("drives", list)));
            } else if (path.endsWith("/files") && method.equals("GET")) {
                // Only the parent is taken from the q query. Any other terms Drive would apply,
                // such as name or trashed conditions, are ignored, so every child of that folder
                // is listed.
                Matcher m = Pattern.compile("'([^']+)' in parents").matcher(query);
                String parent = m.find() ? m.group(1) : null;
                List<Object> list = new ArrayList<>();
                files.values().stream().filter(e -> e.parent.equals(parent)).forEach(e -> list.add(json(e)));
                send(x, 200, gson.toJson(Map.of("files", list)));
            } else if (path.endsWith("/files") && method.equals("POST") && !query.contains("uploadType")) {
                JsonObject meta = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                Entry e = add(meta.get("name").getAsString(), meta.getAsJsonArray("parents").get(0).getAsString(), null);
                e.mimeType = meta.get("mimeType").getAsString();
                send(x, 200, gson.toJson(json(e)));
            } else if (query.contains("uploadType=multipart")) {
                String type = x.getRequestHeaders().getFirst("Content-Type");
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                String[] parts = new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary));
                JsonObject meta = gson.fromJson(partBody(parts[1]), JsonObject.class);
                byte[] content = partBody(parts[2]).getBytes(StandardCharsets.ISO_8859_1);
                Entry e = id.matches() ? files.get(id.group(1)) : add(meta.get("name").getAsString(), meta.getAsJsonArray("parents").get(0).getAsString(), "");
                if (e == null) {
                    send(x, 404, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}");
                    return;
                }
                e.content = content;
                if (meta.has("mimeType")) {
                    e.mimeType = meta.get("mimeType").getAsString();
                }
                send(x, 200, gson.toJson(json(e)));
            } else if (id.matches() && files.containsKey(id.group(1)) && method.equals("GET") && query.contains("alt=media")) {
                x.sendResponseHeaders(200, files.get(id.group(1)).content.length);
                x.getResponseBody().write(files.get(id.group(1)).content);
                x.close();
            } else if (id.matches() && files.containsKey(id.group(1)) && method.equals("DELETE")) {
                remove(id.group(1));
                x.sendResponseHeaders(204, -1);
                x.close();
            } else {
                send(x, 404, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}");
            }
        } catch (RuntimeException e) {
            send(x, 400, "{\"error\":{\"code\":400,\"message\":\"" + e + "\"}}");
        }
    }

    private void sheets(HttpExchange x, String path, String method, byte[] body) throws IOException {
        int slash = path.indexOf('/');
        Map<String, List<List<String>>> book = spreadsheets.get(slash < 0 ? path : path.substring(0, slash));
        if (book == null) {
            send(x, 404, "{\"error\":{\"code\":404,\"message\":\"Requested entity was not found.\"}}");
            return;
        }
        if (slash < 0) {
            List<Object> list = new ArrayList<>();
            book.keySet().forEach(t -> list.add(Map.of("properties", Map.of("title", t))));
            send(x, 200, gson.toJson(Map.of("sheets", list)));
            return;
        }
        // values/'Title'!A1[:append|:clear]
        Matcher m = Pattern.compile("values/'([^']*)'(?:!([A-Z]*)([0-9]+)(:[0-9]+)?)?(?::(append|clear))?").matcher(path.substring(slash + 1));
        if (!m.matches() || !book.containsKey(m.group(1))) {
            send(x, 400, "{\"error\":{\"code\":400,\"message\":\"Unable to parse range\"}}");
            return;
        }
        List<List<String>> rows = book.get(m.group(1));
        int col = 0;
        for (char ch : (m.group(2) == null || m.group(2).isEmpty() ? "A" : m.group(2)).toCharArray()) {
            col = col * 26 + ch - 'A' + 1;
        }
        int row = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
        // A clear wipes the whole sheet, whatever range was named, where Sheets would clear only
        // that range.
        if ("clear".equals(m.group(5))) {
            rows.clear();
        } else if (method.equals("GET") && m.group(4) != null) {
            // One row from a cell on: 'Title'!C3:3
            List<String> cells = row <= rows.size() ? rows.get(row - 1) : new ArrayList<>();
            List<Object> one = new ArrayList<>(cells.subList(Math.min(col - 1, cells.size()), cells.size()));
            send(x, 200, gson.toJson(Map.of("range", m.group(1), "values", List.of(one))));
            return;
        } else if (method.equals("GET")) {
            send(x, 200, gson.toJson(Map.of("range", m.group(1), "values", rows)));
            return;
        } else {
            JsonObject in = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            int r = "append".equals(m.group(5)) ? Math.max(rows.size() + 1, row) : row;
            for (com.google.gson.JsonElement line : in.getAsJsonArray("values")) {
                while (rows.size() < r) {
                    rows.add(new ArrayList<>());
                }
                List<String> cells = rows.get(r - 1);
                int c = col;
                for (com.google.gson.JsonElement v : line.getAsJsonArray()) {
                    while (cells.size() < c) {
                        cells.add("");
                    }
                    cells.set(c - 1, v.getAsString());
                    c++;
                }
                r++;
            }
        }
        send(x, 200, "{}");
    }

    private void remove(String id) {
        files.remove(id);
        new ArrayList<>(files.values()).stream().filter(e -> e.parent.equals(id)).forEach(e -> remove(e.id));
    }

    private static String partBody(String part) {
        String b = part.substring(part.indexOf("\r\n\r\n") + 4);
        return b.endsWith("\r\n") ? b.substring(0, b.length() - 2) : b;
    }

    private Map<String, Object> json(Entry e) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", e.id);
        m.put("name", e.name);
        m.put("mimeType", e.mimeType);
        // Every entry reports the same fixed modification time, unlike Drive, which reports when
        // the file last changed.
        m.put("modifiedTime", "2026-01-02T03:04:05.000Z");
        if (e.content != null) {
            m.put("size", String.valueOf(e.content.length));
            try {
                StringBuilder sb = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(e.content)) {
                    sb.append(String.format("%02x", b));
                }
                m.put("md5Checksum", sb.toString());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
        return m;
    }

    private static void send(HttpExchange x, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        x.sendResponseHeaders(status, b.length);
        x.getResponseBody().write(b);
        x.close();
    }
}
