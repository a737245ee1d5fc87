/*
 * Driver-lookup action for the ODBC factory; it adds nothing of its own and passes the module
 * context to the default ODBC driver lookup.
 */
package com.zenlatix.ds.dp.share.adapter.db.odbc.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultOdbcGetDriverAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

public class OdbcGetDriverAction extends DefaultOdbcGetDriverAction {

    public OdbcGetDriverAction(DataProcessingModuleContext ctx) throws Exception {
        super(ctx);
    }
}
