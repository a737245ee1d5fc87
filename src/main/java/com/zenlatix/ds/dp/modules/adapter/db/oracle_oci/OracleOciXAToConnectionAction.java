/*
 * Opens XA connections through Oracle's XA data source, which is loaded by name through the module
 * class loader once per action instance. Each call reads the user and the password, decrypting the
 * password when it is stored encrypted. It then sets the data source URL from the service and asks
 * the data source for an XA connection. Setting the URL and getting the connection share one lock
 * on the data source, so concurrent calls cannot pair one call's URL with another call's
 * connection.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.spi.Configuration;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.lang.reflect.Method;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class OracleOciXAToConnectionAction implements OciActions.OCIGetXAConnection {

    private static final String DEFAULT_URL = "jdbc:oracle:oci:@";
    private static final String DATA_SOURCE_CLASS_NAME = "oracle.jdbc.xa.client.OracleXADataSource" ;
    private static final String SET_URL = "setURL";

    /**
     * One data source serves every call on this action; its URL is mutable shared state, which is
     * why run locks on it.
     */
    private final XADataSource xaDS;

    public OracleOciXAToConnectionAction(DataProcessingModuleContext context) throws Exception {
        // The class is initialized and created through its no-argument constructor; if the class
        // cannot be found or created, the constructor throws.
        this.xaDS = (XADataSource) Class.forName(DATA_SOURCE_CLASS_NAME, true, context.getClassLoader()).newInstance();
    }

    public XAConnection run(ResourceConfiguration conf, ResourceContext context, OCIConnectionResourceFactory factory) throws Exception {
        String setUser = conf.getValue("USER").toString();
        Configuration.Value passwordValue = conf.getValue("PASSWORD");
        String setPassword = null;
        // An encrypted stored password is decrypted before use; otherwise the stored text is used
        // as it is.
        if (passwordValue.isEncrypted()) {
            setPassword = passwordValue.decryptPassword();
        }
        else {
            setPassword = passwordValue.toString();
        }

        // This always uses the oci URL, whatever the OCI8 setting. With an empty service the
        // default oci URL is set.
        synchronized (xaDS) {
            String setURL = getSetURL(conf);
            if (setURL != null) {
                // the data source class is loaded at runtime, so the URL is set reflectively
                try {
                    Method m = xaDS.getClass().getMethod(SET_URL, new Class[] {String.class});
                    m.invoke(xaDS, new Object[] {setURL});
                }
                catch (NoSuchMethodException e) {
                    // This is rethrown as a new exception whose message is the URL.
                    throw new NoSuchMethodException(setURL);
                }
            }
            return xaDS.getXAConnection(setUser, setPassword);
        }
    }

    private String getSetURL(ResourceConfiguration conf) {

        final String service = conf.getValue(OracleOciConnectionResourceFactory.KEY_SERVICE).toString();

        // For example, service "ORCL" gives "jdbc:oracle:oci:@ORCL".
        if (!service.equals("")) {
            return DEFAULT_URL + service;
        }
        return DEFAULT_URL;
    }

}
