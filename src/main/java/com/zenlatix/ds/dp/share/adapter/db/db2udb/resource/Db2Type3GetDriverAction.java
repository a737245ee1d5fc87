/*
 * Supplies the DB2 type 3 (network) JDBC driver by loading its class by name through the context's
 * class loader and creating a new instance on every call to run.
 */
package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

/**
 * The DB2 type 3 (network) driver, loaded through the module's class loader.
 */
public class Db2Type3GetDriverAction implements Actions.GetDriver {

	/**
	 * The DB2 network driver class. It is loaded by name, so no compile-time dependency on it is
	 * needed.
	 */
	public static final String DRIVER_CLASS_NAME = "COM.ibm.db2.jdbc.net.DB2Driver"; //$NON-NLS-1$

	private final DataProcessingModuleContext context;

	public Db2Type3GetDriverAction(DataProcessingModuleContext context) {
		this.context = context;
	}

	public Driver run(ResourceConfiguration conf, ResourceContext resourceContext, JDBCConnectionResourceFactory factory)
			throws Exception {
		// Passing true runs the class's static initializer. A missing class or failed construction
		// propagates as the thrown Exception, and a class that is not a Driver fails the cast.
		return (Driver) Class.forName(DRIVER_CLASS_NAME, true, context.getClassLoader()).getDeclaredConstructor().newInstance();
	}
}
