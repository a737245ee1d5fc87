/*
 * Supplies the connection URL by returning the configuration value stored under JDBC_URL; the
 * context and factory are not used.
 */
package com.zenlatix.ds.dp.modules.adapter.jdbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class JdbcToConnectionURLAction implements Actions.ToConnectionURL{

	@Override
	public String run(ResourceConfiguration conf, ResourceContext context,
			JDBCConnectionResourceFactory factory) throws Exception {
		// Conversion goes through toString, so the URL is returned as a string whatever type the
		// stored value has.
		return conf.getValue("JDBC_URL").toString();
	}
}
