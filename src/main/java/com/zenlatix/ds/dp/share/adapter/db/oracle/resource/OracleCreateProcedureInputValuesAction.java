package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;

import java.sql.DatabaseMetaData;
import java.util.Map;

/**
 * The values of a procedure's IN and IN OUT parameters from the input, by name (case ignored, as
 * Oracle keeps names in upper case); null for the others.
 */
public class OracleCreateProcedureInputValuesAction implements Actions.CreateProcedureInputValues {

	public Object[] run(DBProcedureParameter[] parameters, Map input) {
		Object[] values = new Object[parameters.length];
		for (int i = 0; i < values.length; i++) {
			int kind = parameters[i].getColumnType();
			if (kind == DatabaseMetaData.procedureColumnIn || kind == DatabaseMetaData.procedureColumnInOut) {
				for (Object key : input.keySet()) {
					if (String.valueOf(key).equalsIgnoreCase(parameters[i].getName())) {
						values[i] = input.get(key);
					}
				}
			}
		}
		return values;
	}
}
