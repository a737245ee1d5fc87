/*
 * Keeps the entity sets a test defines with define() in memory and serves them over HTTP on a free
 * local port: their schema at $metadata, GET queries, POST, PATCH upsert and DELETE by key.
 * handle() checks the Bearer token and routes by the set name before any parenthesis, and requests
 * run one at a time because it is synchronized.
 */
package org.odata.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * Stands in for the Web API (OData v4) of Microsoft Dynamics 365 / Dataverse on 127.0.0.1: the
 * entity sets a test defines are described at $metadata and keep their records in memory. It
 * answers GET (with $select, a single "property eq value" $filter and paging by @odata.nextLink),
 * POST, PATCH (upsert; If-Match: * and If-None-Match: * as Dynamics honours them; 201 when the
 * upsert created the record, 204 when it updated one) and DELETE on entity set/(key) URLs, keys
 * given as the primary key or as alternate key fields (name='value',...). Requests need one of the
 * given access tokens as Bearer; properties unknown to the type or values of the wrong JSON type
 * are refused with 400, as the service does.
 */
public class DynamicsCrmStandIn implements AutoCloseable {

    private static final String ROOT = "/api/data/v9.2/";

    /** An entity set: its entity type, primary key and properties (name to Edm type), and records. */
    public static class EntitySet {
        public final String type;
        public final String key;
        public final Map<String, String> properties = new LinkedHashMap<>();
        public final Map<String, Map<String, JsonValue>> records = new LinkedHashMap<>();

        EntitySet(String type, String key) {
            this.type = type;
            this.key = key;
        }
    }

    public final Map<String, EntitySet> sets = new LinkedHashMap<>();
    /**
     * Pages by two records, where the service pages at 5000 unless a Prefer odata.maxpagesize
     * header asks otherwise; no Prefer header is read here.
     */
    public int pageSize = 2;
    private final Set<String> tokens;
    private final HttpServer server;

    public DynamicsCrmStandIn(Set<String> tokens) throws IOException {
        this.tokens = tokens;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    /** Defines an entity set; properties as "name:Edm.Type", the key property is an Edm.Guid. */
    public EntitySet define(String set, String type, String key, String... properties) {
        EntitySet s = new EntitySet(type, key);
        s.properties.put(key, "Edm.Guid");
        for (String p : properties) {
            s.properties.put(p.substring(0, p.indexOf(':')), p.substring(p.indexOf(':') + 1));
        }
        sets.put(set, s);
        return s;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        try {
            String auth = x.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                error(x, 401, "0x80072560", "The user is not authenticated.");
                return;
            }
            String path = URLDecoder.decode(x.getRequestURI().getRawPath().substring(ROOT.length()), "UTF-8");
            if (path.equals("$metadata")) {
                send(x, 200, "application/xml", metadata());
                return;
            }
            int paren = path.indexOf('(');
            String setName = paren < 0 ? path : path.substring(0, paren);
            EntitySet set = sets.get(setName);
            if (set == null) {
                error(x, 404, "0x80060888", "Resource not found for the segment '" + setName + "'.");
                return;
            }
            String method = x.getRequestMethod();
            if (paren < 0 && method.equals("GET")) {
                query(x, setName, set);
            } else if (paren < 0 && method.equals("POST")) {
                Map<String, JsonValue> body = body(x, set);
                if (body != null) {
                    String id = body.containsKey(set.key) ? ((JsonString) body.get(set.key)).getString() : UUID.randomUUID().toString();
                    body.put(set.key, Json.createValue(id));
                    set.records.put(id, body);
                    created(x, 204, setName, id);
                }
            } else if (paren > 0 && path.endsWith(")")) {
                Map<String, String> key = keySegment(path.substring(paren + 1, path.length() - 1), set);
                String id = find(set, key);
                if (method.equals("DELETE")) {
                    if (id == null) {
                        error(x, 404, "0x80040217", set.type + " With Ids = " + key.values() + " Does Not Exist");
                    } else {
                        set.records.remove(id);
                        send(x, 204, null, null);
                    }
                } else if (method.equals("PATCH")) {
                    patch(x, setName, set, key, id);
                } else {
                    // GET of a single record by key ends here with 405, unlike the service, which
                    // returns that record.
                    error(x, 405, "0x8006088a", "Method not allowed.");
                }
            } else {
                error(x, 405, "0x8006088a", "Method not allowed.");
            }
        } catch (RuntimeException e) {
            error(x, 400, "0x80040203", e.toString());
        }
    }

