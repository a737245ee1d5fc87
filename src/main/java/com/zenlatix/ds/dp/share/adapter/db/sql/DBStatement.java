/*
 * Wraps a JDBC statement created by DBConnection, which keeps it so it can be closed later.
 * Queries return DBResult objects that read values through the owning resource's actions. The
 * constructor applies the resource's fetch size.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

import java.sql.Statement;

/**
 * A statement made through a {@link DBConnection}; its results read values through the resource's
 * actions.
 */
public class DBStatement {

	protected final DBConnection connection;
	protected final Statement statement;

	DBStatement(DBConnection connection, Statement statement) throws Exception {
		this.connection = connection;
		this.statement = statement;
		int fetchSize = connection.getResource().getFetchSize();
		// A fetch size of zero or less leaves the driver's default in place.
		if (fetchSize > 0) {
			statement.setFetchSize(fetchSize);
		}
	}

	public DBConnection getConnection() {
		return connection;
	}

	public void setFetchSize(int rows) throws Exception {
		statement.setFetchSize(rows);
	}

	public void setQueryTimeoutSec(int seconds) throws Exception {
		// Under JDBC, zero seconds means no time limit.
		statement.setQueryTimeout(seconds);
	}

	public DBResult executeQuery(String query) throws Exception {
		return new DBResult(connection.getResource(), statement.executeQuery(query));
	}

	public int executeUpdate(String query) throws Exception {
		return statement.executeUpdate(query);
	}

	public void close() throws Exception {
		statement.close();
	}
}
