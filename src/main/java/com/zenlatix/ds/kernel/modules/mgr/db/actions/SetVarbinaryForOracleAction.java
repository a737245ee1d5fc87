/*
 * Binds a byte-array parameter, choosing between setBytes and a binary stream by the array's
 * length.
 */
package com.zenlatix.ds.kernel.modules.mgr.db.actions;

import com.zenlatix.ds.kernel.modules.mgr.db.DBWorker;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * ORACLE용 SetByte 메소드에서 2000이상인 byte 를 Binary Stream 으로 전환
 *
 */
public class SetVarbinaryForOracleAction extends DBWorker.SetParameterAction {

	@Override
	public void run(PreparedStatement preparedStatement, int index,
			Object value) throws SQLException {
		byte[] binaryVal = (byte[]) value;
		// For example, 1999 bytes go through setBytes, while exactly 2000 bytes take the stream
		// branch.
		if (binaryVal.length < 2000) {
			preparedStatement.setBytes(index, binaryVal);
		} else {
			preparedStatement.setBinaryStream(index, new ByteArrayInputStream(
					binaryVal), binaryVal.length);
		}
	}

}
