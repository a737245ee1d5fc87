package com.zenlatix.ds.dp.share.adapter.db.sql;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.Types;

/**
 * A prepared (or callable) statement; parameters are set by JDBC type through the resource's
 * set-parameter actions.
 */
public class DBPreparedStatement extends DBStatement {

	private final String query;
	private final PreparedStatement ps;
	private int[] paramTypes = new int[0];

	DBPreparedStatement(DBConnection connection, String query, PreparedStatement ps) throws Exception {
		super(connection, ps);
		this.query = query;
		this.ps = ps;
	}

	public String getQuery() {
		return query;
	}

	public PreparedStatement getRawStatement() {
		return ps;
	}

	/**
	 * The JDBC types of the parameters, in order; a parameter without a type is set as VARCHAR.
	 */
	public void setParamTypes(int[] jdbcTypes) {
		this.paramTypes = jdbcTypes;
	}

	/**
	 * Sets parameter index (from 1) of the row rowID (from 1, for messages) through the action of
	 * its JDBC type.
	 */
	public void setParam(int rowID, int index, Object value) throws Exception {
		int jdbcType = index <= paramTypes.length ? paramTypes[index - 1] : getParameterType(index);
		connection.getResource().getSetPreparedStatementParamActionFor(jdbcType).run(ps, rowID, index, jdbcType, value,
				connection.getResource());
	}

	/**
	 * The type the database gives an untyped parameter; VARCHAR when the driver can't tell.
	 */
	private int getParameterType(int index) {
		try {
			return ps.getParameterMetaData().getParameterType(index);
		} catch (Exception e) {
			return Types.VARCHAR;
		}
	}

	public void setNull(int index, int jdbcType) throws Exception {
		ps.setNull(index, jdbcType);
	}

	public void clearParameters() throws Exception {
		ps.clearParameters();
	}

	public void registerOutParameter(int index, int jdbcType) throws Exception {
		((CallableStatement) ps).registerOutParameter(index, jdbcType);
	}

	public DBResult executeQuery() throws Exception {
		return new DBResult(connection.getResource(), ps.executeQuery());
	}

	public int executeUpdate() throws Exception {
		return ps.executeUpdate();
	}

	/**
	 * Runs the statement; true when its first result is a result set.
	 */
	public boolean execute() throws Exception {
		return ps.execute();
	}

	public void addBatch() throws Exception {
		ps.addBatch();
	}

	public int[] executeBatch() throws Exception {
		return ps.executeBatch();
	}
}
