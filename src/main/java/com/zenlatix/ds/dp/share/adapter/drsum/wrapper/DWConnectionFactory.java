/*
 * Adapts one logged-on server session to the wrapper interfaces. Connection acts as both the
 * DWConnectionWrapper and its DbiConnectionExWrapper, prepared queries yield Cursor objects, and
 * Xport runs imports, all over that shared session. Each session call that can fail rethrows
 * through wrap, keeping the original exception as the cause. Only Connection.close ends the
 * session; the close methods of prepared queries, cursors and Xport do nothing.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

import com.drsum.standin.DrSumServerStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Logs on to a Dr.Sum EA server through its client API and wraps the session; the errors of the
 * API become DWExceptionWrapper with the server's error code.
 */
public final class DWConnectionFactory {

	private DWConnectionFactory() {
	}

	public static DWConnectionWrapper connect(String host, int port, String database, String user, String password)
			throws DWExceptionWrapper {
		try {
			return new Connection(DrSumServerStandIn.connect(host, port, database, user, password));
		} catch (DrSumServerStandIn.StandInException e) {
			throw wrap(e);
		}
	}

	private static DWExceptionWrapper wrap(DrSumServerStandIn.StandInException e) {
		return new DWExceptionWrapper(e.code, e.getMessage(), e);
	}

	private static final class Connection implements DWConnectionWrapper, DbiConnectionExWrapper {

		private final DrSumServerStandIn.Session session;

		Connection(DrSumServerStandIn.Session session) {
			this.session = session;
		}

		/**
		 * Returns itself, so the query connection and the session wrapper are one object with one
		 * lifetime.
		 */
		public DbiConnectionExWrapper getDbiConnectionEx() {
			return this;
		}

		/**
		 * The import runs on the session; closing the import connection leaves the session open.
		 */
		public DWXportConnectionWrapper createDWXportConnection() {
			return new Xport(session);
		}

		public void close() {
			session.close();
		}

		/**
		 * The parameter list lives in the anonymous object, so each prepared query keeps its own
		 * values. setParamSize must come before setParamNumber, and calling it again discards
		 * earlier values.
		 */
		public DbiPreparedExWrapper preparedEx(final String query) {
			return new DbiPreparedExWrapper() {
				private final List<String> params = new ArrayList<String>();

				// Fills the list with size nulls, so size 3 gives [null, null, null]. set can then
				// replace values by index, and any parameter left unset goes to the query as null.
				public void setParamSize(int size) {
					params.clear();
					params.addAll(Arrays.asList(new String[size]));
				}

				// Numbers start at 1, so number 1 writes index 0. A number of 0, or one above the
				// size, throws IndexOutOfBoundsException.
				public void setParamNumber(int number, String value) {
					params.set(number - 1, value);
				}

				public DbiCursorExWrapper executeQuery() throws DWExceptionWrapper {
					try {
						// Each execution wraps the session's result in a new Cursor, whose close
						// does nothing.
						return new Cursor(session.query(query, params));
					} catch (DrSumServerStandIn.StandInException e) {
						throw wrap(e);
					}
				}

				public void close() {
				}
			};
		}

		public DWColumnInfoWrapper[] getSchema(String tableName) throws DWExceptionWrapper {
			try {
				return columns(session.schema(tableName));
			} catch (DrSumServerStandIn.StandInException e) {
				throw wrap(e);
			}
		}

		public String[] getTableNames() throws DWExceptionWrapper {
			try {
				// The names are the keys of the session's table map, in whatever order that map
				// yields them.
				return session.tables().keySet().toArray(new String[0]);
			} catch (DrSumServerStandIn.StandInException e) {
				throw wrap(e);
			}
		}

		public int getTableType(String tableName) throws DWExceptionWrapper {
			try {
				Map<String, Integer> tables = session.tables();
				// An unknown name gives -1, outside the 0 to 2 table types
				// DrSumConnectionResourceImpl defines.
				return tables.containsKey(tableName) ? tables.get(tableName) : -1;
			} catch (DrSumServerStandIn.StandInException e) {
				throw wrap(e);
			}
		}
	}

	private static final class Xport implements DWXportConnectionWrapper {

		private final DrSumServerStandIn.Session session;

		Xport(DrSumServerStandIn.Session session) {
			this.session = session;
		}

		public void vtbImport(AtomicInteger count, String vtbPath, String vtbName, String tableName, int importMode,
				int errorMode, String keyColumn, String search) throws DWExceptionWrapper {
			try {
				// The server's imported row count is stored into count, which serves as an
				// out-parameter because the method returns nothing.
				count.set(session.vtbImport(vtbPath, vtbName, tableName, importMode, errorMode, keyColumn, search));
			} catch (DrSumServerStandIn.StandInException e) {
				throw wrap(e);
			}
		}

		public void vtbImport(AtomicInteger count, String vtbPath, String vtbName, String tableName, int importMode,
				int errorMode, String search) throws DWExceptionWrapper {
			// This form without a key column passes null for keyColumn.
			vtbImport(count, vtbPath, vtbName, tableName, importMode, errorMode, null, search);
		}

		public void close() {
		}
	}

	/**
	 * Wraps each server column one to one, in the same order. An empty array gives an empty
	 * result, which existsTable reads as no table.
	 */
	private static DWColumnInfoWrapper[] columns(DrSumServerStandIn.Column[] columns) {
		DWColumnInfoWrapper[] infos = new DWColumnInfoWrapper[columns.length];
		for (int i = 0; i < columns.length; i++) {
			infos[i] = new ColumnInfo(columns[i]);
		}
		return infos;
	}

	private static final class ColumnInfo implements DWColumnInfoWrapper {

		private final DrSumServerStandIn.Column column;

		ColumnInfo(DrSumServerStandIn.Column column) {
			this.column = column;
		}

		public int get_m_iType() {
			return column.type;
		}

		public String get_m_sName() {
			return column.name;
		}

		public boolean isUniqueAndNotNull() {
			return column.uniqueNotNull;
		}

		public boolean isInteger() {
			// Each is* test compares the raw type number with one constant, so for types 1 to 8
			// exactly one test holds, and for any other number none does.
			return column.type == TYPE_INTEGER;
		}

		public boolean isReal() {
			return column.type == TYPE_REAL;
		}

		public boolean isNumeric() {
			return column.type == TYPE_NUMERIC;
		}

		public boolean isDate() {
			return column.type == TYPE_DATE;
		}

		public boolean isTime() {
			return column.type == TYPE_TIME;
		}

		public boolean isTimeStamp() {
			return column.type == TYPE_TIMESTAMP;
		}

		public boolean isInterval() {
			return column.type == TYPE_INTERVAL;
		}

		public boolean isVarchar() {
			return column.type == TYPE_VARCHAR;
		}
	}

	private static final class Cursor implements DbiCursorExWrapper {

		private final DrSumServerStandIn.Cursor cursor;

		Cursor(DrSumServerStandIn.Cursor cursor) {
			this.cursor = cursor;
		}

		public int getRecordCount() {
			return cursor.getRecordCount();
		}

		public DWColumnInfoWrapper[] get_m_oDescription() {
			return columns(cursor.columns);
		}

		/**
		 * The block size passes straight to the session cursor, which decides how many rows come
		 * back.
		 */
		public String[][] fetchStrings(int count) {
			return cursor.fetch(count);
		}

		public void close() {
		}
	}
}
