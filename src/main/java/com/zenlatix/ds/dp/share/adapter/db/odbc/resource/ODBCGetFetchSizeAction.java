/*
 * Fetch-size action for the ODBC factory; it builds the default fetch-size logic from the module
 * context with null as the second argument.
 */
package com.zenlatix.ds.dp.share.adapter.db.odbc.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetFetchSizeAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

public class ODBCGetFetchSizeAction extends DefaultGetFetchSizeAction {

    public ODBCGetFetchSizeAction(DataProcessingModuleContext ctx){
        super(ctx,null);
    }
    
}
