/*
 * Maps each procedure parameter's JDBC type to a table-data type, keeping the parameters' order.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;

import java.sql.Types;

/**
 * The table-data types of a procedure's parameters; Oracle's DATE keeps the time of day.
 */
public class OracleToCallableOutputDSTypesAction implements Actions.ToCallableOutputDSTypes {

	public int[] run(DBProcedureParameter[] parameters) {
		int[] types = new int[parameters.length];
		for (int i = 0; i < types.length; i++) {
			int jdbcType = parameters[i].getJDBCType();
			// DATE is converted as TIMESTAMP so the time of day is kept; every other type goes to
			// TypeConverter unchanged, and no parameters give an empty array.
			types[i] = TypeConverter.toDSType(jdbcType == Types.DATE ? Types.TIMESTAMP : jdbcType);
		}
		return types;
	}
}
