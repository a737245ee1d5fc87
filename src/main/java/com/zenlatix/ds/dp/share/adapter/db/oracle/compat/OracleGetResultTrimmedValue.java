package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultValue;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Reads CHAR values with trailing blanks removed and reads DATE-like columns as timestamps. Every
 * other type goes to DefaultGetResultValue.
 */
public class OracleGetResultTrimmedValue implements Actions.GetResultValue {
	private Actions.GetResultValue defaultAction;
	/**
	 * Each call returns a new instance, so nothing is shared between callers.
	 */
	public static OracleGetResultTrimmedValue getInstance() {
		return new OracleGetResultTrimmedValue();
	}

    public OracleGetResultTrimmedValue(){
		defaultAction = new DefaultGetResultValue();
    }

    /**
     * Gets result value
     *
     * @param resultSet result set
     * @param resultMetaData result metadata
     * @param rowId row id
     * @param index index
     * @param type result type
     * @param columnType column type
     * @param scale scale
     * @param precision precision
     * @param nullable nullabble 
     * @param holder action holder
     * @param configuration resource configuration
     * @param connection connection
     * @return Result value
     * @throws Exception exception
     */
    public String run(ResultSet resultSet, ResultSetMetaData resultMetaData, long rowId, int index, int type, String columnType, int scale, long precision, int nullable, ActionHolder holder, ResourceConfiguration configuration, Connection connection) throws Exception
    {			
		String val = null; 
		int sapceCount = 0;

		switch (type) {
			case Types.CHAR :
			val = resultSet.getString(index);
			if (val == null)
				return null;
			/* strip trailing spaces */
			char[] chars = val.toCharArray();
			// Scans backwards and stops at the first non-space, so only trailing ' ' characters
			// are removed. Leading and inner spaces and tabs stay. "AB  " becomes "AB", and an
			// all-space value becomes "".
			for (int i = chars.length - 1; i >= 0; i--) {
				if (chars[i] == ' ') {
					sapceCount++;
				} else {
					break;
				}
			}
			char[] newChars = new char[chars.length - sapceCount];
			System.arraycopy(chars, 0, newChars, 0, newChars.length);
			return new String(newChars);			
			// -100 is read exactly like DATE, through getTimestamp, so the time of day is kept.
			// SQL NULL stays null.
			case Types.DATE :
			case -100 :
				Timestamp t = resultSet.getTimestamp(index);
				return t == null ? null : t.toString();
		}

		return defaultAction.run(resultSet, resultMetaData, rowId, index, type, columnType, scale, precision, nullable, holder, configuration, connection); 
    }
}
