package com.zenlatix.ds.dp.share.adapter.resource;

import java.sql.CallableStatement;
import java.sql.Types;

public class SQLServer2005GetCallableOutputValueAction extends SQLServerGetCallableOutputValueAction {
	
	@Override
	public Object run(int rowID, int index, int jdbcType, CallableStatement callable) throws Exception {
		// Long binary and long text columns are read with typed getters and returned straight
		// away, even when null; the conversions below apply only to getObject values.
		if (jdbcType == Types.LONGVARBINARY) return callable.getBytes(index);
		if (jdbcType == Types.LONGVARCHAR) return callable.getString(index);
		
		Object value = callable.getObject(index);
		// Return before the switch so the Short casts never see null.
		if (value == null) return value;
		
		switch(jdbcType) {		
		// The driver's value for these types is cast to Short. TINYINT stays a Short so values
		// from 128 to 255 keep their unsigned value.
		case Types.TINYINT:
			Short tinyInt = Short.class.cast(value).shortValue();
			return tinyInt;
		case Types.SMALLINT:
			Short smallInt = Short.class.cast(value).shortValue();
			return smallInt;
		}
		return value;
	}
}