    private void patch(HttpExchange x, String setName, EntitySet set, Map<String, String> key, String id) throws IOException {
        // Only the value * is tested in If-Match and If-None-Match; records carry no @odata.etag,
        // so an etag value is ignored rather than compared as the service does.
        if (id == null && "*".equals(x.getRequestHeaders().getFirst("If-Match"))) {
            error(x, 404, "0x80040217", set.type + " With Ids = " + key.values() + " Does Not Exist");
            return;
        }
        if (id != null && "*".equals(x.getRequestHeaders().getFirst("If-None-Match"))) {
            error(x, 412, "0x80060882", "A record with matching key values already exists.");
            return;
        }
        Map<String, JsonValue> body = body(x, set);
        if (body == null) {
            return;
        }
        if (id != null) {
            set.records.get(id).putAll(body);
            created(x, 204, setName, id);
            return;
        }
        id = key.containsKey(set.key) ? key.get(set.key) : UUID.randomUUID().toString();
        for (Map.Entry<String, String> k : key.entrySet()) {
            String type = set.properties.get(k.getKey());
            body.put(k.getKey(), type.equals("Edm.String") || type.equals("Edm.Guid") ? Json.createValue(k.getValue())
                    : Json.createValue(new java.math.BigDecimal(k.getValue())));
        }
        body.put(set.key, Json.createValue(id));
        set.records.put(id, body);
        created(x, 201, setName, id);
    }

