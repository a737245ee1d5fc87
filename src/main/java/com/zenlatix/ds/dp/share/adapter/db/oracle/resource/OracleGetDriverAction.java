/*
 * Chooses the JDBC driver for a resource. It loads the Oracle driver through the module's class
 * loader, builds the connection URL with the factory's URL action and checks the driver against
 * that URL.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;
import java.sql.DriverManager;

/**
 * The Oracle JDBC driver; a URL edited by hand for another driver gets the registered driver
 * that accepts it.
 */
public class OracleGetDriverAction implements Actions.GetDriver {

	private static final String DRIVER_CLASS = "oracle.jdbc.OracleDriver"; //$NON-NLS-1$

	private final DataProcessingModuleContext context;

	public OracleGetDriverAction(DataProcessingModuleContext context) {
		this.context = context;
	}

	public Driver run(ResourceConfiguration conf, ResourceContext resourceContext, JDBCConnectionResourceFactory factory)
			throws Exception {
		// Each call makes a new driver instance.
		Driver driver = (Driver) Class.forName(DRIVER_CLASS, true, context.getClassLoader()).getDeclaredConstructor().newInstance();
		String url = factory.getToConnectionURLAction().run(conf, resourceContext, factory);
		// If the Oracle driver rejects the URL, DriverManager looks for a registered driver that
		// accepts it and throws SQLException when none does.
		return driver.acceptsURL(url) ? driver : DriverManager.getDriver(url);
	}
}
