/*
 * Finds the driver through DriverManager, using the URL built by the factory's connection-URL
 * action; DriverManager throws SQLException when no registered driver accepts that URL.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;
import java.sql.DriverManager;

/**
 * The driver registered for the resource's URL.
 */
public class DefaultGetDriverAction implements Actions.GetDriver {

	public Driver run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) throws Exception {
		return DriverManager.getDriver(factory.getToConnectionURLAction().run(conf, context, factory));
	}
}
