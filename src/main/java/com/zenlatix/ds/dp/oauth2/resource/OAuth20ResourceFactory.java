/*
 * Describes and builds the OAuth 2.0 authorization resource. The metadata marks it a global
 * resource without pooling, the configurator declares five settings (endpoint, client id, optional
 * secret, scope, refresh token), and createResource reads them back into an OAuth20Resource. Both
 * the configurator and createResource go through getEndpointKey, so a subclass that overrides it
 * and getTokenEndpoint swaps the setting that is declared and the one that is read together.
 */
package com.zenlatix.ds.dp.oauth2.resource;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.auth.AuthModule;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * The OAuth 2.0 authorization resource: a client of a token endpoint that gets access tokens with
 * its refresh token, or with the client credentials grant when it has none.
 */
public class OAuth20ResourceFactory implements ResourceFactory {

    /**
     * Setting keys; parameter also builds each label key from them, e.g.
     * "OAuth20ResourceFactory.CLIENT_ID.Label".
     */
    static final String KEY_TOKEN_ENDPOINT = "TOKEN_ENDPOINT"; //$NON-NLS-1$
    static final String KEY_CLIENT_ID = "CLIENT_ID"; //$NON-NLS-1$
    static final String KEY_CLIENT_SECRET = "CLIENT_SECRET"; //$NON-NLS-1$
    static final String KEY_SCOPE = "SCOPE"; //$NON-NLS-1$
    static final String KEY_REFRESH_TOKEN = "REFRESH_TOKEN"; //$NON-NLS-1$

    public String getResourceName() {
        return AuthModule.ResourceType.OAUTH_2_0.getResourceName();
    }

    public ResourceMetaData getResourceMetaData(ResourceContext context) {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        // The key uses the runtime class's simple name, so a subclass such as
        // OpenIdConnect10ResourceFactory looks up its own label entry.
        meta.setLabel(Messages.getString(getClass().getSimpleName() + ".Label"));
        meta.setDefaultType("globalresource"); //$NON-NLS-1$
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }

    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
        // The last argument is the setting's shortcut; only the endpoint and the client id are
        // required.
        configurator.addSimpleParameter(parameter(getEndpointKey(), new Fillin(), true, "E")); //$NON-NLS-1$
        configurator.addSimpleParameter(parameter(KEY_CLIENT_ID, new Fillin(), true, "I")); //$NON-NLS-1$
        // The secret and refresh token are entered in password fields.
        configurator.addSimpleParameter(parameter(KEY_CLIENT_SECRET, new PasswordFillin(), false, "S")); //$NON-NLS-1$
        configurator.addSimpleParameter(parameter(KEY_SCOPE, new Fillin(), false, "C")); //$NON-NLS-1$
        configurator.addSimpleParameter(parameter(KEY_REFRESH_TOKEN, new PasswordFillin(), false, "R")); //$NON-NLS-1$
        return configurator;
    }

    public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
        // An unset scope becomes "", which OAuth20Resource treats as no scope; an empty secret or
        // refresh token becomes null, and a null refresh token makes OAuth20Resource use the
        // client credentials grant.
        return new OAuth20Resource(getTokenEndpoint(conf.getValue(getEndpointKey()).toString()), conf.getValue(KEY_CLIENT_ID).toString(),
                secret(conf.getValue(KEY_CLIENT_SECRET)), conf.getValue(KEY_SCOPE).toString(""), secret(conf.getValue(KEY_REFRESH_TOKEN))); //$NON-NLS-1$
    }

    /**
     * The key of the setting that locates the token endpoint.
     */
    protected String getEndpointKey() {
        return KEY_TOKEN_ENDPOINT;
    }

    /**
     * The token endpoint from the setting of getEndpointKey.
     */
    protected String getTokenEndpoint(String value) throws Exception {
        // Passed through unchanged here; a subclass may derive the endpoint from the setting
        // instead, which is why this method can throw.
        return value;
    }

    private static String secret(ResourceConfiguration.Value value) {
        // Unset and empty values both count as absent.
        if (value.isNull() || value.toString("").isEmpty()) { //$NON-NLS-1$
            return null;
        }
        // An encrypted value is decrypted before it is handed to the resource.
        return value.isEncrypted() ? value.decryptPassword() : value.toString();
    }

    private static SimpleParameter parameter(String key, Fillin constraint, boolean required, String shortcut) {
        // The constraint is changed in place, so each call needs its own Fillin instance.
        constraint.setRequired(required);
        constraint.setLabel(Messages.getString("OAuth20ResourceFactory." + key + ".Label")); //$NON-NLS-1$ //$NON-NLS-2$
        constraint.setShortcut(shortcut);
        return new SimpleParameter(key, constraint);
    }
}
