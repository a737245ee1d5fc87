/*
 * Replays cached parameter records onto a server-side prepared statement, then runs them as a
 * single update or as a batch. Each record is an array of column maps, and setCachedRecord reads
 * each map's method code, parameter index, value and SQL type, then calls the matching setter on
 * this statement before executeUpdate or addBatch. Failures are logged at warn level and rethrown
 * unchanged.
 */
package com.zenlatix.jdbcproxy.server;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;

import org.apache.log4j.Logger;

public class CachedServerSidePreparedStatement extends ServerSidePreparedStatement {
	private static final long serialVersionUID = 3969417715024364132L;
	private static Logger logger = Logger.getLogger(CachedServerSidePreparedStatement.class);
	
	CachedServerSidePreparedStatement(
			ServerSideConnection connection,	PreparedStatement preparedStatement) throws RemoteException {
		super(connection, preparedStatement);
	}

	/**
	 * Returns the count from executeUpdate; this method does not clear earlier bindings, so an
	 * index the record omits keeps its previous value.
	 */
	@Override
	public int executeCachedUpdate(Map<String, Object>[] cachedRecord) throws SQLException, RemoteException {
		// A null record executes nothing and returns 0.
		if(cachedRecord == null) return 0;
		try{
			if(logger.isDebugEnabled())
				logger.debug(cachedRecord);
			setCachedRecord(cachedRecord);
			return executeUpdate();
		}catch(Exception e){
			logger.warn(e.getMessage(), e);
			// Precise rethrow lets the catch-all pass the declared checked types and unchecked
			// exceptions through as they are.
			throw e;
		}
	}

	@Override
	public int[] executeCachedBatch(Map<String, Object>[][] cachedRecords) throws SQLException, RemoteException {
		// Null or empty input returns an empty array without calling executeBatch.
		if(cachedRecords == null || cachedRecords.length == 0) return new int[0];
		try{
			// Records are bound and queued in array order, so the returned counts follow the same
			// order.
			for(Map<String, Object>[] cachedRecord : cachedRecords){
				if(logger.isDebugEnabled())
					logger.debug(cachedRecord);
				setCachedRecord(cachedRecord);
				addBatch();
			}
			return executeBatch();
		}catch(Exception e){
			logger.warn(e.getMessage(), e);
			throw e;
		}
	}

	// Applies each cached column to this statement, dispatching on its numeric method type code.
	private void setCachedRecord(Map<String, Object>[] cachedRecord) throws SQLException, RemoteException {
		for(Map<String, Object> cachedColumn : cachedRecord){
			// A missing METHOD_TYPE or PARAMETER_INDEX key unboxes null and throws
			// NullPointerException; SQL_TYPE is unboxed only by codes 15 and 16.
			int methodType = ((Integer)cachedColumn.get("METHOD_TYPE")).intValue();
			int parameterIndex = ((Integer)cachedColumn.get("PARAMETER_INDEX")).intValue();
			Object parameter = cachedColumn.get("PARAMETER");
			Integer sqlType = (Integer)cachedColumn.get("SQL_TYPE");
			switch (methodType) {  
				case 15 : setNull(parameterIndex, sqlType.intValue()); break;
				case 16 : setObject(parameterIndex, parameter, sqlType.intValue()); break;
				// These cases cast and unbox the value, so a null or differently typed PARAMETER
				// throws NullPointerException or ClassCastException.
				case 6 : setBoolean(parameterIndex, ((Boolean)parameter).booleanValue()); break;
				case 7 : setByte(parameterIndex, ((Byte)parameter).byteValue()); break;
				case 18 : setShort(parameterIndex, ((Short)parameter).shortValue()); break;
				case 13 : setInt(parameterIndex, ((Integer)parameter).intValue()); break;
				case 14 : setLong(parameterIndex, ((Long)parameter).longValue()); break;
				case 12 : setFloat(parameterIndex, ((Float)parameter).floatValue()); break;
				case 11 : setDouble(parameterIndex, ((Double)parameter).doubleValue()); break;
				case 4 : setBigDecimal(parameterIndex, (BigDecimal)parameter); break;
				case 19 : setString(parameterIndex, (String)parameter); break;
				case 8 : setBytes(parameterIndex, (byte[])parameter); break;	
				case 10 : setDate(parameterIndex, (Date)parameter); break;
				case 20 : setTime(parameterIndex, (Time)parameter); break;
				case 21 : setTimestamp(parameterIndex, (Timestamp)parameter); break;
				
				// The whole array goes to overloads taking byte[] or char[] rather than a stream
				// or reader.
				case 0 : setAsciiStream(parameterIndex, (byte[]) parameter); break;  
				case 1 : setBinaryStream(parameterIndex, (byte[]) parameter); break;
				case 2 : setCharacterStream(parameterIndex, (char[]) parameter); break;
				
				// Listed codes fail with UnsupportedOperationException carrying the code.
				case 3 : 
				case 5 : 
				case 9 : 
				case 17 : 
				case 22 : 
				case 23 : 
				case 24 : 
				case 25 : 
				case 26 : 
				case 27 :
					throw new UnsupportedOperationException(String.valueOf(methodType));
					
				default : throw new IllegalArgumentException(String.valueOf(methodType));
			}
		}
	}
	
}
