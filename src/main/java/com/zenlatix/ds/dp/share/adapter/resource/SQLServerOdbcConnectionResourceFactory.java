/*
 * Builds the SQL Server ODBC connection resource by plugging SQL Server-specific action objects
 * into the inherited JDBC-ODBC factory. It also describes the resource's metadata and declares its
 * configuration parameters. The constructor replaces the inherited behavior for driver lookup, URL
 * building, metadata queries, batch support, TINYINT binding and name escaping. The optional
 * DB_NAME parameter declared here is the value SQLServerOdbcToConnectionURLAction later reads to
 * add the database to the URL.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCODBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class SQLServerOdbcConnectionResourceFactory extends JDBCODBCConnectionResourceFactory {

	/**
	 * Configuration key shared with SQLServerOdbcToConnectionURLAction, which reads it to build
	 * the connection URL, so renaming it affects both classes.
	 */
	public static final String DB_NAME = "DB_NAME";

	public SQLServerOdbcConnectionResourceFactory(final DataProcessingModuleContext context) throws Exception {
		super(context);
		super.setGetDriverAction(new SQLServerOdbcGetDriverAction(context));
		super.setToConnectionURLAction(new SQLServerOdbcToConnectionURLAction());
		setGetTableNamesAction(new SQLServerOdbcGetTableNamesAction());
		setCheckAvailabilityAction(new SQLServerCheckConnAvailabilityAction());
		setGetColumnObjectsAction(new SQLServerGetColumnObjectsAction());
		setGetProcedureNamesAction(new SQLServerGetProcedureNamesAction());
		setGetProcedureParametersAction(new SQLServerGetProcedureParametersAction());

		setIsBatchSupportedForAction(new SQLServerOdbcIsBatchSupportedForAction());
		setSetPreparedStatementParamAction_TINYINT(new SQLServerOdbcSetPreparedStatementParamAction_TINYINT());
		setGetResultColumnJDBCTypeAction(new SQLServerGetResultColumnJDBCTypeAction());
		// Unique keys are read from the current catalog's unique index metadata, and index rows
		// with no column name are skipped.
		setGetUniqueKeysAction(new SQLServerGetUniqueKeysAction());

		setEscapeTableNameAction(new SQLServerEscapeTableNameAction());
		setEscapeTableColumnNameAction(new SQLServerEscapeTableColumnNameAction());
	}

	@Override
	public ResourceMetaData getResourceMetaData(final ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("SQLServerOdbcConnectionResourceFactory.3")); //$NON-NLS-1$
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		// Pooling is marked both unsupported and disabled for this resource.
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}

	@Override
	protected void setupParameter(final ResourceConfigurator configurator) {
		// ----- DB_NAME
		configurator.addSimpleParameter(createDatabaseParameter());
		// The database parameter is added before the table and procedure list configurators, so it
		// comes first among the parameters set up here.
		DBResourceConfigurationUtil.setupTableAndProceduresListConfigurators(this, configurator);
	}

	private SimpleParameter createDatabaseParameter() {
		SystemIdentifierConstraint database = new SystemIdentifierConstraint();
		database.setLabel(Messages.getString("SQLServerOdbcConnectionResourceFactory.4")); //$NON-NLS-1$
		database.setShortcut("d"); //$NON-NLS-1$
		// An empty database is allowed; the URL action then appends neither DatabaseName nor
		// SelectMethod.
		database.setRequired(false);

		return new SimpleParameter(DB_NAME, database);
	}

}
