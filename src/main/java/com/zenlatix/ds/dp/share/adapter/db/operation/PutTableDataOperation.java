package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes input table rows with statements built from the table's column names; every value is a
 * statement parameter. Nothing is committed here: the resource's transaction commits or rolls
 * back the whole write.
 */
public class PutTableDataOperation extends DBOperation {

	private static final int BATCH_SIZE = 1000;

	public PutTableDataOperation(DBResource resource, OperationContext context, OperationConfiguration conf) {
		super(resource, context, conf);
	}

	public Map execute(Map input) throws Exception {
		Object data = input == null ? null : input.get(IOConstraint.KEY_MAIN_DATA);
		if (data == null) {
			throw new IllegalArgumentException(Messages.getString("PutTableDataOperation.input.missing"));
		}
		int mode = conf.getValue(PutTableDataOperationFactory.KEY_PROCESS_MODE).toInt(PutTableDataOperationFactory.MODE_INSERT);
		String table = getTableName();
		DBConnection conn = resource.getConnection();
		try {
			Actions.EscapeTableColumnName escape = getColumnNameEscape();
			// Column names and types of the target, read from an empty result of the table.
			List<String> columns = split(conf.getValue(PutTableDataOperationFactory.KEY_COLUMNS).toString(""));
			String probe = columns.isEmpty() ? resource.getFactory().getGetTableStructureQueryAction().run(table)
					: "SELECT " + join(columns, escape, ", ", "") + " FROM " + table + " WHERE 1=0";
			int[] types;
			DBResult meta = conn.createStatement().executeQuery(probe);
			try {
				types = new int[meta.getColumnCount()];
				for (int i = 0; i < types.length; i++) {
					types[i] = meta.getJDBCType(i + 1);
					if (columns.size() < types.length) {
						columns.add(meta.getColumnName(i + 1));
					}
				}
			} finally {
				meta.close();
			}
			List<String> keys = split(conf.getValue(PutTableDataOperationFactory.KEY_KEY_COLUMNS).toString(""));
			if (keys.isEmpty() && mode >= PutTableDataOperationFactory.MODE_UPDATE) {
				keys.addAll(Arrays.asList(resource.getFactory().getGetPrimaryKeysAction().run(conn.getRawConnection(),
						conn.getResource(), conn.getResource().getConfiguration(), conf.getValue(PutTableDataOperationFactory.KEY_TABLE_NAME).toString().trim())));
				if (keys.isEmpty()) {
					throw new IllegalArgumentException(Messages.getString("PutTableDataOperation.keys.missing", table));
				}
			}
			for (String key : keys) {
				if (!columns.contains(key)) {
					throw new IllegalArgumentException(Messages.getString("PutTableDataOperation.key.unknown", key, table));
				}
			}
			List<String> values = new ArrayList<String>(columns);
			values.removeAll(keys);
			String where = " WHERE " + join(keys, escape, " AND ", " = ?");
			DBPreparedStatement insert = conn.prepareStatement("INSERT INTO " + table + " (" + join(columns, escape, ", ", "")
					+ ") VALUES (" + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")");
			insert.setParamTypes(types);
			DBPreparedStatement update = keys.isEmpty() ? null
					: conn.prepareStatement("UPDATE " + table + " SET " + join(values, escape, ", ", " = ?") + where);
			DBPreparedStatement delete = keys.isEmpty() ? null : conn.prepareStatement("DELETE FROM " + table + where);
			if (update != null) {
				update.setParamTypes(order(types, columns, values, keys));
				delete.setParamTypes(order(types, columns, new ArrayList<String>(), keys));
			}
			if (mode == PutTableDataOperationFactory.MODE_DELETE_INSERT) {
				conn.createStatement().executeUpdate("DELETE FROM " + table);
			}
			// Plain inserts go in batches when the driver can send every column type so.
			boolean batch = (mode == PutTableDataOperationFactory.MODE_INSERT || mode == PutTableDataOperationFactory.MODE_DELETE_INSERT)
					&& conn.getResource().isBatchSupported(types);
			int pending = 0;
			int rowID = 0;
			int inserted = 0;
			int updated = 0;
			int deleted = 0;
			try (TableRowIterator rows = DataParserFactory.newTableRowIterator(data)) {
				while (rows.hasNext()) {
					context.checkInterrupted();
					Object[] row = rows.next().getColumnValues();
					rowID++;
					if (mode == PutTableDataOperationFactory.MODE_DELETE) {
						deleted += run(delete, rowID, row, columns, new ArrayList<String>(), keys);
					} else if (mode == PutTableDataOperationFactory.MODE_UPDATE || mode == PutTableDataOperationFactory.MODE_UPDATE_INSERT) {
						int n = run(update, rowID, row, columns, values, keys);
						updated += n;
						if (n == 0 && mode == PutTableDataOperationFactory.MODE_UPDATE_INSERT) {
							inserted += run(insert, rowID, row, columns, columns, new ArrayList<String>());
						}
					} else if (batch) {
						set(insert, rowID, row, columns, columns, new ArrayList<String>());
						insert.addBatch();
						if (++pending == BATCH_SIZE) {
							inserted += sum(insert.executeBatch(), pending);
							pending = 0;
						}
					} else {
						inserted += run(insert, rowID, row, columns, columns, new ArrayList<String>());
					}
				}
			}
			if (pending > 0) {
				inserted += sum(insert.executeBatch(), pending);
			}
			log().finfo(Messages.getString("PutTableDataOperation.done", table, inserted, updated, deleted));
			Map result = new HashMap();
			result.put(IOConstraint.KEY_COUNT, rowID);
			result.put(IOConstraint.KEY_INSERT_COUNT, inserted);
			result.put(IOConstraint.KEY_UPDATE_COUNT, updated);
			result.put(IOConstraint.KEY_DELETE_COUNT, deleted);
			return result;
		} finally {
			conn.close();
		}
	}

