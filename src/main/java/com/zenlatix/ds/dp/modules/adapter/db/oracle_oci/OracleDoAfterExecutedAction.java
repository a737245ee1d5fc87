/*
 * Frees temporary Oracle CLOBs after a statement has run. When a value is declared as JDBC type
 * CLOB and holds an Oracle CLOB, its temporary storage is released. Null values and all other
 * types are ignored.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultDoAfterExecutedAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.Types;

import oracle.sql.CLOB;

public class OracleDoAfterExecutedAction extends DefaultDoAfterExecutedAction {
	
	@Override
	public void run(DBExecutedValue value) throws Exception{
		if(value == null){
			return;
		}
		
		if(value.getJdbcTypes() == Types.CLOB){
			// The instanceof check guards the cast and also skips a null value.
			if(value.getValue() instanceof CLOB){
				CLOB clob = (CLOB)value.getValue();
				clob.freeTemporary();
			}
		}	
	}		

}
