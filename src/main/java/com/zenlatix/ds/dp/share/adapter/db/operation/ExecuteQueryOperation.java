/*
 * Runs one user statement per execute call, on a connection taken from the resource and closed in
 * finally. With call set, the statement is prepared as a procedure call. Rows it returns become
 * main data with the row count; when it returns no rows, its update count is used instead. Without
 * call, executeUpdate gives the count.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the configured update statement, or (call) the configured procedure call, once.
 */
class ExecuteQueryOperation extends DBOperation {

	/**
	 * Set by the factories: true for procedure calls, false for update statements.
	 */
	private final boolean call;

	ExecuteQueryOperation(DBResource resource, OperationContext context, OperationConfiguration conf, boolean call) {
		super(resource, context, conf);
		this.call = call;
	}

	public Map execute(Map input) throws Exception {
		String query = conf.getValue(DBOperationFactory.KEY_QUERY).toString();
		DBConnection conn = resource.getConnection();
		try {
			DBPreparedStatement statement = prepare(conn, query, input, call);
			Map result = new HashMap();
			// Because of the short-circuit, execute() runs only when call is true. In the else
			// branch a call has therefore already run, and getUpdateCount only reads its outcome.
			if (call && statement.execute()) {
				DBResult rows = new DBResult(conn.getResource(), statement.getRawStatement().getResultSet());
				result.put(IOConstraint.KEY_MAIN_DATA, toTableData(rows));
				result.put(IOConstraint.KEY_COUNT, rowCount);
			} else {
				// JDBC gives -1 when there is no update count, which is clamped here to 0.
				int count = call ? Math.max(statement.getRawStatement().getUpdateCount(), 0) : statement.executeUpdate();
				result.put(IOConstraint.KEY_COUNT, count);
			}
			log().finfo(Messages.getString("ExecuteQueryOperation.executed", statement.getQuery(), result.get(IOConstraint.KEY_COUNT)));
			return result;
		} finally {
			conn.close();
		}
	}
}
