/*
 * Reports whether the configuration asks for an XA connection, by reading the XA check box value
 * stored under the factory's XA key.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class OracleOciIsXaConnectionAction implements OciActions.OCIIsXAConnection {

    public boolean run(ResourceConfiguration conf, ResourceContext context, OCIConnectionResourceFactory factory) throws Exception {
        return conf.getValue(OracleOciConnectionResourceFactory.KEY_ISXACONNECTION).toBoolean();
    }

}
