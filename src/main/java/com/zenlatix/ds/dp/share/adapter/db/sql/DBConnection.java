package com.zenlatix.ds.dp.share.adapter.db.sql;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * One use of a database resource's connection. Closing it closes the statements made through it;
 * the JDBC connection itself stays with the resource, which commits, rolls back and closes it.
 */
public class DBConnection {

	private final DBResourceImpl resource;
	private final Connection con;
	private final List<DBStatement> statements = new ArrayList<DBStatement>();

	public DBConnection(DBResourceImpl resource, Connection con) {
		this.resource = resource;
		this.con = con;
	}

	public DBResourceImpl getResource() {
		return resource;
	}

	public Connection getRawConnection() {
		return con;
	}

	public DBStatement createStatement() throws Exception {
		return add(new DBStatement(this, con.createStatement(resource.getResultSetType(), resource.getResultSetConcurrency())));
	}

	public DBPreparedStatement prepareStatement(String query) throws Exception {
		return add(new DBPreparedStatement(this, query,
				con.prepareStatement(query, resource.getResultSetType(), resource.getResultSetConcurrency())));
	}

	public DBPreparedStatement prepareCall(String query) throws Exception {
		return add(new DBPreparedStatement(this, query, con.prepareCall(query)));
	}

	/**
	 * The native column types of the database (name and JDBC type).
	 */
	public ColumnObject[] getColumnObjects() throws Exception {
		return resource.getGetColumnObjectsAction().run(con, resource, resource.getConfiguration());
	}

	private <T extends DBStatement> T add(T statement) {
		statements.add(statement);
		return statement;
	}

	public void close() throws Exception {
		Exception first = null;
		for (DBStatement statement : statements) {
			try {
				statement.close();
			} catch (Exception e) {
				if (first == null) {
					first = e;
				}
			}
		}
		statements.clear();
		if (first != null) {
			throw first;
		}
	}
}
