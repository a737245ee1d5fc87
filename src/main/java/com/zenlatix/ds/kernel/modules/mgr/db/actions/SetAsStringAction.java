/*
 * Binds any parameter by calling toString on it, so the value must be non-null; a number 42 is
 * sent as "42".
 */
package com.zenlatix.ds.kernel.modules.mgr.db.actions;

import com.zenlatix.ds.kernel.modules.mgr.db.DBWorker;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SetAsStringAction extends DBWorker.SetParameterAction {

	@Override
	public void run(PreparedStatement preparedStatement, int index,
			Object value) throws SQLException {
		preparedStatement.setString(index, value.toString());
	}

}
