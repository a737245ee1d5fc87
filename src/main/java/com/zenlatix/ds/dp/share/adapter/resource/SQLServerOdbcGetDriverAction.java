package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultOdbcGetDriverAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

/**
 * SQL Server data sources go through the JDBC-ODBC bridge.
 */
public class SQLServerOdbcGetDriverAction extends DefaultOdbcGetDriverAction {

	public SQLServerOdbcGetDriverAction(DataProcessingModuleContext context) throws Exception {
		super(context);
	}
}
