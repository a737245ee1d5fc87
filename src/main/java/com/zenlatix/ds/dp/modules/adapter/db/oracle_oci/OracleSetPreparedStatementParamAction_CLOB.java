/*
 * Binds a string parameter as an Oracle CLOB. A null value becomes SQL null for the given JDBC
 * type. Otherwise the string is written into a temporary CLOB created on the statement's
 * connection, and that CLOB is bound. The returned value records the row, index, type and CLOB,
 * which is null in the null case.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBExecutedValueFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

import oracle.sql.CLOB;

public class OracleSetPreparedStatementParamAction_CLOB extends DefaultSetPreparedStatementParamAction.CLOB {

    public DBExecutedValue run(PreparedStatement statement, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource) throws Exception {

    	CLOB clob = null;

        if(value == null) {
			statement.setNull(index, jdbcType);
          } else {
        	  int size = -1;
        	  // temporary CLOB with session duration
        	  clob = CLOB.createTemporary(statement.getConnection(), true, CLOB.DURATION_SESSION);
        	  // The value is cast to String, so a non-string value fails with ClassCastException;
        	  // writing starts at position 1 because CLOB positions are 1-based.
        	  size = clob.setString(1, (String) value);
        	  statement.setClob(index, clob);
			
        }

        // The CLOB is still null when the value was null, so the recorded value reflects what was
        // bound.
        return DBExecutedValueFactory.create(rowID, index, jdbcType, clob);
    }
    

}
