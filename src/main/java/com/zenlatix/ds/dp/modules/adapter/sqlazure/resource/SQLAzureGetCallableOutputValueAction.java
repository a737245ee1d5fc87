/*
 * Reads OUT parameter values from SQL Azure callable statements by JDBC type: long binary values
 * come back as byte arrays, long text as strings, TINYINT as Short, and other types as getObject
 * returns them, with SQL NULL as null.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetCallableOutputValueAction;

import java.sql.CallableStatement;
import java.sql.Types;

public class SQLAzureGetCallableOutputValueAction extends DefaultGetCallableOutputValueAction {

	@Override
	public Object run(int rowID, int index, int jdbcType, CallableStatement callable) throws Exception {

		if (jdbcType == Types.LONGVARBINARY) {
			return callable.getBytes(index);
		}

		if (jdbcType == Types.LONGVARCHAR) {
			return callable.getString(index);
		}
		
		Object value = callable.getObject(index);
		if (value == null) {
			return null;
		}

		switch (jdbcType) {
		case Types.TINYINT:
			// The cast expects the driver to return a Short for TINYINT; any other class raises
			// ClassCastException.
			return ((Short)value).shortValue();
		default:
			return value;
		}
	}

}
