/*
 * Runs an HTTP server on a free loopback port whose synchronized handler serves discovery, token
 * and protected-API requests. Tests fill clients with ids and secrets and can read or change the
 * token sets and tokenRequests. Every token is numbered from one counter: a first
 * client_credentials grant yields at-1, while a first refresh grant yields rt-1 and then at-2.
 */
package org.oauth.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for an OAuth 2.0 / OpenID Connect authorization server (such as Microsoft Entra ID's) on
 * 127.0.0.1: /token answers the refresh_token and client_credentials grants of the registered
 * clients (a new access token each time, refresh tokens rotated), /.well-known/openid-configuration
 * names the token endpoint, and /api stands for a protected service that accepts only the access
 * tokens issued and not revoked.
 */
public class TokenEndpointStandIn implements AutoCloseable {

    public final Map<String, String> clients = new HashMap<>();
    public final Set<String> refreshTokens = new HashSet<>();
    public final Set<String> accessTokens = new HashSet<>();
    public int tokenRequests;
    private final HttpServer server;
    private int next;

    public TokenEndpointStandIn() throws IOException {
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

    private synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        if (path.equals("/.well-known/openid-configuration")) {
            send(x, 200, "{\"issuer\":\"" + getUrl() + "\",\"token_endpoint\":\"" + getUrl() + "token\"}");
        } else if (path.equals("/api")) {
            String auth = x.getRequestHeaders().getFirst("Authorization");
            boolean ok = auth != null && auth.startsWith("Bearer ") && accessTokens.contains(auth.substring(7));
            send(x, ok ? 200 : 401, ok ? "{\"value\":\"hello\"}" : "{\"error\":\"invalid_token\"}");
        } else if (path.equals("/token") && x.getRequestMethod().equals("POST")) {
            tokenRequests++;
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int i = pair.indexOf('=');
                form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
            String secret = clients.get(form.get("client_id"));
            if (secret == null || !secret.equals(form.get("client_secret"))) {
                send(x, 401, "{\"error\":\"invalid_client\",\"error_description\":\"unknown client or wrong secret\"}");
                return;
            }
            String grant = form.get("grant_type");
            String refresh = null;
            if ("refresh_token".equals(grant)) {
                // Any registered client may redeem any listed refresh token here, whereas a real
                // authorization server accepts a refresh token only from the client it was issued
                // to.
                if (!refreshTokens.remove(form.get("refresh_token"))) {
                    send(x, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"refresh token not valid\"}");
                    return;
                }
                refresh = "rt-" + (++next);
                refreshTokens.add(refresh);
            } else if (!"client_credentials".equals(grant)) {
                send(x, 400, "{\"error\":\"unsupported_grant_type\"}");
                return;
            }
            String access = "at-" + (++next);
            accessTokens.add(access);
            // expires_in announces 3600 seconds, but unlike a real server nothing here ever
            // expires an access token; /api keeps accepting it until it is removed from
            // accessTokens.
            send(x, 200, "{\"token_type\":\"Bearer\",\"access_token\":\"" + access + "\",\"expires_in\":3600"
                    + (refresh == null ? "" : ",\"refresh_token\":\"" + refresh + "\"") + "}");
        } else {
            send(x, 404, "{\"error\":\"not_found\"}");
        }
    }

    private static void send(HttpExchange x, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(status, b.length);
        x.getResponseBody().write(b);
        x.close();
    }
}
