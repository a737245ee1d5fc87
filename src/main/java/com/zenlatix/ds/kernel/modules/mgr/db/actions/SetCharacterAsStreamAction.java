/*
 * Binds a parameter's toString text as a character stream whose length is the string's char count.
 * For example, "abc" streams three chars.
 */
package com.zenlatix.ds.kernel.modules.mgr.db.actions;

import com.zenlatix.ds.kernel.modules.mgr.db.DBWorker;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SetCharacterAsStreamAction extends DBWorker.SetParameterAction {

	@Override
	public void run(PreparedStatement preparedStatement, int index,
			Object value) throws SQLException {
		String strVal = value.toString();
		preparedStatement.setCharacterStream(index, new StringReader(strVal),
				strVal.length());
	}

}