	/** Sets the values of the named columns, then of the keys, and runs the statement. */
	private static int run(DBPreparedStatement statement, int rowID, Object[] row, List<String> columns, List<String> set,
			List<String> keys) throws Exception {
		set(statement, rowID, row, columns, set, keys);
		return statement.executeUpdate();
	}

	/** The rows a batch changed; a driver that can't tell (SUCCESS_NO_INFO) counts one per row. */
	private static int sum(int[] counts, int rows) {
		int total = 0;
		for (int count : counts) {
			total += count == Statement.SUCCESS_NO_INFO ? 1 : Math.max(count, 0);
		}
		return counts.length == 0 ? rows : total;
	}

	/** Sets the values of the named columns, then of the keys. */
	private static void set(DBPreparedStatement statement, int rowID, Object[] row, List<String> columns, List<String> set,
			List<String> keys) throws Exception {
		if (statement.getConnection().getResource().getFactory().getGetClearParametersAction().run()) {
			statement.clearParameters();
		}
		int index = 1;
		for (String name : set) {
			statement.setParam(rowID, index++, value(row, columns.indexOf(name)));
		}
		for (String name : keys) {
			statement.setParam(rowID, index++, value(row, columns.indexOf(name)));
		}
	}

	private static Object value(Object[] row, int column) {
		return column < row.length ? row[column] : null;
	}

	private static int[] order(int[] types, List<String> columns, List<String> set, List<String> keys) {
		List<String> all = new ArrayList<String>(set);
		all.addAll(keys);
		int[] ordered = new int[all.size()];
		for (int i = 0; i < ordered.length; i++) {
			ordered[i] = types[columns.indexOf(all.get(i))];
		}
		return ordered;
	}

	private static List<String> split(String names) {
		List<String> list = new ArrayList<String>();
		for (String name : names.split(",")) {
			if (name.trim().length() > 0) {
				list.add(name.trim());
			}
		}
		return list;
	}

	private static String join(List<String> names, Actions.EscapeTableColumnName escape, String separator, String suffix)
			throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			sb.append(sb.length() == 0 ? "" : separator).append(escape.run(name)).append(suffix);
		}
		return sb.toString();
	}
}
