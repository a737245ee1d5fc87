package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Checks a connection by running the vendor's check query; a failing query fails the check.
 */
public abstract class CheckConnAvailabilityByExecStatement implements Actions.CheckConnAvailability {

	public void run(Connection con, DBResourceImpl resource) throws Exception {
		try (Statement statement = con.createStatement(); ResultSet rs = statement.executeQuery(getCheckQuery(resource))) {
			rs.next();
		}
	}

	protected abstract String getCheckQuery(DBResourceImpl resource);
}
