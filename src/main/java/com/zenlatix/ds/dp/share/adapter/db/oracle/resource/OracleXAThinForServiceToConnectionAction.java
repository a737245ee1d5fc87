/*
 * Opens an XA connection to Oracle in three steps. It loads the driver's XA data source class
 * through the resource context's class loader, sets the data source's URL reflectively, and asks
 * it for a connection with the configured user and password. The URL comes from buildUrl, which
 * reads the same EDIT_URL, URL, HOST, PORT and SERVICE keys as the XA factory's form and composes
 * the same string. The URL the factory displays is therefore the one used here.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.util.HostName;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.XAConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.lang.reflect.Method;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class OracleXAThinForServiceToConnectionAction implements Actions.GetXAConnection {

    public static final String DATA_SOURCE_CLASS_NAME = "oracle.jdbc.xa.client.OracleXADataSource"; //$NON-NLS-1$
    private static final String SET_URL_METHOD_NAME = "setURL"; //$NON-NLS-1$

    public XAConnection run(ResourceConfiguration config, ResourceContext context, XAConnectionResourceFactory dp) throws Exception {

        String className = DATA_SOURCE_CLASS_NAME;
        // The class is loaded by name through the context's class loader, so the Oracle driver
        // must be visible there. newInstance needs an accessible no-argument constructor, and the
        // cast fails if the class is not an XADataSource.
        XADataSource ds = (XADataSource) Class.forName(className, true, context.getClassLoader()).newInstance();

        String user = config.getValue("USER").toString();
        String password = getPassword(config);
        String url = buildUrl(config);
        if (url != null) {
            try {
                // the data source class is loaded at runtime, so the URL is set reflectively
                Method method = ds.getClass().getMethod(SET_URL_METHOD_NAME, new Class[]{String.class});
                method.invoke(ds, new Object[]{url});
            } catch (NoSuchMethodException e) {
                // Rethrown with only the original message, without attaching the original
                // exception as a cause; other reflection failures propagate unchanged through the
                // throws clause.
                throw new NoSuchMethodException(e.getMessage());
            }
        }
        // User and password are passed with this call rather than set on the data source.
        return ds.getXAConnection(user, password);
    }

    private String getPassword(ResourceConfiguration config) {
        Configuration.Value v = config.getValue("PASSWORD");
        // The password is decrypted only when the configuration value is marked as encrypted;
        // otherwise its plain text is used.
        if (v.isEncrypted()) {
            return v.decryptPassword();
        } else {
            return v.toString();
        }
    }

    String buildUrl(ResourceConfiguration configuration) {
        String editUrl = configuration.getValue(OracleXAThinForServiceConnectionResourceFactory.KEY_EDIT_URL).toString(Boolean.FALSE.toString());
        if (Boolean.TRUE.toString().equals(editUrl)) {
            return configuration.getValue(OracleXAThinForServiceConnectionResourceFactory.KEY_URL).toString();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("jdbc:oracle:thin:@"); //$NON-NLS-1$
        sb.append(HostName.normalize(configuration.getValue("HOST").toString()));
        sb.append(":"); //$NON-NLS-1$
        String port = configuration.getValue("PORT").toString();
        if (!port.equals("")) {
            sb.append(port);
        }
        sb.append("/"); //$NON-NLS-1$
        String service = configuration.getValue(OracleXAThinForServiceConnectionResourceFactory.KEY_SERVICE).toString();
        if (!service.equals("")) {
            sb.append(service);
        }
        return sb.toString();

    }
}
