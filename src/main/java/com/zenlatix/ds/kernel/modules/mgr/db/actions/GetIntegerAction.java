/*
 * Reads a column as an int and boxes it; a SQL NULL yields 0, as JDBC getInt returns.
 */
package com.zenlatix.ds.kernel.modules.mgr.db.actions;

import com.zenlatix.ds.kernel.modules.mgr.db.DBWorker;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GetIntegerAction extends DBWorker.GetObjectAction {

	@Override
	public Object run(ResultSet result, int index) throws SQLException {
		return Integer.valueOf(result.getInt(index));
	}

}
