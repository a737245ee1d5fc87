package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.CallableStatement;

/**
 * The value of an output parameter as the driver gives it.
 */
public class DefaultGetCallableOutputValueAction implements Actions.GetCallableOutputValue {

	public Object run(int rowID, int index, int jdbcType, CallableStatement callable) throws Exception {
		return callable.getObject(index);
	}
}
