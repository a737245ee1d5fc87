/*
 * Builds the OCI JDBC URL from the configuration: the OCI8 flag picks the prefix, and a non-empty
 * service is appended to it. For service ORCL with OCI8 off the result is jdbc:oracle:oci:@ORCL;
 * with an empty service it is the bare prefix.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class OracleOciToConnectionURLAction implements OciActions.OCIToConnectionURL {
    private static final String DEFAULT_URL = "jdbc:oracle:oci:@";
    private static final String OCI8_URL = "jdbc:oracle:oci8:@";

    public String run(
            ResourceConfiguration conf,
            ResourceContext context,
            OCIConnectionResourceFactory factory) {

        final boolean oci8 = conf.getValue(OracleOciConnectionResourceFactory.KEY_OCI8).toBoolean(false);
        final String service = conf.getValue(OracleOciConnectionResourceFactory.KEY_SERVICE).toString();

        final String url = oci8 ? OCI8_URL : DEFAULT_URL;

        final StringBuilder sb = new StringBuilder(url);
        if (!service.equals("")) {
            sb.append(service);
        }
        return sb.toString();
    }
}
