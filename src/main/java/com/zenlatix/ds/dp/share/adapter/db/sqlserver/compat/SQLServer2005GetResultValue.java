/*
 * Converts one column of the current result row to a string. Wide character, long binary and float
 * columns get special handling, and every other type is passed to the default converter. Long
 * binary values are read fully into memory and returned as Base64 text, and SQL NULLs yield null.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.Base64EncodeException;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultValue;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

public class SQLServer2005GetResultValue implements Actions.GetResultValue {
	/**
	 * Fallback used for every column whose type and native name match none of the branches below.
	 */
	private final Actions.GetResultValue defaultImpl = new DefaultGetResultValue();

	public String run(ResultSet result, ResultSetMetaData meta, long rowID,
			int index, int columnType, String nativeSQLType, int scale,
			long precision, int nullable, ActionHolder holder,
			ResourceConfiguration conf, Connection con)
			throws Exception {

		// -8 is the type code reported for nchar columns
		if (columnType == -8 && "nchar".equals(nativeSQLType)) {
			// The type code and the native name must both match; a mismatch on either falls
			// through to the later checks and usually ends at the default converter.
			return result.getString(index);
		} else if (columnType == Types.NVARCHAR && "nvarchar".equals(nativeSQLType)) {
			return result.getString(index);
		} else if (columnType == Types.LONGVARBINARY) {
			InputStream in = result.getBinaryStream(index);
			// A SQL NULL binary value arrives as a null stream and is returned as null instead of
			// being encoded.
			if( in == null ) return null;
			return inputStream2StringForSQLServer(in);
		} else if (columnType == Types.FLOAT) {
			// getFloat returns 0 for SQL NULL, so wasNull is needed to tell a stored zero from a
			// missing value.
			float floatValue = result.getFloat(index);
			return result.wasNull() ? null : String.valueOf(floatValue);
		} else {
			return defaultImpl.run(result, meta, rowID, index, columnType,
					nativeSQLType, scale, precision, nullable, holder, conf,
					con);
		}
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then Base64-encodes the
	 * collected bytes and decodes the encoded bytes as UTF-8 text. The whole value is held in
	 * memory as it is buffered.
	 */
	private String inputStream2StringForSQLServer(InputStream in)
	  throws IOException, Base64EncodeException {
	  int readCount = 0;
	 
	  byte[] buf = new byte[1024];
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
	  while( (readCount=in.read(buf, 0, buf.length)) != -1 ) {
		baos.write(buf, 0, readCount);
	  }
	  byte[] b = baos.toByteArray();
	  baos.close();
	  in = new ByteArrayInputStream(b); 
	  byte[] value = DBAdapterUtility.base64Encode(in);
	  return new String(value, "UTF-8");
	}

}
