/*
 * Describes one kind of Google API connection and builds it. The metadata gives its label and
 * default type with pooling off. The configurator offers an API root URL with a default and a
 * required, masked access token. createResource reads those same two keys back into a
 * GoogleSheetsConnectionResource. The key constants tie the configurator and createResource
 * together, so both must use the same key for a setting to round-trip.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.resource;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * The Google Sheets connection: the Google API root (Sheets and Drive) and the OAuth 2.0 access
 * token its requests carry.
 */
public class GoogleSheetsResourceFactory implements ResourceFactory {

    public static final String RESOURCE_NAME = "google_sheets_connection"; //$NON-NLS-1$

    /**
     * Setting keys shared by createResourceConfigurator and createResource; a value entered under
     * one key is only found if the other method reads the same key.
     */
    static final String KEY_URL = "URL"; //$NON-NLS-1$
    static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN"; //$NON-NLS-1$
    /**
     * Pre-filled in the URL field, and also the fallback createResource uses when no URL is
     * stored.
     */
    static final String DEFAULT_URL = "https://www.googleapis.com/"; //$NON-NLS-1$

    public String getResourceName() {
        return RESOURCE_NAME;
    }

    public ResourceMetaData getResourceMetaData(ResourceContext context) {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        // Labels and descriptions come from this package's bundle; a missing key shows as the key
        // between exclamation marks rather than failing.
        meta.setLabel(Messages.getString("GoogleSheetsResourceFactory.Label"));
        meta.setDefaultType("globalresource"); //$NON-NLS-1$
        // Pooling is both declared unsupported and switched off.
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }

    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

        Fillin url = new Fillin();
        url.setLabel(Messages.getString("GoogleSheetsResourceFactory.Url.Label"));
        url.setShortcut("U");
        url.setInitialValue(DEFAULT_URL);
        url.setDescription(Messages.getString("GoogleSheetsResourceFactory.Url.Description"));
        configurator.addSimpleParameter(new SimpleParameter(KEY_URL, url));

        // A password fill-in masks the token; it is the one required setting, while the URL may be
        // left at its default.
        Fillin token = new PasswordFillin();
        token.setRequired(true);
        token.setLabel(Messages.getString("GoogleSheetsResourceFactory.AccessToken.Label"));
        token.setShortcut("T");
        token.setDescription(Messages.getString("GoogleSheetsResourceFactory.AccessToken.Description"));
        configurator.addSimpleParameter(new SimpleParameter(KEY_ACCESS_TOKEN, token));
        return configurator;
    }

    public Resource createResource(ResourceConfiguration conf, ResourceContext context) {
        // A stored token may be encrypted, in which case it is decrypted before use; otherwise its
        // plain text is passed on. The URL falls back to DEFAULT_URL through the default argument
        // of toString.
        ResourceConfiguration.Value token = conf.getValue(KEY_ACCESS_TOKEN);
        return new GoogleSheetsConnectionResource(conf.getValue(KEY_URL).toString(DEFAULT_URL),
                token.isEncrypted() ? token.decryptPassword() : token.toString());
    }
}
