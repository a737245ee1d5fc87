package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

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

import java.sql.Connection;

/**
 * Base of the DB2 (Linux, UNIX, Windows) connection resources: host, port (the version's default),
 * database, user and password, over the URL "jdbc:db2://host:port/database". The versions set
 * their driver and code-page actions.
 */
public abstract class Db2udbConnectionResourceFactory extends JDBCConnectionResourceFactory {

	public static final String DB_SERVICE = "DB_SERVICE"; //$NON-NLS-1$

	/** Reads the code page of the connected database. */
	public interface GetDatabaseCodepage {
		String run(Connection con) throws Exception;
	}

	private GetDatabaseCodepage getDatabaseCodepage;

	public Db2udbConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		setToConnectionURLAction(new Db2udbToConnectionURLAction());
		setCheckAvailabilityAction(new Db2udbCheckConnAvailabilityAction());
	}

	public String getResourceName() {
		return "jdbc_thin_connection"; //$NON-NLS-1$
	}

	/** The port the DB2 server of this version listens on by default. */
	protected abstract int getDefaultPort();

	/**
	 * Whether the module's resource.properties asks for the type 3 (network) driver
	 * ("driver.type3=true"); the type 4 driver otherwise.
	 */
	protected boolean forceType3Driver() {
		return Boolean.parseBoolean(getProperty("driver.type3")); //$NON-NLS-1$
	}

	public GetDatabaseCodepage getGetDatabaseCodepage() {
		return getDatabaseCodepage;
	}

	public void setGetDatabaseCodepage(GetDatabaseCodepage action) {
		this.getDatabaseCodepage = action;
	}

	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		HostConstraint host = new HostConstraint();
		host.setLabel(Messages.getString("Db2udbConnectionResourceFactory.host")); //$NON-NLS-1$
		host.setShortcut("s"); //$NON-NLS-1$
		PortConstraint port = new PortConstraint();
		port.setLabel(Messages.getString("Db2udbConnectionResourceFactory.port")); //$NON-NLS-1$
		port.setShortcut("o"); //$NON-NLS-1$
		port.setInitialValue(String.valueOf(getDefaultPort()));
		SystemIdentifierConstraint service = new SystemIdentifierConstraint();
		service.setLabel(Messages.getString("Db2udbConnectionResourceFactory.database")); //$NON-NLS-1$
		service.setShortcut("d"); //$NON-NLS-1$
		UserConstraint user = new UserConstraint(true);
		user.setLabel(Messages.getString("Db2udbConnectionResourceFactory.user")); //$NON-NLS-1$
		user.setShortcut("u"); //$NON-NLS-1$
		PasswordConstraint password = new PasswordConstraint(false);
		password.setLabel(Messages.getString("Db2udbConnectionResourceFactory.password")); //$NON-NLS-1$
		password.setShortcut("p"); //$NON-NLS-1$
		configurator.addSimpleParameter("HOST", host); //$NON-NLS-1$
		configurator.addSimpleParameter("PORT", port); //$NON-NLS-1$
		configurator.addSimpleParameter(DB_SERVICE, service);
		configurator.addSimpleParameter("USER", user); //$NON-NLS-1$
		configurator.addSimpleParameter("PASSWORD", password); //$NON-NLS-1$
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST")); //$NON-NLS-1$
		configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(conf, context)); //$NON-NLS-1$
		DBResourceConfigurationUtil.setupTableListConfigurators(this, configurator);
		return configurator;
	}
}
