/*
 * Creates a new instance of the JDBC-ODBC bridge driver class on every run, loading and
 * initialising it through the class loader of the module context given at construction rather than
 * through DriverManager.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

/**
 * The JDBC-ODBC bridge driver, loaded through the module's class loader.
 */
public class DefaultOdbcGetDriverAction implements Actions.GetDriver {

	private static final String DRIVER_CLASS = "sun.jdbc.odbc.JdbcOdbcDriver"; //$NON-NLS-1$

	private final DataProcessingModuleContext context;

	public DefaultOdbcGetDriverAction(DataProcessingModuleContext context) throws Exception {
		this.context = context;
	}

	public Driver run(ResourceConfiguration conf, ResourceContext resourceContext, JDBCConnectionResourceFactory factory)
			throws Exception {
		// The configuration, resource context and factory are ignored; this throws
		// ClassNotFoundException where that class is not on the loader's path.
		return (Driver) Class.forName(DRIVER_CLASS, true, context.getClassLoader()).getDeclaredConstructor().newInstance();
	}
}
