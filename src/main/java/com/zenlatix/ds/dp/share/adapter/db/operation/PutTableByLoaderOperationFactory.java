package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.sql.ResultSetMetaData;

/**
 * put_table_by_loader: loads a table with the database's own bulk loader, run as an outside
 * program on a control file the vendor operation writes.
 */
public abstract class PutTableByLoaderOperationFactory extends DBOperationFactory {

	protected PutTableByLoaderOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	public String getOperationName() {
		return "put_table_by_loader";
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		PutTableByLoaderOperation operation = createOperationClass(getResource(conf, context), conf, context);
		operation.conf = conf;
		return operation;
	}

	protected abstract PutTableByLoaderOperation createOperationClass(DBResource resource, OperationConfiguration conf,
			OperationContext context) throws Exception;

	/**
	 * Enables the table parameters only while a connection is chosen.
	 */
	protected void resourceChanged(OperationConfigurator configurator) {
		boolean connected = configurator.getConfiguration().getValue(KEY_CONNECTION).toString("").length() > 0;
		if (configurator.getParameter(KEY_TABLE_NAME) != null) {
			configurator.getParameter(KEY_TABLE_NAME).getConstraint().setEnabled(connected);
		}
	}

	/**
	 * The columns (name, native type) of the configured table as the connection reports them; null
	 * when no connection or table is set or the connection can't be had.
	 */
	protected String[][] refreshSchema(OperationConfigurator configurator) {
		OperationConfiguration conf = configurator.getConfiguration();
		String table = conf.getValue(KEY_TABLE_NAME).toString("").trim();
		if (table.length() == 0 || conf.getValue(KEY_CONNECTION).toString("").length() == 0) {
			return null;
		}
		try {
			DBResource resource = getResource(conf, configurator.getContext());
			DBConnection conn = resource.getConnection();
			try {
				DBResult result = conn.createStatement().executeQuery("SELECT * FROM " + table + " WHERE 1=0");
				ResultSetMetaData meta = result.getRawResultSet().getMetaData();
				String[][] rows = new String[meta.getColumnCount()][];
				for (int i = 0; i < rows.length; i++) {
					rows[i] = new String[] { meta.getColumnName(i + 1), meta.getColumnTypeName(i + 1) };
				}
				return rows;
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			configurator.getContext().log().fwarn(Messages.getString("PutTableByLoaderOperationFactory.schema.failed", table), e);
			return null;
		}
	}

	/**
	 * Refreshes the schema table whenever the connection or the table name changes.
	 */
	protected void setObserver(OperationConfigurator configurator) {
		com.zenlatix.ds.common.spi.param.ParameterObserver observer = (parameter, c) -> {
			OperationConfigurator oc = (OperationConfigurator) c;
			resourceChanged(oc);
			String[][] rows = refreshSchema(oc);
			TableParameter schema = oc.getParameter(DBOperationComponents.KEY_SCHEMA);
			if (rows != null && schema != null) {
				schema.setNewValues(rows);
			}
			return new String[] { DBOperationComponents.KEY_SCHEMA };
		};
		configurator.setObserver(KEY_CONNECTION, observer);
		configurator.setObserver(KEY_TABLE_NAME, observer);
	}
}
