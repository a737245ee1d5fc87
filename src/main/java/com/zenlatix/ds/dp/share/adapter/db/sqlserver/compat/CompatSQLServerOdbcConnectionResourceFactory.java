/*
 * Registers a JDBC-ODBC connection resource for SQL Server. The constructor puts SQL
 * Server-specific actions into the inherited action holder, so later URL building, driver naming,
 * availability checks, type mapping, value reading, table-name escaping and batch checks go
 * through them. The factory also describes the resource as a non-pooled global resource and
 * exposes one optional database parameter.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCODBCDatabaseConnectionFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class CompatSQLServerOdbcConnectionResourceFactory extends
		JDBCODBCDatabaseConnectionFactory {

	/**
	 * Key under which the optional database parameter is registered and later looked up in the
	 * configuration.
	 */
	public static final String DB_NAME = "DB_NAME";

	public CompatSQLServerOdbcConnectionResourceFactory(
			DataProcessingModuleContext context) throws Exception {
		super(context);

		getPropertyAsInt("action.gettablenames", 0);

		getPropertyAsInt("action.getprocedurenames", 0);
		
		// Each setter below replaces one action in the holder that the base factory provides, so
		// calls routed through the holder reach these SQL Server variants.
		JDBCActionHolder holder = getActionHolder();
		
		holder.setGetDriverNameAction(new CompatSQLServer2000OdbcGetDriverNameAction(context));
		holder.setGetToConnectionURLAction(new CompatSQLServer2000OdbcToConnectionUrl());
		holder.setCheckAvailabilityAction(new SQLServerCheckConnectionAvailability());
		holder.setGetCreateTableSQLGeneratorAction(new SQLServerGetCreateTableSQLGenerator());
		holder.setEscapeTableNameAction(new SQLServerEscapeTableNameAction());
		holder.setGetResultSQLTypeAction(new SQLServerGetResultSQLType());
		holder.setGetResultValueAction(new SQLServerGetResultValue());
		holder.setSetPreparedStatementParamAction(new SQLServerODBCSetPreparedStatementParam());
		holder.setIsBatchSupportedForAction(new SQLServerODBCIsBatchSupportedFor());
	}
	
	public String getResourceName() {
		return "jdbc_odbc_connection";
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("CompatSQLServerOdbcConnectionResourceFactory.4")); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		
		meta.setPoolSupported(false);
		
		return meta;
	}

	/**
	 * Only the database parameter is added here; the other connection settings are not registered
	 * by this method.
	 */
	protected void setupParameter(ResourceConfigurator configurator) {
		configurator.addSimpleParameter(createDatabaseParameter());
	}

	/**
	 * The parameter is not required and uses the shortcut d, so a configuration may leave the
	 * database name out entirely.
	 */
	private SimpleParameter createDatabaseParameter() {
		SystemIdentifierConstraint database = new SystemIdentifierConstraint();
		database.setLabel(Messages.getString("CompatSQLServerOdbcConnectionResourceFactory.5")); //$NON-NLS-1$
		database.setShortcut("d");
		database.setRequired(false);
		return new SimpleParameter(DB_NAME, database);
	}
}
