package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetCallableOutputValueAction;

import java.sql.CallableStatement;
import java.sql.Types;

/**
 * Output parameters of Oracle procedures; a DATE comes back with its time of day.
 */
public class OracleGetCallableOutputValueAction extends DefaultGetCallableOutputValueAction {

	public Object run(int rowID, int index, int jdbcType, CallableStatement callable) throws Exception {
		if (jdbcType == Types.DATE || jdbcType == Types.TIMESTAMP) {
			return callable.getTimestamp(index);
		}
		return super.run(rowID, index, jdbcType, callable);
	}
}
