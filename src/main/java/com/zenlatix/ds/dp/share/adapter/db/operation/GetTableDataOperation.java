/*
 * Builds a SELECT from the configuration on each execute, prepares it with the input as its named
 * parameters, and returns the rows as main data with rowCount. The connection is taken from the
 * resource and closed in finally.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a table: SELECT of the chosen columns (all when none) with the optional condition, whose
 * named parameters come from the input.
 */
public class GetTableDataOperation extends DBOperation {

	public GetTableDataOperation(DBResource resource, OperationContext context, OperationConfiguration conf) {
		super(resource, context, conf);
	}

	public Map execute(Map input) throws Exception {
		StringBuilder query = new StringBuilder("SELECT ");
		// Returns "" when unset; trimming means an entry of only spaces also selects all columns.
		String columns = conf.getValue(GetTableDataOperationFactory.KEY_COLUMNS).toString("").trim();
		if (columns.length() == 0) {
			query.append('*');
		} else {
			// Each comma-separated name is trimmed and passed through the column escape, so "id,
			// name" becomes the escaped id, a comma and a space, then the escaped name.
			String[] names = columns.split(",");
			for (int i = 0; i < names.length; i++) {
				query.append(i == 0 ? "" : ", ").append(getColumnNameEscape().run(names[i].trim()));
			}
		}
		query.append(" FROM ").append(getTableName());
		String condition = conf.getValue(GetTableDataOperationFactory.KEY_CONDITION).toString("").trim();
		if (condition.length() > 0) {
			// The condition goes in unchanged, so "id = 1" gives "... WHERE id = 1".
			query.append(" WHERE ").append(condition);
		}
		DBConnection conn = resource.getConnection();
		try {
			DBPreparedStatement statement = prepare(conn, query.toString(), input, false);
			log().finfo(Messages.getString("GetTableDataOperation.query", statement.getQuery()));
			Map result = new HashMap();
			result.put(IOConstraint.KEY_MAIN_DATA, toTableData(statement.executeQuery()));
			// rowCount is read only after toTableData has run on this execute.
			result.put(IOConstraint.KEY_COUNT, rowCount);
			return result;
		} finally {
			conn.close();
		}
	}
}
