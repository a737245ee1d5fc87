/*
 * Sets a decimal parameter through the default setter, with its type forced to NUMERIC.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Types;

/**
 * Decimals go to Oracle's NUMBER as NUMERIC.
 */
public class OracleSetPreparedStatementParamAction_DECIMAL extends DefaultSetPreparedStatementParamAction {

	public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
			throws Exception {
		// The jdbcType passed in is ignored; DBResourceFactoryImpl registers one setter for both
		// DECIMAL and NUMERIC, so both kinds of parameter arrive here.
		return super.run(ps, rowID, index, Types.NUMERIC, value, resource);
	}
}
