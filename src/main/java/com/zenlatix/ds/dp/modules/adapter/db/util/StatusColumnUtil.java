package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;

/**
 * The status-column protocol of the database trigger. A row whose status column holds the
 * status value of a monitored event (insert, update or delete) is due; the trigger marks it with
 * the event's executing value, reads it, runs its script, then sets the executing value to the
 * event's reset value. Table and column names come from the settings; values go as parameters.
 */
final class StatusColumnUtil {

	static final String[] EVENTS = { "INSERT", "UPDATE", "DELETE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private StatusColumnUtil() {
	}

	static void addEventParameters(OperationConfigurator configurator, String... valuePrefixes) {
		for (String event : EVENTS) {
			for (String prefix : valuePrefixes) {
				DBUtilOperationFactory.addFillins(configurator, prefix + event);
			}
			DBUtilOperationFactory.addCheckBoxes(configurator, "MONITORING_STATUS_" + event); //$NON-NLS-1$
		}
	}

	static boolean monitored(OperationConfiguration conf, String event) {
		return conf.getValue("MONITORING_STATUS_" + event).toBoolean(false); //$NON-NLS-1$
	}

	/**
	 * Sets the status column from one value to another in every row that holds the first;
	 * returns the number of rows changed.
	 */
	static int update(Connection con, String table, String column, int type, String from, String to) throws Exception {
		PreparedStatement ps = con.prepareStatement("UPDATE " + table + " SET " + column + " = ? WHERE " + column + " = ?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		try {
			ps.setObject(1, DBUtilOperationFactory.toValue(to, type));
			ps.setObject(2, DBUtilOperationFactory.toValue(from, type));
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * The rows whose status column holds one of the values, every column as text.
	 */
	static Object select(DBConnection dbcon, String table, String column, int type, List<String> values,
			OperationConfiguration conf, OperationContext context) throws Exception {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table).append(" WHERE 1 = 0"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < values.size(); i++) {
			sql.append(" OR ").append(column).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		PreparedStatement ps = dbcon.getRawConnection().prepareStatement(sql.toString());
		try {
			for (int i = 0; i < values.size(); i++) {
				ps.setObject(i + 1, DBUtilOperationFactory.toValue(values.get(i), type));
			}
			ResultSet rs = ps.executeQuery();
			try {
				ResultSetMetaData meta = rs.getMetaData();
				int[] types = new int[meta.getColumnCount()];
				java.util.Arrays.fill(types, TableDataTypeUtil.STRING);
				TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(types, conf, context);
				builder.startConstruction();
				while (rs.next()) {
					builder.startRow();
					for (int i = 1; i <= types.length; i++) {
						builder.column(rs.getString(i));
					}
					builder.endRow();
				}
				builder.endConstruction();
				return builder.getResult();
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}
}
