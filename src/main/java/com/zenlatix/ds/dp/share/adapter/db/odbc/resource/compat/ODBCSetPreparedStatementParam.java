/*
 * Binds string parameter values to a PreparedStatement for ODBC, overriding the default binder for
 * BIGINT, REAL/FLOAT, long character data and plain strings. Numeric text is passed through
 * DBAdapterUtility.toNumberString before being parsed as a BigDecimal.
 */
package com.zenlatix.ds.dp.share.adapter.db.odbc.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultSetPreparedStatementParam;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Types;

public final class ODBCSetPreparedStatementParam extends DefaultSetPreparedStatementParam{
	 
	protected void setBigint(PreparedStatement ps, long rowID, int paramIndex,
			int jdbcType, String nativeSQLType, String paramValue)
			throws Exception {
		// BIGINT is bound through setBigDecimal rather than setLong.
		ps.setBigDecimal(paramIndex, new BigDecimal(DBAdapterUtility.toNumberString(paramValue)));
	}
	
	  protected void setFloat(PreparedStatement ps, long rowID, int paramIndex,
	          int jdbcType, String nativeSQLType, String paramValue) throws Exception {

	    // REAL goes through BigDecimal and then floatValue, while FLOAT is bound as the full
	    // BigDecimal. Any other type code binds nothing in this method.
	    if (jdbcType == Types.REAL) {
	      ps.setFloat(paramIndex, new BigDecimal(DBAdapterUtility.toNumberString(paramValue)).floatValue());
	    } else if (jdbcType == Types.FLOAT) {
	    	ps.setBigDecimal(paramIndex, new BigDecimal(DBAdapterUtility.toNumberString(paramValue)));
	    }
	  }
	
	protected void setLongVarchar(PreparedStatement ps, long rowID, int paramIndex, int jdbcType, String nativeSQLType, String paramValue) throws Exception{
		if(jdbcType == Types.LONGVARCHAR){
			// String.valueOf on a null String yields the text "null". Other types are streamed
			// with the value's length as the character count.
			ps.setString(paramIndex, String.valueOf(paramValue));
		}else{
			super.setCharacterStream(ps, paramIndex, paramValue, paramValue.length());
		}
	}
	
	protected void setString(final PreparedStatement ps, final int paramIndex, String paramValue) throws Exception{
    	// Values longer than 4000 chars are cut to their first 4000, so a 4500-char value loses
    	// its last 500 chars.
    	final int maxValue = 4000;
    	
    	if(paramValue.length() > maxValue){
    		paramValue = paramValue.substring(0, maxValue);
    	}
    	ps.setString(paramIndex, paramValue);
	}
}
