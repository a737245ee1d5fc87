/*
 * Binds a parameter that must be a byte array as a binary stream of its full length. Any other
 * type fails the cast with ClassCastException.
 */
package com.zenlatix.ds.kernel.modules.mgr.db.actions;

import com.zenlatix.ds.kernel.modules.mgr.db.DBWorker;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SetVarbinaryAsStreamAction extends DBWorker.SetParameterAction {

	@Override
	public void run(PreparedStatement preparedStatement, int index,
			Object value) throws SQLException {
		byte[] binaryVal = (byte[]) value;
		preparedStatement.setBinaryStream(index, new ByteArrayInputStream(
				binaryVal), binaryVal.length);
	}

}
