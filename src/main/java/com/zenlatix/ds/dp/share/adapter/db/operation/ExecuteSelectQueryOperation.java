/*
 * Runs one or more SELECTs on a single connection and merges all their rows into one table,
 * returned as main data together with rowCount. The factory constructs it with a null
 * configuration and then calls init, which must happen before execute. The mode picks the
 * executor: mode 1 takes the SQL texts from the rows of the input table, and any other mode
 * prepares the configured query once. Each result, then the executor, then the connection are
 * closed by nested finally blocks.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the configured SELECT once, its named parameters taken from the input.
 */
public class ExecuteSelectQueryOperation extends DBOperation {

	public ExecuteSelectQueryOperation(DBResource resource, OperationContext context) throws Exception {
		super(resource, context, null);
	}

	/**
	 * Required before execute, getMode or getQuery, since the constructor passes a null
	 * configuration.
	 */
	void init(OperationConfiguration conf) {
		this.conf = conf;
	}

	/**
	 * 1: the queries are the rows of the input table data (first column); otherwise the configured
	 * query runs once.
	 */
	protected int getMode() {
		// Returns 0 when MODE is unset, which means a single run of the configured query.
		return conf.getValue(ExecuteSelectQueryOperationFactory.KEY_MODE).toInt(0);
	}

	protected String getQuery() {
		return conf.getValue(DBOperationFactory.KEY_QUERY).toString();
	}

	public Map execute(Map input) throws Exception {
		DBConnection conn = resource.getConnection();
		try {
			QueryExecutor executor = createQueryExecutor(input, conn);
			TableDataBuilder builder = null;
			// Reset at the start of each execute so a count from an earlier run on this instance
			// does not carry over.
			rowCount = 0;
			try {
				// The rows of every query run go into one table.
				while (executor.hasNext()) {
					DBResult result = executor.executeQuery();
					try {
						// The builder starts as null, and whatever appendRows returns is handed
						// back to it on the next pass.
						builder = appendRows(builder, result);
					} finally {
						result.close();
					}
				}
			} finally {
				executor.close();
			}
			// No query ran, as in mode 1 with an empty input table. An empty table with zero
			// columns is started so that endConstruction below works on both paths and main data
			// is always present.
			if (builder == null) {
				builder = DataBuilderFactory.newTableDataBuilder(new int[0]);
				builder.startConstruction();
			}
			builder.endConstruction();
			Map ret = new HashMap();
			ret.put(IOConstraint.KEY_MAIN_DATA, builder.getResult());
			ret.put(IOConstraint.KEY_COUNT, rowCount);
			return ret;
		} finally {
			conn.close();
		}
	}

	protected QueryExecutor createQueryExecutor(Map inputData, DBConnection conn) throws Exception {
		// Only exactly 1 selects statement mode; any other value, for example 2, falls through to
		// the configured query.
		if (getMode() == 1) {
			return new StatementModeQueryExecutor(inputData.get(IOConstraint.KEY_MAIN_DATA), conn);
		}
		// Prepared before the executor exists, so a prepare error is thrown out of
		// createQueryExecutor; the outer finally in execute still closes the connection.
		DBPreparedStatement statement = prepare(conn, getQuery(), inputData, false);
		return new QueryExecutor() {
			private boolean executed;

			// Allows a single run: hasNext is true until executeQuery has succeeded once.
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

	/**
	 * Runs each query given as a row of the input table data (its first column), in order.
	 */
	protected class StatementModeQueryExecutor implements QueryExecutor {
		private final TableRowIterator rows;
		private final DBStatement statement;

		public StatementModeQueryExecutor(Object data, DBConnection conn) throws Exception {
			this.rows = DataParserFactory.newTableRowIterator(data);
			// One plain statement is reused for every row's query.
			this.statement = conn.createStatement();
		}

		public boolean hasNext() throws Exception {
			return rows.hasNext();
		}

		public DBResult executeQuery() throws Exception {
			// Only column 0 of each row is read; any other columns are ignored.
			String query = rows.next().getColumn(0).getStringValue();
			log().finfo(Messages.getString("execute.select.query.statement", query));
			return statement.executeQuery(query);
		}

		public void close() throws Exception {
			// The nested finally closes the statement even if closing the row iterator throws.
			try {
				rows.close();
			} finally {
				statement.close();
			}
		}
	}
}
