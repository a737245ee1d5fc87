/*
 * Creates the PostgreSQL JDBC driver from the module's class loader.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

/**
 * The PostgreSQL JDBC driver, loaded through the module's class loader.
 */
public class PostgreSQLGetDriverAction implements Actions.GetDriver {

	private static final String DRIVER_CLASS = "org.postgresql.Driver"; //$NON-NLS-1$

	/**
	 * Supplies the class loader, so the driver class is looked up among the module's classes
	 * instead of through this class's own loader.
	 */
	private final DataProcessingModuleContext context;

	public PostgreSQLGetDriverAction(DataProcessingModuleContext context) {
		this.context = context;
	}

	public Driver run(ResourceConfiguration conf, ResourceContext resourceContext, JDBCConnectionResourceFactory factory)
			throws Exception {
		// Each call makes a new driver instance. The class is initialized when first loaded, and a
		// missing driver class ends in ClassNotFoundException.
		return (Driver) Class.forName(DRIVER_CLASS, true, context.getClassLoader()).getDeclaredConstructor().newInstance();
	}
}
