/*
 * Stand-in for the Windows Azure AppFabric Service Bus message buffers and their Access Control
 * Service (a retired cloud service no registry serves): a local HTTP server on the JDK's HttpServer.
 * ACS: POST /{namespace}-sb/WRAPv0.9/ with wrap_name/wrap_password of a known issuer gives a WRAP
 * token. Service Bus, with "Authorization: WRAP access_token=..." of a token of that namespace:
 * PUT /{namespace}/{path} creates a message buffer (policy kept as sent; MaxMessageCount honoured),
 * POST /{namespace}/{path}/messages sends a message, DELETE /{namespace}/{path}/messages/head?timeout=N
 * takes the first message (204 when none came within N seconds), DELETE /{namespace}/{path} removes
 * the buffer. Buffers do not expire.
 */
package com.microsoft.servicebus.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceBusStandIn implements AutoCloseable {

    /** What retrieve gives when no message came in time. */
    private static final byte[] NONE = new byte[0];

    private static final Pattern MAX = Pattern.compile("<MaxMessageCount>(\\d+)</MaxMessageCount>");

    private final HttpServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    /** issuer name to secret. */
    private final Map<String, String> issuers = new HashMap<>();
    /** token to namespace. */
    private final Map<String, String> tokens = new HashMap<>();
    /** "namespace/path" to its messages. */
    private final Map<String, LinkedList<byte[]>> buffers = new HashMap<>();
    private final Map<String, Integer> capacities = new HashMap<>();

    public ServiceBusStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(threads);
        server.createContext("/", this::handle);
        server.start();
    }

    public void addIssuer(String name, String secret) {
        issuers.put(name, secret);
    }

    /** The base address with {0} for the namespace, as the Service Bus address setting takes it. */
    public String getServiceBusAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/{0}/";
    }

    public String getAcsAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/{0}-sb/WRAPv0.9/";
    }

    @Override
    public void close() {
        server.stop(0);
        threads.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("^/|/$", "");
        String query = exchange.getRequestURI().getQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status;
        byte[] reply = new byte[0];
        try {
            if (path.endsWith("-sb/WRAPv0.9")) {
                Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
                String secret = issuers.get(form.get("wrap_name"));
                if (secret == null || !secret.equals(form.get("wrap_password"))) {
                    status = 401;
                } else {
                    String token = "net.windows.servicebus.action=Listen,Send&Issuer=" + form.get("wrap_name") + "&Id=" + UUID.randomUUID();
                    synchronized (this) {
                        tokens.put(token, path.substring(0, path.indexOf("-sb/")));
                    }
                    status = 200;
                    reply = ("wrap_access_token=" + URLEncoder.encode(token, StandardCharsets.UTF_8) + "&wrap_access_token_expires_in=1200")
                            .getBytes(StandardCharsets.UTF_8);
                }
            } else if (!authorized(exchange, path)) {
                status = 401;
            } else if (method.equals("PUT")) {
                synchronized (this) {
                    status = buffers.containsKey(path) ? 200 : 201;
                    buffers.putIfAbsent(path, new LinkedList<>());
                    Matcher max = MAX.matcher(new String(body, StandardCharsets.UTF_8));
                    capacities.put(path, max.find() ? Integer.parseInt(max.group(1)) : 10);
                }
            } else if (method.equals("POST") && path.endsWith("/messages")) {
                status = send(path.substring(0, path.length() - "/messages".length()), body);
            } else if (method.equals("DELETE") && path.endsWith("/messages/head")) {
                int timeout = query == null ? 60 : Integer.parseInt(form(query).getOrDefault("timeout", "60"));
                reply = retrieve(path.substring(0, path.length() - "/messages/head".length()), timeout * 1000L);
                status = reply == null ? 404 : reply == NONE ? 204 : 200;
                if (status != 200) {
                    reply = new byte[0];
                }
            } else if (method.equals("DELETE")) {
                synchronized (this) {
                    status = buffers.remove(path) == null ? 404 : 200;
                    notifyAll();
                }
            } else {
                status = 405;
            }
        } catch (InterruptedException e) {
            status = 503;
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized int send(String buffer, byte[] message) {
        LinkedList<byte[]> messages = buffers.get(buffer);
        if (messages == null) {
            return 404;
        }
        if (messages.size() >= capacities.get(buffer)) {
            return 403;
        }
        messages.add(message);
        notifyAll();
        return 201;
    }

    /** The first message, NONE when none came in time, null when there is no buffer. */
    private synchronized byte[] retrieve(String buffer, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (buffers.containsKey(buffer) && buffers.get(buffer).isEmpty() && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        LinkedList<byte[]> messages = buffers.get(buffer);
        return messages == null ? null : messages.isEmpty() ? NONE : messages.removeFirst();
    }

    private synchronized boolean authorized(HttpExchange exchange, String path) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("WRAP access_token=\"")) {
            return false;
        }
        String namespace = tokens.get(header.substring(19, header.length() - 1));
        return namespace != null && path.startsWith(namespace + "/");
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
