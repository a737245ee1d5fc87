/*
 * Chooses the connection URL: when the edit-URL switch is "true" the typed URL is returned as
 * stored; otherwise a subclass builds the URL from the other options.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public abstract class JDBCConnectionURLAction implements Actions.ToConnectionURL {

	@Override
	public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory)
			throws Exception {

        boolean editUrl = Boolean.TRUE.toString().equals(conf.getValue(JDBCConnectionResourceFactory.KEY_EDIT_URL).toString());

        if (editUrl) {
        	return conf.getValue(JDBCConnectionResourceFactory.KEY_URL).toString();
        }

		return createUrl(conf, context, factory);
	}

	/**
	 * Called only when URL editing is off.
	 */
	protected abstract String createUrl(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) throws Exception;

}
