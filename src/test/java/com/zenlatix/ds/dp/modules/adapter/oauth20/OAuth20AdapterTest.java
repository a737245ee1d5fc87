package com.zenlatix.ds.dp.modules.adapter.oauth20;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.oauth2.common.OAuth2ProblemException;
import com.zenlatix.ds.dp.share.adapter.auth.AuthModule;
import com.zenlatix.ds.dp.share.adapter.auth.AuthResource;
import com.zenlatix.ds.dp.share.adapter.auth.AuthResources;
import com.zenlatix.ds.dp.share.adapter.auth.AuthorizedBlock;
import com.zenlatix.ds.dp.share.adapter.auth.AuthorizedBlocks;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.oauth.standin.TokenEndpointStandIn;

/** The OAuth 2.0 / OpenID Connect resources of auth_oauth20_adapter against the token endpoint stand-in. */
class OAuth20AdapterTest {

    @TempDir
    File root;

    private TokenEndpointStandIn server;
    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;

    @BeforeEach
    void setUp() throws Exception {
        server = new TokenEndpointStandIn();
        server.clients.put("app", "s3cret");
        server.refreshTokens.add("rt-0");
        support = new AdapterTestSupport(root);
        mgr = support.register(AuthModule.getModuleName(), new OAuth20AdapterModuleComponent().getResourceFactories());
    }

    @AfterEach
    void tearDown() {
        server.close();
    }

    private AuthResource.PreparedResource prepared(String resource, String... settings) throws Exception {
        ResourceComponent component = support.resource(mgr, resource, settings);
        component.setup(support.connection(Collections.emptyMap()));
        OperationContext context = (OperationContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { OperationContext.class }, (p, m, a) -> m.getName().equals("getResource") ? component.getResource() : null);
        return AuthResources.getPreparedResource("auth", context);
    }

    /** Calls the protected service with the token. */
    private final AuthorizedBlock<String> call = token -> {
        HttpURLConnection con = (HttpURLConnection) new URL(server.getUrl() + "api").openConnection();
        con.setRequestProperty("Authorization", token.toCredentials());
        int status = con.getResponseCode();
        try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
            return AuthorizedBlocks.createResult(status, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    };

    @Test
    void refreshTokenGrantKeepsTheTokenAndRenewsItWhenRefused() throws Exception {
        AuthResource.PreparedResource auth = prepared("auth_oauth_2_0", "TOKEN_ENDPOINT=" + server.getUrl() + "token", "CLIENT_ID=app",
                "CLIENT_SECRET=" + Crypto.encrypt("s3cret"), "REFRESH_TOKEN=" + Crypto.encrypt("rt-0"));
        assertEquals("{\"value\":\"hello\"}", auth.execute(call));
        assertEquals("{\"value\":\"hello\"}", auth.execute(call));
        assertEquals(1, server.tokenRequests);
        // The service revokes the token: one new token (from the rotated refresh token), then the call goes through.
        server.accessTokens.clear();
        assertEquals("{\"value\":\"hello\"}", auth.execute(call));
        assertEquals(2, server.tokenRequests);
        assertEquals(Collections.singleton("rt-3"), server.refreshTokens);
    }

    @Test
    void openIdConnectFindsTheTokenEndpointAndWrongSecretIsRefused() throws Exception {
        AuthResource.PreparedResource auth = prepared("auth_openid_connect_1_0", "ISSUER=" + server.getUrl(), "CLIENT_ID=app",
                "CLIENT_SECRET=" + Crypto.encrypt("s3cret"));
        assertEquals("{\"value\":\"hello\"}", auth.execute(call));
        AuthResource.PreparedResource wrong = prepared("auth_openid_connect_1_0", "ISSUER=" + server.getUrl(), "CLIENT_ID=app",
                "CLIENT_SECRET=" + Crypto.encrypt("guess"));
        OAuth2ProblemException e = assertThrows(OAuth2ProblemException.class, () -> wrong.execute(call));
        assertTrue(e.getMessage().contains("invalid_client"), e.getMessage());
    }
}
