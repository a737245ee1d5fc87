/*
 * Driver-lookup action for the compat ODBC factory; it only forwards the module context to the
 * compat default ODBC driver lookup.
 */
package com.zenlatix.ds.dp.share.adapter.db.odbc.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultOdbcGetDriverAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

public class CompatOdbcGetDriverAction extends DefaultOdbcGetDriverAction {

    public CompatOdbcGetDriverAction(DataProcessingModuleContext ctx) throws Exception {
        super(ctx);
    }
}
