package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the database operations. SQL text names its parameters as <code>?{name}</code>; each is
 * sent as a statement parameter whose value is the input of that name.
 */
public abstract class DBOperation implements Operation {

	private static final Pattern PARAM = Pattern.compile("\\?\\{(.*?)\\}");

	protected final DBResource resource;
	protected final OperationContext context;
	protected OperationConfiguration conf;

	/** The number of rows the last {@link #toTableData(DBResult)} read. */
	protected int rowCount;

	protected DBOperation(DBResource resource, OperationContext context, OperationConfiguration conf) {
		this.resource = resource;
		this.context = context;
		this.conf = conf;
	}

	protected LoggingContext log() {
		return context.log();
	}

	/** The configured query time-out in seconds, if any. */
	protected OptionalInt getQueryTimeoutSec() {
		int timeout = conf == null ? 0 : conf.getValue(DBOperationFactory.KEY_QUERY_TIMEOUT).toInt(0);
		return timeout > 0 ? OptionalInt.of(timeout) : OptionalInt.empty();
	}

	/** The names of the parameters of a query, in order. */
	protected static List<String> getParameterNames(String query) {
		List<String> names = new ArrayList<String>();
		Matcher m = PARAM.matcher(query);
		while (m.find()) {
			names.add(m.group(1).trim());
		}
		return names;
	}

	/** The query with each named parameter replaced by a plain '?'. */
	protected static String toJdbcQuery(String query) {
		return PARAM.matcher(query).replaceAll("?");
	}

	/**
	 * Prepares a query and sets its named parameters from the input; a parameter without an input
	 * fails.
	 */
	protected DBPreparedStatement prepare(DBConnection conn, String query, Map input, boolean call) throws Exception {
		String sql = toJdbcQuery(query);
		DBPreparedStatement statement = call ? conn.prepareCall(sql) : conn.prepareStatement(sql);
		OptionalInt timeout = getQueryTimeoutSec();
		if (timeout.isPresent()) {
			statement.setQueryTimeoutSec(timeout.getAsInt());
		}
		int fetchSize = conf.getValue(DBOperationFactory.KEY_FETCH_SIZE).toInt(0);
		if (fetchSize > 0) {
			statement.setFetchSize(fetchSize);
		}
		List<String> names = getParameterNames(query);
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			if (input == null || !input.containsKey(name)) {
				throw new IllegalArgumentException(Messages.getString("DBOperation.parameter.missing", name));
			}
			statement.setParam(1, i + 1, input.get(name));
		}
		return statement;
	}

	/**
	 * Reads every row of a result into table data.
	 */
	protected Object toTableData(DBResult result) throws Exception {
		rowCount = 0;
		TableDataBuilder builder = appendRows(null, result);
		builder.endConstruction();
		return builder.getResult();
	}

	/**
	 * Appends the rows of a result to the table data being built (started with the result's
	 * column types when builder is null); counts them in {@link #rowCount}.
	 */
	protected TableDataBuilder appendRows(TableDataBuilder builder, DBResult result) throws Exception {
		int[] types = new int[result.getColumnCount()];
		for (int i = 0; i < types.length; i++) {
			types[i] = result.getDSType(i + 1);
		}
		if (builder == null) {
			builder = DataBuilderFactory.newTableDataBuilder(types);
			builder.startConstruction();
		}
		try {
			while (result.next()) {
				context.checkInterrupted();
				builder.startRow();
				for (int i = 0; i < types.length; i++) {
					builder.column(result.getValue(i + 1));
				}
				builder.endRow();
				rowCount++;
			}
		} catch (Exception e) {
			builder.endConstruction();
			throw e;
		}
		return builder;
	}

	/**
	 * The configured table name, quoted by the resource's action when quoting is on.
	 */
	protected String getTableName() throws Exception {
		String table = conf.getValue(DBOperationFactory.KEY_TABLE_NAME).toString().trim();
		if (conf.getValue(DBOperationFactory.KEY_TABLE_NAME_ESCAPE).toBoolean(false)) {
			return resource.getFactory().getEscapeTableNameAction().escape(table);
		}
		return table;
	}

	/**
	 * The column-name quoting of the resource when names are quoted, else names as they are.
	 */
	protected Actions.EscapeTableColumnName getColumnNameEscape() {
		if (conf.getValue(DBOperationFactory.KEY_TABLE_NAME_ESCAPE).toBoolean(false)) {
			return resource.getFactory().getEscapeTableColumnNameAction();
		}
		return name -> name;
	}

	public void destroy() throws Exception {
	}
}
