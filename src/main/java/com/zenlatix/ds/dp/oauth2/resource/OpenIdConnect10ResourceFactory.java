package com.zenlatix.ds.dp.oauth2.resource;

import com.zenlatix.ds.dp.share.adapter.auth.AuthModule;

import java.io.InputStream;
import java.net.URL;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

/**
 * The OpenID Connect 1.0 authorization resource: as OAuth 2.0, with the token endpoint read from
 * the issuer's discovery document (ISSUER/.well-known/openid-configuration).
 */
public class OpenIdConnect10ResourceFactory extends OAuth20ResourceFactory {

    static final String KEY_ISSUER = "ISSUER"; //$NON-NLS-1$

    public String getResourceName() {
        return AuthModule.ResourceType.OPENID_CONNECT_1_0.getResourceName();
    }

    protected String getEndpointKey() {
        return KEY_ISSUER;
    }

    protected String getTokenEndpoint(String issuer) throws Exception {
        String url = (issuer.endsWith("/") ? issuer : issuer + "/") + ".well-known/openid-configuration"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        try (InputStream in = new URL(url).openStream(); JsonReader reader = Json.createReader(in)) {
            JsonObject config = reader.readObject();
            return config.getString("token_endpoint"); //$NON-NLS-1$
        }
    }
}
