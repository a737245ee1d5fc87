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
 * Runs the configured SELECT once, its named parameters taken from the input.
 */
public class ExecuteSelectQueryOperation extends DBOperation {

	public ExecuteSelectQueryOperation(DBResource resource, OperationContext context) throws Exception {
		super(resource, context, null);
	}

	void init(OperationConfiguration conf) {
		this.conf = conf;
	}

	protected String getQuery() {
		return conf.getValue(DBOperationFactory.KEY_QUERY).toString();
	}

	public Map execute(Map input) throws Exception {
		DBConnection conn = resource.getConnection();
		try {
			QueryExecutor executor = createQueryExecutor(input, conn);
			try {
				DBResult result = executor.executeQuery();
				Map ret = new HashMap();
				ret.put(IOConstraint.KEY_MAIN_DATA, toTableData(result));
				ret.put(IOConstraint.KEY_COUNT, rowCount);
				return ret;
			} finally {
				executor.close();
			}
		} finally {
			conn.close();
		}
	}

	protected QueryExecutor createQueryExecutor(Map inputData, DBConnection conn) throws Exception {
		DBPreparedStatement statement = prepare(conn, getQuery(), inputData, false);
		return new QueryExecutor() {
			private boolean executed;

			public boolean hasNext() {
				return !executed;
			}

			public DBResult executeQuery() throws Exception {
				DBResult result = statement.executeQuery();
				log().finfo(Messages.getString("execute.select.query.query.succeeded"));
				executed = true;
				return result;
			}

			public void close() throws Exception {
				statement.close();
			}
		};
	}

	/**
	 * Runs the query (once, or once per statement of the input).
	 */
	protected interface QueryExecutor {
		boolean hasNext() throws Exception;

		DBResult executeQuery() throws Exception;

		void close() throws Exception;
	}
}
