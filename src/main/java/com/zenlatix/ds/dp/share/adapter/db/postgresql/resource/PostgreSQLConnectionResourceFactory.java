/*
 * Configures PostgreSQL connections on top of the generic JDBC connection factory. The constructor
 * plugs PostgreSQL-specific action objects into the base class, and createResourceConfigurator
 * builds the parameter form the user fills in. The HOST, PORT, DB_SERVICE, USER and PASSWORD keys
 * it declares are the ones PostgreSQLToConnectionURLAction later reads to build the JDBC URL. The
 * class is abstract, and subclasses extend the form through the setupParameters hook.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PortConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;

public abstract class PostgreSQLConnectionResourceFactory extends JDBCConnectionResourceFactory {
	/**
	 * Configuration keys shared with the URL builder and the other actions; DB_SERVICE names the
	 * database, and KEY_SSL_CONNECTION is read as a boolean when the URL is built.
	 */
	public static final String CONNECTION_TYPE = "CONNECTION_TYPE";
	public static final String JDBC_DRIVER = "JDBC_DRIVER";
	public static final String DB_SERVICE = "DB_SERVICE";
	public static final String TABLE_LIMIT = "TABLE_LIMIT";
	public static final String KEY_SSL_CONNECTION = "SSL_CONNECTION";

	public PostgreSQLConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		// The base constructor runs first, as Java requires. Each setter below then hands the base
		// class the PostgreSQL variant of one database operation, and only the driver and
		// fetch-size actions receive the module context.
		super(context);
		super.setGetDriverAction(new PostgreSQLGetDriverAction(context));
		super.setToConnectionURLAction(new PostgreSQLToConnectionURLAction());
		super.setGetTableNamesAction(new PostgreSQLGetTableNamesAction());
		setCheckAvailabilityAction(new PostgreSQLCheckConnAvailabilityAction());
		setGetForeignKeysAction(new PostgreSQLGetForeignKeysAction());
		setGetResultColumnPrecisionAction(new PostgreSQLGetResultColumnPrecisionAction());
		setGetColumnObjectsAction(new PostgreGetColumnObjectsAction());
		setEscapeTableNameAction(new PostgreSQLEscapeTableNameAction());
		setEscapeTableColumnNameAction(new PostgreSQLEscapeTableColumnNameAction());
		setGetFetchSizeAction(new PostgreSQLGetFetchSizeAction(context));
		setRollbackIfSQLExceptionOccurredAction(new PostgreSQLRollbackIfSQLExceptionOccurredAction());
	}

	public String getResourceName() {
		return "jdbc_thin_connection";
	}

	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		// Parameters are registered in a fixed order: the five connection fields, then whatever
		// setupParameters adds, then the CONNECT_TEST action, and finally the table list
		// configurators.
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		HostConstraint host = new HostConstraint();
		PortConstraint port = new PortConstraint();
		SystemIdentifierConstraint service = new SystemIdentifierConstraint();
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);

		host.setLabel(Messages.getString("PostgreSQLConnectionResourceFactory.6")); //$NON-NLS-1$
		host.setShortcut("s"); //$NON-NLS-1$

		port.setLabel(Messages.getString("PostgreSQLConnectionResourceFactory.8")); //$NON-NLS-1$
		port.setShortcut("o"); //$NON-NLS-1$
		// Pre-fills the port with PostgreSQL's standard listening port.
		port.setInitialValue("5432"); //$NON-NLS-1$

		service.setLabel(Messages.getString("PostgreSQLConnectionResourceFactory.11")); //$NON-NLS-1$
		service.setShortcut("d"); //$NON-NLS-1$

		user.setLabel(Messages.getString("PostgreSQLConnectionResourceFactory.13")); //$NON-NLS-1$
		user.setShortcut("u"); //$NON-NLS-1$

		password.setLabel(Messages.getString("PostgreSQLConnectionResourceFactory.15")); //$NON-NLS-1$
		password.setShortcut("p"); //$NON-NLS-1$

		configurator.addSimpleParameter("HOST", host); //$NON-NLS-1$
		configurator.addSimpleParameter("PORT", port); //$NON-NLS-1$
		configurator.addSimpleParameter(DB_SERVICE, service);
		configurator.addSimpleParameter("USER", user); //$NON-NLS-1$
		configurator.addSimpleParameter("PASSWORD", password); //$NON-NLS-1$

		// The hook is empty in this class, so without an override the form offers only the five
		// fields above.
		setupParameters(configurator);

		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST")); //$NON-NLS-1$
		// Ties the action parameter created just above, through their shared CONNECT_TEST name, to
		// a handler built from this factory, the configuration and the context.
		configurator.setActionHandler("CONNECT_TEST", new JDBCConnectionResourceFactory.ConnectTestActionHandler(this, conf, //$NON-NLS-1$
				context));

		DBResourceConfigurationUtil.setupTableListConfigurators(this, configurator);

		return configurator;
	}

	/**
	 * Empty hook that createResourceConfigurator calls after adding the standard fields;
	 * subclasses override it to add their own parameters to the same configurator.
	 */
	protected void setupParameters(ResourceConfigurator configurator) throws Exception {
	}
}
