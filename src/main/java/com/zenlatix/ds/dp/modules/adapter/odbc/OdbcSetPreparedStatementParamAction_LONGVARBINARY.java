/*
 * Binds LONGVARBINARY parameters for ODBC. A zero-length byte array goes straight to setBytes,
 * while null and non-empty arrays fall through to the inherited handling.
 */
package com.zenlatix.ds.dp.modules.adapter.odbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

public class OdbcSetPreparedStatementParamAction_LONGVARBINARY extends DefaultSetPreparedStatementParamAction.LONGVARBINARY {

	@Override
	public DBExecutedValue run(PreparedStatement ps, int rowID, int paramIndex,
			int col_type, Object value, DBResourceImpl resource)
			throws Exception {
		
		// A value that is not a byte array throws ClassCastException here, while null casts
		// without error.
		byte[] in     = (byte[]) value;
		int    length = in == null ? 0 : in.length;
		
		// an empty, non-null array is bound directly; everything else goes to the default handling
		if ( in != null && length == 0 ) {
			ps.setBytes(paramIndex, in); 
			// This path reports no executed value to the caller.
			return null;
		} else {
			return super.run(ps, rowID, paramIndex, col_type, value, resource);
		}
		
	}
}
