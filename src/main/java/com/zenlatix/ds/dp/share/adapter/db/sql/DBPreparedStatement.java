package com.zenlatix.ds.dp.share.adapter.db.sql;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A prepared (or callable) statement; parameters are set by JDBC type through the resource's
 * set-parameter actions.
 */
public class DBPreparedStatement extends DBStatement {

	private final String query;
	private final PreparedStatement ps;
	private int[] paramTypes = new int[0];
	private final List<DBExecutedValue> executed = new ArrayList<DBExecutedValue>();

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
		DBExecutedValue set = connection.getResource().getSetPreparedStatementParamActionFor(jdbcType).run(ps, rowID, index,
				jdbcType, value, connection.getResource());
		if (set != null) {
			executed.add(set);
		}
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
		try {
			return new DBResult(connection.getResource(), ps.executeQuery());
		} finally {
			afterExecuted();
		}
	}

	public int executeUpdate() throws Exception {
		try {
			return ps.executeUpdate();
		} finally {
			afterExecuted();
		}
	}

	/**
	 * Runs the resource's after-execution action on each parameter set since the last run (to free
	 * a temporary LOB, for example).
	 */
	private void afterExecuted() throws Exception {
		try {
			for (DBExecutedValue value : executed) {
				connection.getResource().getFactory().getDoAfterExecutedAction().run(value);
			}
		} finally {
			executed.clear();
		}
	}

	/**
	 * Runs the statement; true when its first result is a result set.
	 */
	public boolean execute() throws Exception {
		try {
			return ps.execute();
		} finally {
			afterExecuted();
		}
	}

	public void addBatch() throws Exception {
		ps.addBatch();
	}

	public int[] executeBatch() throws Exception {
		try {
			return ps.executeBatch();
		} finally {
			afterExecuted();
		}
	}
}