    private void query(HttpExchange x, String setName, EntitySet set) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        List<Map<String, JsonValue>> matches = new ArrayList<>();
        for (Map<String, JsonValue> r : set.records.values()) {
            if (matches(r, q.get("$filter"), set)) {
                matches.add(r);
            }
        }
        // The skip token is a plain offset into the matches, unlike the service's paging cookie.
        int skip = q.containsKey("$skiptoken") ? Integer.parseInt(q.get("$skiptoken")) : 0;
        javax.json.JsonArrayBuilder value = Json.createArrayBuilder();
        for (int i = skip; i < Math.min(skip + pageSize, matches.size()); i++) {
            JsonObjectBuilder o = Json.createObjectBuilder();
            for (Map.Entry<String, JsonValue> p : matches.get(i).entrySet()) {
                if (!q.containsKey("$select") || p.getKey().equals(set.key)
                        || ("," + q.get("$select") + ",").contains("," + p.getKey() + ",")) {
                    o.add(p.getKey(), p.getValue());
                }
            }
            value.add(o);
        }
        JsonObjectBuilder page = Json.createObjectBuilder().add("@odata.context", getUrl() + "$metadata#" + setName).add("value", value);
        if (skip + pageSize < matches.size()) {
            String rest = raw == null ? "" : raw.replaceAll("&?%24skiptoken=[0-9]+|&?\\$skiptoken=[0-9]+", "");
            page.add("@odata.nextLink", getUrl() + setName + "?" + (rest.isEmpty() ? "" : rest + "&") + "$skiptoken=" + (skip + pageSize));
        }
        send(x, 200, "application/json", page.build().toString());
    }

    private static boolean matches(Map<String, JsonValue> record, String filter, EntitySet set) {
        if (filter == null) {
            return true;
        }
        // Only one eq comparison is understood, unlike the service's full $filter grammar; all
        // text after the first " eq " is compared as the value, so "and" or "or" clauses are not
        // refused.
        String[] f = filter.split(" eq ", 2);
        if (f.length < 2 || !set.properties.containsKey(f[0].trim())) {
            throw new IllegalArgumentException("Could not find a property named '" + f[0].trim() + "' on type '" + set.type + "'.");
        }
        JsonValue v = record.get(f[0].trim());
        String expected = f[1].trim();
        if (expected.startsWith("'")) {
            return v instanceof JsonString && ((JsonString) v).getString().equals(expected.substring(1, expected.length() - 1).replace("''", "'"));
        }
        return v != null && v.toString().equals(expected);
    }

    /** The key values of "(id)" or "(a='x',b=1)". */
    private static Map<String, String> keySegment(String segment, EntitySet set) {
        Map<String, String> key = new LinkedHashMap<>();
        if (segment.indexOf('=') < 0) {
            key.put(set.key, segment);
            return key;
        }
        int i = 0;
        while (i < segment.length()) {
            int eq = segment.indexOf('=', i);
            String name = segment.substring(i, eq).trim();
            int j = eq + 1;
            StringBuilder value = new StringBuilder();
            if (segment.charAt(j) == '\'') {
                for (j++; j < segment.length(); j++) {
                    if (segment.charAt(j) == '\'') {
                        if (j + 1 < segment.length() && segment.charAt(j + 1) == '\'') {
                            j++;
                        } else {
                            j++;
                            break;
                        }
                    }
                    value.append(segment.charAt(j));
                }
            } else {
                for (; j < segment.length() && segment.charAt(j) != ','; j++) {
                    value.append(segment.charAt(j));
                }
            }
            key.put(name, value.toString());
            i = j + 1;
        }
        return key;
    }

    private static String find(EntitySet set, Map<String, String> key) {
        for (Map.Entry<String, Map<String, JsonValue>> r : set.records.entrySet()) {
            boolean all = true;
            for (Map.Entry<String, String> k : key.entrySet()) {
                JsonValue v = r.getValue().get(k.getKey());
                all &= v != null && (v instanceof JsonString ? ((JsonString) v).getString() : v.toString()).equals(k.getValue());
            }
            if (all) {
                return r.getKey();
            }
        }
        return null;
    }

    /** The request body, checked against the type; null when refused (the answer is sent). */
    private Map<String, JsonValue> body(HttpExchange x, EntitySet set) throws IOException {
        JsonObject o;
        try (JsonReader reader = Json.createReader(new StringReader(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))) {
            o = reader.readObject();
        }
        Map<String, JsonValue> body = new LinkedHashMap<>();
        for (Map.Entry<String, JsonValue> p : o.entrySet()) {
            String type = set.properties.get(p.getKey());
            if (type == null) {
                error(x, 400, "0x80060888", "The property '" + p.getKey() + "' does not exist on type 'Microsoft.Dynamics.CRM." + set.type + "'.");
                return null;
            }
            JsonValue.ValueType t = p.getValue().getValueType();
            // Only the JSON kind is checked, so a fraction for an Edm.Int property is stored,
            // which the service refuses.
            boolean ok = t == JsonValue.ValueType.NULL || (type.equals("Edm.Boolean") ? t == JsonValue.ValueType.TRUE || t == JsonValue.ValueType.FALSE
                    : type.startsWith("Edm.Int") || type.equals("Edm.Decimal") || type.equals("Edm.Double") ? t == JsonValue.ValueType.NUMBER
                    : t == JsonValue.ValueType.STRING);
            if (!ok) {
                error(x, 400, "0x80048d19", "Cannot convert the literal '" + p.getValue() + "' to the expected type '" + type + "'.");
                return null;
            }
            body.put(p.getKey(), p.getValue());
        }
        return body;
    }

    /**
     * Declares only entity types, keys, properties and sets, without the service's navigation
     * properties, actions and other schema elements.
     */
    private String metadata() {
        StringBuilder types = new StringBuilder();
        StringBuilder container = new StringBuilder();
        for (Map.Entry<String, EntitySet> s : sets.entrySet()) {
            EntitySet set = s.getValue();
            types.append("<EntityType Name=\"").append(set.type).append("\"><Key><PropertyRef Name=\"").append(set.key).append("\"/></Key>");
            for (Map.Entry<String, String> p : set.properties.entrySet()) {
                types.append("<Property Name=\"").append(p.getKey()).append("\" Type=\"").append(p.getValue()).append("\"/>");
            }
            types.append("</EntityType>");
            container.append("<EntitySet Name=\"").append(s.getKey()).append("\" EntityType=\"Microsoft.Dynamics.CRM.").append(set.type).append("\"/>");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><edmx:Edmx Version=\"4.0\" xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\">"
                + "<edmx:DataServices><Schema Namespace=\"Microsoft.Dynamics.CRM\" Alias=\"mscrm\" xmlns=\"http://docs.oasis-open.org/odata/ns/edm\">"
                + types + "<EntityContainer Name=\"System\">" + container + "</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>";
    }

    private void created(HttpExchange x, int status, String setName, String id) throws IOException {
        x.getResponseHeaders().set("OData-EntityId", getUrl() + setName + "(" + id + ")");
        send(x, status, null, null);
    }

    private static void error(HttpExchange x, int status, String code, String message) throws IOException {
        send(x, status, "application/json", Json.createObjectBuilder()
                .add("error", Json.createObjectBuilder().add("code", code).add("message", message)).build().toString());
    }

    private static void send(HttpExchange x, int status, String type, String body) throws IOException {
        byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        }
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            x.getResponseBody().write(b);
        }
        x.close();
    }
}
