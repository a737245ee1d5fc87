/*
 * Returns the JDBC URL exactly as it is stored under the factory's URL key, with nothing added or
 * substituted.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * The URL as written in the resource's URL setting.
 */
public class DefaultToConnectionURLAction implements Actions.ToConnectionURL {

	public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) throws Exception {
		return conf.getValue(JDBCConnectionResourceFactory.KEY_URL).toString();
	}
}
