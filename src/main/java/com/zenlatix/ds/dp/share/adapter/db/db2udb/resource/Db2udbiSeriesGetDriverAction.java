/*
 * Loads the iSeries JDBC driver class by name through the resource context's class loader,
 * initialising it, and returns a new driver instance on every call. Lookup or instantiation
 * failures propagate as exceptions. The constructor ignores its context argument.
 */
package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

public class Db2udbiSeriesGetDriverAction implements Actions.GetDriver{

	public static final String DRIVER_CLASS_NAME = "com.ibm.as400.access.AS400JDBCDriver";

	public Db2udbiSeriesGetDriverAction(DataProcessingModuleContext context) throws Exception{
	}

	public java.sql.Driver run(ResourceConfiguration conf,ResourceContext context,JDBCConnectionResourceFactory factory) throws Exception {
		return (Driver)Class.forName(DRIVER_CLASS_NAME, true, context.getClassLoader()).newInstance();
	}

}
