/*
 * Binds LONGVARCHAR parameters for ODBC as plain strings and never delegates to the inherited
 * logic.
 */
package com.zenlatix.ds.dp.modules.adapter.odbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

public class OdbcSetPreparedStatementParamAction_LONGVARCHAR extends DefaultSetPreparedStatementParamAction.LONGVARCHAR {

	public DBExecutedValue run(PreparedStatement ps, int rowID, int paramIndex,
			int col_type, Object value, DBResourceImpl resource)
			throws Exception {

		if ( value == null ) {
			// SQL NULL is bound using the column's type code.
			ps.setNull(paramIndex, col_type);
		} else {
			// Non-string values are converted with toString, so an Integer 42 is bound as "42".
			ps.setString(paramIndex, String.valueOf(value));
		}
		
		return null;
	}
	
}
