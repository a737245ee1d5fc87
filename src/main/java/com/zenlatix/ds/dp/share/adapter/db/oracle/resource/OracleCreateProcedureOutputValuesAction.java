package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of a procedure's OUT and IN OUT parameters after the call, by parameter name, read
 * with the output-value action.
 */
public class OracleCreateProcedureOutputValuesAction implements Actions.CreateProcedureOutputValues {

	public Map<String, Object> run(DBProcedureParameter[] parameters, CallableStatement callable, Actions.GetCallableOutputValue reader)
			throws Exception {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (int i = 0; i < parameters.length; i++) {
			int kind = parameters[i].getColumnType();
			if (kind == DatabaseMetaData.procedureColumnOut || kind == DatabaseMetaData.procedureColumnInOut) {
				values.put(parameters[i].getName(), reader.run(1, i + 1, parameters[i].getJDBCType(), callable));
			}
		}
		return values;
	}
}
