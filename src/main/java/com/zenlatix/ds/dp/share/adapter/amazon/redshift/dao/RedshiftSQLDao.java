/*
 * Runs the Redshift SQL that the COPY operation needs over a single JDBC connection. After a COPY
 * goes through executeCommand, selectLastCopyId and selectLastCopyCount read that session's
 * results, and the error builder loads the STL_LOAD_ERRORS rows of that id as table data. commit,
 * rollback and close act directly on the connection.
 */
package com.zenlatix.ds.dp.share.adapter.amazon.redshift.dao;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.amazon.redshift.Constant.Operation.ExecuteCopyCommandOutputSchema;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * The Redshift SQL of the COPY operation: the session's last COPY id and count
 * (PG_LAST_COPY_ID, PG_LAST_COPY_COUNT) and the load errors of a COPY (STL_LOAD_ERRORS), the
 * query id as a parameter.
 */
public class RedshiftSQLDao implements SQLDao {

	private final Connection conn;
	private final LoggingContext log;

	public RedshiftSQLDao(Connection conn, LoggingContext log) {
		this.conn = conn;
		this.log = log;
	}

	public void checkConnectAvailabilityByExecStatement() throws Exception {
		// A trivial query; any failure propagates, which marks the connection as unusable.
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT 1")) { //$NON-NLS-1$
			rs.next();
		}
	}

	public String selectLastCopyId() throws Exception {
		// The int id is returned as text, which buildErrorData parses back into an int.
		return String.valueOf(selectInt("SELECT PG_LAST_COPY_ID()")); //$NON-NLS-1$
	}

	public int selectLastCopyCount() throws Exception {
		return selectInt("SELECT PG_LAST_COPY_COUNT()"); //$NON-NLS-1$
	}

	private int selectInt(String query) throws Exception {
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(query)) {
			// -1 when the query returns no row.
			return rs.next() ? rs.getInt(1) : -1;
		}
	}

	public String executeCommand(String command) throws Exception {
		try (Statement st = conn.createStatement()) {
			st.execute(command);
			SQLWarning warning = st.getWarnings();
			// The first warning's message is returned if there is one; otherwise the update count
			// as text, e.g. "-1" when the statement produced a result set.
			return warning != null ? warning.getMessage() : String.valueOf(st.getUpdateCount());
		}
	}

	public StlLoadErrorDataBuilder createStlLoadErrorDataBuilder(final boolean largeData) {
		return new StlLoadErrorDataBuilder() {
			// buildErrorData fills these; until it has run, the count is 0 and the data is null.
			private int count;
			private Object data;

			public int getErrorDataCount() {
				return count;
			}

			public void buildErrorData(String queryId) throws Exception {
				ExecuteCopyCommandOutputSchema[] columns = ExecuteCopyCommandOutputSchema.values();
				int[] types = new int[columns.length];
				// Types follow the schema's declared order, which must match the column order of
				// queryColumnNames because row values are read by position.
				for (int i = 0; i < types.length; i++) {
					types[i] = columns[i].getColumnType();
				}
				TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(types, largeData);
				builder.startConstruction();
				try (PreparedStatement ps = conn.prepareStatement("SELECT " + ExecuteCopyCommandOutputSchema.queryColumnNames() //$NON-NLS-1$
						+ " FROM STL_LOAD_ERRORS WHERE QUERY = ? ORDER BY LINE_NUMBER")) { //$NON-NLS-1$
					// The id must parse as an int, or NumberFormatException is thrown before the
					// query runs.
					ps.setInt(1, Integer.parseInt(queryId));
					try (ResultSet rs = ps.executeQuery()) {
						while (rs.next()) {
							builder.startRow();
							for (int i = 0; i < columns.length; i++) {
								String value = rs.getString(i + 1);
								// Values are trimmed; a column of type 2 becomes an Integer, so
								// its text must be numeric, and SQL NULL stays null.
								builder.column(value == null ? null
										: types[i] == 2 ? (Object) Integer.valueOf(value.trim()) : value.trim());
							}
							builder.endRow();
							count++;
						}
					}
				} finally {
					// The builder is always ended, even if the query fails; getResult is only
					// reached on success.
					builder.endConstruction();
				}
				data = builder.getResult();
			}

			public Object getErrorData() {
				return data;
			}
		};
	}

	public void commit() throws Exception {
		conn.commit();
	}

	public void rollback() throws Exception {
		conn.rollback();
	}

	public void close() throws Exception {
		log.finest("Redshift connection closed."); //$NON-NLS-1$
		conn.close();
	}
}
