/*
 * Runs a select query against SQL Server in one of two modes. Mode 1 hands the input's main_data
 * entry to the inherited statement-mode executor. Any other mode prepares the configured query
 * once and runs it a single time, and that executor applies the query timeout only when one is
 * configured.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperation;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Map;
import java.util.OptionalInt;

public class SQLServerExecuteSelectQueryOperation extends ExecuteSelectQueryOperation {

	SQLServerExecuteSelectQueryOperation(DBResource resource, OperationContext context) throws Exception {
		super(resource, context);
	}
	
	protected QueryExecutor createQueryExecutor(Map inputData, DBConnection conn) throws Exception {
		if(getMode() == 1) {
			Object data = inputData.get("main_data");
			return new StatementModeQueryExecutor(data, conn);
		}
		else {
			return new SQLServerSingleModeQueryExecutor(conn);
		}
	}	
	
	private class SQLServerSingleModeQueryExecutor implements QueryExecutor {
		private final DBPreparedStatement statement;

		/**
		 * Starts false, so hasNext reports exactly one pending execution.
		 */
		private boolean executed;

		public SQLServerSingleModeQueryExecutor(DBConnection conn) throws Exception {
			statement = conn.prepareStatement(getQuery());

			OptionalInt queryTimeoutSec = getQueryTimeoutSec();
			if (queryTimeoutSec.isPresent()) {
				statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
			}
		}

		@Override
		public boolean hasNext() throws Exception {
			return !executed;
		}

		@Override
		public DBResult executeQuery() throws Exception {
			DBResult result = statement.executeQuery();
			log().finfo(Messages.getString("execute.select.query.query.succeeded"));
			// Set only after executeQuery returns, so a failed execution leaves hasNext still
			// true.
			executed = true;
			return result;
		}

		@Override
		public void close() throws Exception {
			// Closes only the prepared statement; the result returned by executeQuery is closed by
			// the caller.
			statement.close();
		}
	}
	
}
