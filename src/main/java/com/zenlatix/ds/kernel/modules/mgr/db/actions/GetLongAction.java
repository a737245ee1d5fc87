/*
 * Reads a column as a long and boxes it; a SQL NULL yields 0, as JDBC getLong returns.
 */
package com.zenlatix.ds.kernel.modules.mgr.db.actions;

import com.zenlatix.ds.kernel.modules.mgr.db.DBWorker;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GetLongAction extends DBWorker.GetObjectAction {

	@Override
	public Object run(ResultSet result, int index) throws SQLException {
		return Long.valueOf(result.getLong(index));
	}

}
