/*
 * Loads the SQL Server JDBC driver once, through the module's class loader, and hands back that
 * one instance for every configuration and context.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

public class SQLAzureGetDriverAction implements Actions.GetDriver{

	public static final String DRIVER_CLASS_NAME = "com.microsoft.sqlserver.jdbc.SQLServerDriver"; //$NON-NLS-1$
	
	private final Driver sqlserverDriver;
	
	public SQLAzureGetDriverAction(DataProcessingModuleContext context) throws Exception {
		// Class.forName with initialize true runs the driver's static setup; a missing or failing
		// class throws from this constructor.
		sqlserverDriver = (Driver) Class.forName(DRIVER_CLASS_NAME, true, context.getClassLoader()).newInstance();
	}
	
	@Override
	public Driver run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
		return sqlserverDriver;
	}

}
