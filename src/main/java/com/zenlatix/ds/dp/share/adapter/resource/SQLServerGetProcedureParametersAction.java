package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetProcedureParametersAction;

import java.sql.DatabaseMetaData;

/**
 * Procedure parameters in any catalog and schema the connection sees.
 */
public class SQLServerGetProcedureParametersAction extends DefaultGetProcedureParametersAction {

	protected String getCatalog(DatabaseMetaData dbmd) {
		return null;
	}
}
