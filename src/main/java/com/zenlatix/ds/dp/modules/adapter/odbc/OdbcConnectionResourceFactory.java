/*
 * Builds the shared ODBC connection resource factory, then replaces its LONGVARBINARY and
 * LONGVARCHAR parameter-binding actions with the ODBC-specific ones in this package.
 */
package com.zenlatix.ds.dp.modules.adapter.odbc;

import com.zenlatix.ds.dp.share.adapter.db.odbc.resource.DBOdbcConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

public class OdbcConnectionResourceFactory extends DBOdbcConnectionResourceFactory {
	
	public OdbcConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		setSetPreparedStatementParamAction_LONGVARBINARY(new OdbcSetPreparedStatementParamAction_LONGVARBINARY());
		setSetPreparedStatementParamAction_LONGVARCHAR(new OdbcSetPreparedStatementParamAction_LONGVARCHAR());
	}
}
