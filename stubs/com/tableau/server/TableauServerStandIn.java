/*
 * Stand-in for Tableau Server's REST API (a vendor cloud/server service no registry serves): a local
 * HTTP server on the JDK's HttpServer that keeps projects, data sources, users, groups and
 * data-source permissions in memory and answers the XML calls the Tableau adapter makes (sign in and
 * out, list, publish, delete, permissions). One site; the token of the last sign-in is accepted.
 */
package com.tableau.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableauServerStandIn implements AutoCloseable {

    public static final String SITE_ID = "site-1";

    private final HttpServer server;
    private final String user;
    private final String password;
    private String token;
    /** id to {name, parent id}. */
    public final Map<String, String[]> projects = new LinkedHashMap<>();
    /** id to {name, project id, published content}. */
    public final Map<String, String[]> datasources = new LinkedHashMap<>();
    public final Map<String, String> users = new LinkedHashMap<>();
    public final Map<String, String> groups = new LinkedHashMap<>();
    /** data source id to entries "users|groups/id/Capability/Mode". */
    public final Map<String, Set<String>> permissions = new LinkedHashMap<>();

    public TableauServerStandIn(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/api/[0-9.]+", "");
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            if (path.equals("/auth/signin")) {
                if (!user.equals(attr(body, "credentials", "name")) || !password.equals(attr(body, "credentials", "password"))) {
                    error(ex, 401, "401001", "Signin Error");
                    return;
                }
                // Each sign-in replaces the single accepted token, so a token from an earlier
                // sign-in stops working here; Tableau Server keeps every session token valid until
                // it is signed out or expires.
                token = UUID.randomUUID().toString();
                // The credentials reply carries only the token and the site, without the user
                // element that Tableau Server also returns.
                reply(ex, 200, "<credentials token=\"" + token + "\"><site id=\"" + SITE_ID + "\" contentUrl=\"\"/></credentials>");
                return;
            }
            if (token == null || !token.equals(ex.getRequestHeaders().getFirst("X-Tableau-Auth"))) {
                error(ex, 401, "401002", "Unauthorized Access");
                return;
            }
            if (path.equals("/auth/signout")) {
                token = null;
                reply(ex, 204, null);
                return;
            }
            String p = path.replaceFirst("^/sites/" + SITE_ID, "");
            StringBuilder xml = new StringBuilder();
            Matcher m;
            // List calls return every item in one reply and ignore page parameters; Tableau Server
            // pages its lists and adds a pagination element with the page number, page size and
            // total available.
            if (method.equals("GET") && p.equals("/projects")) {
                xml.append("<projects>");
                projects.forEach((id, v) -> xml.append("<project id=\"").append(id).append("\" name=\"").append(v[0])
                        .append(v[1] == null ? "" : "\" parentProjectId=\"" + v[1]).append("\"/>"));
                reply(ex, 200, xml.append("</projects>").toString());
            } else if (method.equals("GET") && p.equals("/datasources")) {
                xml.append("<datasources>");
                datasources.forEach((id, v) -> xml.append("<datasource id=\"").append(id).append("\" name=\"").append(v[0])
                        .append("\"><project id=\"").append(v[1]).append("\"/></datasource>"));
                reply(ex, 200, xml.append("</datasources>").toString());
            } else if (method.equals("GET") && (p.equals("/users") || p.equals("/groups"))) {
                String tag = p.substring(1, p.length() - 1);
                xml.append("<").append(tag).append("s>");
                (tag.equals("user") ? users : groups).forEach((id, name) -> xml.append("<").append(tag).append(" id=\"")
                        .append(id).append("\" name=\"").append(name).append("\"/>"));
                reply(ex, 200, xml.append("</").append(tag).append("s>").toString());
            } else if (method.equals("POST") && p.equals("/datasources")) {
                String name = attr(body, "datasource", "name");
                String project = attr(body, "project", "id");
                boolean overwrite = String.valueOf(ex.getRequestURI().getQuery()).contains("overwrite=true");
                String existing = datasources.entrySet().stream().filter(e -> e.getValue()[0].equals(name)
                        && e.getValue()[1].equals(project)).map(Map.Entry::getKey).findFirst().orElse(null);
                if (existing != null && !overwrite) {
                    error(ex, 409, "409004", "Resource Conflict");
                    return;
                }
                String content = body.substring(body.indexOf("\r\n\r\n", body.indexOf("tableau_datasource")) + 4,
                        body.lastIndexOf("\r\n--"));
                String id = existing != null ? existing : UUID.randomUUID().toString();
                datasources.put(id, new String[] { name, project, content });
                reply(ex, 201, "<datasource id=\"" + id + "\" name=\"" + name + "\"/>");
            } else if ((m = Pattern.compile("/datasources/([^/]+)(/permissions(/.*)?)?").matcher(p)).matches()) {
                String id = m.group(1);
                if (!datasources.containsKey(id)) {
                    error(ex, 404, "404011", "Resource Not Found");
                } else if (m.group(2) == null && method.equals("DELETE")) {
                    datasources.remove(id);
                    permissions.remove(id);
                    reply(ex, 204, null);
                } else if (m.group(2) != null && method.equals("PUT")) {
                    Matcher g = Pattern.compile("<(user|group) id=\"([^\"]+)\"/><capabilities>(.*?)</capabilities>").matcher(body);
                    while (g.find()) {
                        Matcher c = Pattern.compile("name=\"([^\"]+)\" mode=\"([^\"]+)\"").matcher(g.group(3));
                        while (c.find()) {
                            permissions.computeIfAbsent(id, k -> new LinkedHashSet<>())
                                    .add(g.group(1) + "s/" + g.group(2) + "/" + c.group(1) + "/" + c.group(2));
                        }
                    }
                    reply(ex, 200, "<permissions/>");
                } else if (m.group(2) != null && method.equals("GET")) {
                    xml.append("<permissions><datasource id=\"").append(id).append("\"/>");
                    for (String e : permissions.getOrDefault(id, new LinkedHashSet<>())) {
                        String[] s = e.split("/");
                        xml.append("<granteeCapabilities><").append(s[0], 0, s[0].length() - 1).append(" id=\"").append(s[1])
                                .append("\"/><capabilities><capability name=\"").append(s[2]).append("\" mode=\"")
                                .append(s[3]).append("\"/></capabilities></granteeCapabilities>");
                    }
                    reply(ex, 200, xml.append("</permissions>").toString());
                } else if (m.group(3) != null && method.equals("DELETE")) {
                    if (!permissions.getOrDefault(id, new LinkedHashSet<>()).remove(m.group(3).substring(1))) {
                        error(ex, 404, "404014", "Permission Not Found");
                        return;
                    }
                    reply(ex, 204, null);
                } else {
                    error(ex, 405, "405000", "Method Not Allowed");
                }
            } else {
                error(ex, 404, "404000", "Resource Not Found");
            }
        } catch (RuntimeException e) {
            error(ex, 500, "500000", String.valueOf(e));
        }
    }

    private static String attr(String xml, String tag, String name) {
        Matcher m = Pattern.compile("<" + tag + "\\b[^>]*\\b" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static void error(HttpExchange ex, int status, String code, String summary) throws IOException {
        reply(ex, status, "<error code=\"" + code + "\"><summary>" + summary + "</summary><detail>" + summary + "</detail></error>");
    }

    private static void reply(HttpExchange ex, int status, String payload) throws IOException {
        byte[] bytes = payload == null ? new byte[0]
                : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tsResponse>" + payload + "</tsResponse>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
