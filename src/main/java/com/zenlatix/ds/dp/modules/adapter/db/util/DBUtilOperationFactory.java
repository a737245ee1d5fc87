package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.dp.InvalidResourceException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the database utility operations, which the Studio and the database trigger call on a
 * database resource given by the CONNECTION parameter. The result is table data under
 * "main_data".
 */
abstract class DBUtilOperationFactory implements OperationFactory {

	static final String KEY_CONNECTION = "CONNECTION"; //$NON-NLS-1$
	static final String KEY_TABLE_NAME = "TABLE_NAME"; //$NON-NLS-1$
	static final String KEY_KEY_COLUMN = "KEY_COLUMN"; //$NON-NLS-1$

	private final String operationName;
	private final String connectionResourceNameRegex;

	DBUtilOperationFactory(String operationName, String connectionResourceNameRegex) {
		this.operationName = operationName;
		this.connectionResourceNameRegex = connectionResourceNameRegex;
	}

	public String getOperationName() {
		return operationName;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setBaseName(operationName);
		return meta;
	}

	/**
	 * The CONNECTION resource (when the operation works on one), then the parameters of the
	 * operation.
	 */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		if (connectionResourceNameRegex != null) {
			ResourceConstraint rc = new ResourceConstraint();
			rc.setResourceNameRegex(connectionResourceNameRegex);
			configurator.addResourceParameter(new ResourceParameter(KEY_CONNECTION, rc));
		}
		addParameters(configurator);
		return configurator;
	}

	void addParameters(OperationConfigurator configurator) {
	}

	static void addFillins(OperationConfigurator configurator, String... keys) {
		for (String key : keys) {
			configurator.addSimpleParameter(key, new Fillin());
		}
	}

	static void addCheckBoxes(OperationConfigurator configurator, String... keys) {
		for (String key : keys) {
			configurator.addSimpleParameter(key, new CheckBox());
		}
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addOutput(IOConstraint.createXmlOutputConstraint());
		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		DBResource resource = null;
		if (connectionResourceNameRegex != null) {
			String referenceName = conf.getValue(KEY_CONNECTION).toString();
			Resource r = context.getResource(referenceName);
			if (r == null) {
				throw new ResourceNotFoundException(referenceName);
			}
			if (!(r instanceof DBResource)) {
				throw new InvalidResourceException(r.getClass().getName());
			}
			resource = (DBResource) r;
		}
		final DBResource db = resource;
		return new Operation() {
			@SuppressWarnings("unchecked")
			public Map execute(Map inputData) throws Exception {
				Map<String, Object> ret = new HashMap<String, Object>();
				DBConnection con = db == null ? null : db.getConnection();
				try {
					Object result = run(con, conf, context);
					if (result instanceof Map) {
						ret.putAll((Map<String, Object>) result);
					} else {
						ret.put(IOConstraint.KEY_MAIN_DATA, result);
					}
				} finally {
					if (con != null) {
						con.close();
					}
				}
				return ret;
			}

			public void destroy() {
			}
		};
	}

	/**
	 * The table data of the result, or a map of the results by output key.
	 */
	abstract Object run(DBConnection con, OperationConfiguration conf, OperationContext context) throws Exception;

	/**
	 * Table data of string columns, one row per array.
	 */
	static Object toTable(List<String[]> rows) throws Exception {
		int width = 0;
		for (String[] row : rows) {
			width = Math.max(width, row.length);
		}
		int[] types = new int[width];
		java.util.Arrays.fill(types, TableDataTypeUtil.STRING);
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(types);
		builder.startConstruction();
		for (String[] row : rows) {
			builder.startRow();
			for (int i = 0; i < width; i++) {
				builder.column(i < row.length ? row[i] : null);
			}
			builder.endRow();
		}
		builder.endConstruction();
		return builder.getResult();
	}

	/**
	 * The JDBC type of a column of a table; VARCHAR when the database does not tell.
	 */
	static int columnType(Connection con, String table, String column) throws Exception {
		DatabaseMetaData meta = con.getMetaData();
		for (String t : new String[] { table, table.toLowerCase(), table.toUpperCase() }) {
			ResultSet rs = meta.getColumns(null, null, t, null);
			try {
				while (rs.next()) {
					if (rs.getString("COLUMN_NAME").equalsIgnoreCase(column)) { //$NON-NLS-1$
						return rs.getInt("DATA_TYPE"); //$NON-NLS-1$
					}
				}
			} finally {
				rs.close();
			}
		}
		return Types.VARCHAR;
	}

	/**
	 * A status value given as text, as the value of a column of the given JDBC type.
	 */
	static Object toValue(String text, int jdbcType) {
		String value = text.trim();
		if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
			value = value.substring(1, value.length() - 1);
		}
		switch (jdbcType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return Long.valueOf(value);
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return new java.math.BigDecimal(value);
		default:
			return value;
		}
	}
}
