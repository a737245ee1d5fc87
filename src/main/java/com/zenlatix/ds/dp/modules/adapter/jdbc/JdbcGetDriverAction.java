/*
 * Instantiates the JDBC driver class named in the configuration, loading it through the resource
 * context's class loader.
 */
package com.zenlatix.ds.dp.modules.adapter.jdbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

public class JdbcGetDriverAction implements Actions.GetDriver {

	@Override
	public Driver run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory)
			throws Exception {
		String driverClassName = conf.getValue(JdbcAdapterConnectionResourceFactory.KEY_DRIVER).toString();
		// Initialization is requested, so the driver's static initializer runs; the class needs a
		// no-argument constructor, and a non-Driver class fails the cast.
		return (Driver) Class.forName(driverClassName, true, context.getClassLoader()).newInstance();
	}
}
