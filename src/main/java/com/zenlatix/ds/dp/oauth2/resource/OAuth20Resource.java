package com.zenlatix.ds.dp.oauth2.resource;

import com.zenlatix.ds.dp.oauth2.common.OAuth2ProblemException;
import com.zenlatix.ds.dp.share.adapter.auth.AccessToken;
import com.zenlatix.ds.dp.share.adapter.auth.AuthResource;
import com.zenlatix.ds.dp.share.adapter.auth.AuthorizedBlock;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

/**
 * An OAuth 2.0 client: gets an access token from the token endpoint (refresh token grant, or client
 * credentials grant without one), keeps it until it expires, and gets a new one when a block
 * answers 401 Unauthorized with it.
 */
public class OAuth20Resource implements AuthResource {

    static final int UNAUTHORIZED = HttpURLConnection.HTTP_UNAUTHORIZED;

    private final String tokenEndpoint;
    private final String clientId;
    private final String clientSecret;
    private final String scope;
    private String refreshToken;
    private Token token;
    private long expiresAt;

    public OAuth20Resource(String tokenEndpoint, String clientId, String clientSecret, String scope, String refreshToken) {
        this.tokenEndpoint = tokenEndpoint;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.scope = scope;
        this.refreshToken = refreshToken;
    }

    public void setup() {
    }

    public void cleanup() {
    }

    public void destroy() {
        token = null;
    }

    public PreparedResource prepare(String authorizerName, OperationContext opCon) {
        return new PreparedResource() {
            public <T> T execute(AuthorizedBlock<T> authorizedBlock) throws Exception {
                AuthorizedBlock.Result<T> result = authorizedBlock.execute(getToken(false));
                if (result.getStatusCode() == UNAUTHORIZED) {
                    // The token was revoked or expired early: once more with a new one.
                    result = authorizedBlock.execute(getToken(true));
                }
                if (result.getStatusCode() == UNAUTHORIZED) {
                    throw new OAuth2ProblemException(new IOException(Messages.getString("OAuth20Resource.Unauthorized", authorizerName)));
                }
                return result.getResult();
            }
        };
    }

    synchronized AccessToken getToken(boolean renew) throws Exception {
        if (token != null && !renew && System.currentTimeMillis() < expiresAt) {
            return token;
        }
        StringBuilder form = new StringBuilder();
        if (refreshToken != null) {
            append(form, "grant_type", "refresh_token").append(form, "refresh_token", refreshToken); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else {
            append(form, "grant_type", "client_credentials"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        append(form, "client_id", clientId); //$NON-NLS-1$
        if (clientSecret != null) {
            append(form, "client_secret", clientSecret); //$NON-NLS-1$
        }
        if (!scope.isEmpty()) {
            append(form, "scope", scope); //$NON-NLS-1$
        }
        JsonObject response = post(form.toString());
        if (response.containsKey("error")) { //$NON-NLS-1$
            throw new OAuth2ProblemException(new IOException(Messages.getString("OAuth20Resource.TokenError",
                    response.getString("error"), response.getString("error_description", ""))));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        token = new Token(response.getString("token_type", "Bearer"), response.getString("access_token")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // A token without a lifetime is kept until a block refuses it.
        expiresAt = response.containsKey("expires_in") //$NON-NLS-1$
                ? System.currentTimeMillis() + response.getJsonNumber("expires_in").longValue() * 1000 : Long.MAX_VALUE; //$NON-NLS-1$
        // The server may rotate the refresh token.
        refreshToken = response.getString("refresh_token", refreshToken); //$NON-NLS-1$
        return token;
    }

    private JsonObject post(String form) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(tokenEndpoint).openConnection();
        con.setRequestMethod("POST"); //$NON-NLS-1$
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); //$NON-NLS-1$ //$NON-NLS-2$
        con.setRequestProperty("Accept", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
        try (OutputStream out = con.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Errors of the token endpoint come as JSON with a 400 or 401 status.
        try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
             JsonReader reader = Json.createReader(in)) {
            return reader.readObject();
        } finally {
            con.disconnect();
        }
    }

    private OAuth20Resource append(StringBuilder form, String name, String value) throws IOException {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(name).append('=').append(URLEncoder.encode(value, "UTF-8")); //$NON-NLS-1$
        return this;
    }

    private static class Token implements AccessToken {
        private final String tokenType;
        private final String accessToken;

        Token(String tokenType, String accessToken) {
            this.tokenType = tokenType;
            this.accessToken = accessToken;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String toCredentials() {
            // "bearer" as some servers spell it is sent as the scheme name Bearer.
            return ("bearer".equalsIgnoreCase(tokenType) ? "Bearer" : tokenType) + ' ' + accessToken; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
