/*
 * Stand-in for a Dr.Sum reporting server (Report Server, a proprietary web application no registry
 * serves): an HTTP server on 127.0.0.1 (JDK HttpServer) under a context name. It logs users on
 * (POST Lon.dsw: MODE=LOGON, D1060 user, D1002 password; a redirect with a session cookie) and
 * answers logged-on sessions with the reports it keeps: their output as CSV in MS932 (Rpt.dsw,
 * D1001 the Base64 definition name, rows filtered by the condition parameters sent, D1005 a
 * drill-through), their condition lists (Cnd.dsw: name,parameter) and drill-through lists
 * (Drl.dsw: title,id). Anything else, or a request without a session, gets an HTML error page.
 */
package com.drsum.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ReportingServerStandIn {

    private static final Charset MS932 = Charset.forName("MS932");

    /** A report: header, rows, conditions (name to parameter, parameter to column) and drill-throughs. */
    public static class Report {
        public final String[] header;
        public final List<String[]> rows = new ArrayList<>();
        public final Map<String, String> conditions = new LinkedHashMap<>();
        public final Map<String, Integer> parameterColumns = new LinkedHashMap<>();
        public final Map<String, String> drillthroughTitles = new LinkedHashMap<>();
        public final Map<String, Report> drillthroughs = new LinkedHashMap<>();

        public Report(String... header) {
            this.header = header;
        }

        public Report row(String... values) {
            rows.add(values);
            return this;
        }

        /** A condition on the column, sent as the parameter. */
        public Report condition(String name, String parameter, int column) {
            conditions.put(name, parameter);
            parameterColumns.put(parameter, column);
            return this;
        }
    }

    public final Map<String, String> users = new ConcurrentHashMap<>();
    public final Map<String, Report> reports = new ConcurrentHashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final String context;
    private final HttpServer server;

    public ReportingServerStandIn(String context) throws Exception {
        this.context = context;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/" + context + "/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        try {
            String page = exchange.getRequestURI().getPath().substring(context.length() + 2);
            Map<String, List<String>> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            if ("Lon.dsw".equals(page)) {
                parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), params);
                String user = first(params, "D1060");
                if ("LOGON".equals(first(params, "MODE")) && user != null && first(params, "D1002") != null
                        && first(params, "D1002").equals(users.get(user))) {
                    String session = UUID.randomUUID().toString();
                    sessions.add(session);
                    exchange.getResponseHeaders().add("Set-Cookie", "DSSESSION=" + session + "; Path=/");
                    exchange.getResponseHeaders().add("Location", "/" + context + "/Top.dsw");
                    send(exchange, 302, "");
                } else {
                    error(exchange, "logon failed");
                }
                return;
            }
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie == null || !sessions.contains(cookie.replaceAll(".*DSSESSION=([^;]*).*", "$1"))) {
                error(exchange, "not logged on");
                return;
            }
            Report report = first(params, "D1001") == null ? null
                    : reports.get(new String(Base64.getDecoder().decode(first(params, "D1001")), MS932));
            if ("Top.dsw".equals(page)) {
                send(exchange, 200, "menu");
            } else if (report == null) {
                error(exchange, "no such report");
            } else if ("Cnd.dsw".equals(page)) {
                send(exchange, 200, lines(report.conditions));
            } else if ("Drl.dsw".equals(page)) {
                send(exchange, 200, lines(report.drillthroughTitles));
            } else if ("Rpt.dsw".equals(page)) {
                String drill = first(params, "D1005");
                send(exchange, 200, output(drill == null ? report : report.drillthroughs.get(drill), params));
            } else {
                error(exchange, "no page " + page);
            }
        } catch (Exception e) {
            error(exchange, e.toString());
        }
    }

    private static String output(Report report, Map<String, List<String>> params) {
        StringBuilder csv = new StringBuilder(String.join(",", report.header)).append("\r\n");
        for (String[] row : report.rows) {
            boolean match = true;
            for (Map.Entry<String, Integer> p : report.parameterColumns.entrySet()) {
                List<String> values = new ArrayList<>(params.getOrDefault(p.getKey(), new ArrayList<>()));
                values.removeIf(String::isEmpty);
                match &= values.isEmpty() || values.contains(row[p.getValue()]);
            }
            if (match) {
                csv.append(String.join(",", row)).append("\r\n");
            }
        }
        return csv.toString();
    }

    private static String lines(Map<String, String> pairs) {
        StringBuilder s = new StringBuilder();
        pairs.forEach((k, v) -> s.append(k).append(',').append(v).append("\r\n"));
        return s.toString();
    }

    private static void parse(String query, Map<String, List<String>> params) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.computeIfAbsent(pair.substring(0, i), k -> new ArrayList<>())
                        .add(URLDecoder.decode(pair.substring(i + 1), "MS932"));
            }
        }
    }

    private static String first(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null ? null : values.get(0);
    }

    private static void error(HttpExchange exchange, String message) throws java.io.IOException {
        send(exchange, 200, "<!DOCTYPE html><html><body>" + message + "</body></html>");
    }

    private static void send(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(MS932);
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=Windows-31J");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
