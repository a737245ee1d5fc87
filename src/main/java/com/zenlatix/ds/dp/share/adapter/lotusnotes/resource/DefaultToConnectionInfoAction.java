/*
 * Copies the HOST, PORT and DATABASE values from a resource configuration into a new Properties
 * object under the same keys. The context and factory arguments are not read.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.Properties;

public class DefaultToConnectionInfoAction implements Actions.ToConnectionInfo {

	
	@Override
	public Properties run(ResourceConfiguration conf,
			ResourceContext rc, ResourceFactory rf) throws Exception {
		// Each call builds a new Properties object, so callers can change it without affecting
		// other calls.
		Properties props = new Properties();
		
		String host = conf.getValue("HOST").toString();
		if (host != null) {
			props.setProperty("HOST", host);
		}
		
		String port = conf.getValue("PORT").toString();
		if (port != null) {
			props.setProperty("PORT", port);
		}
		
		String databasename = conf.getValue("DATABASE").toString();
		if (databasename != null) {
			props.setProperty("DATABASE", databasename);
		}
		
		return props;
	}

}
