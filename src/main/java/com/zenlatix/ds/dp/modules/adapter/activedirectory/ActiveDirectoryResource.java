package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * The settings of one Active Directory server (domain controller and domain). Each operation opens
 * its own {@link ActiveDirectoryConnection} with them.
 */
public class ActiveDirectoryResource implements Resource {

	private final ResourceConfiguration conf;
	private final ResourceContext context;

	ActiveDirectoryResource(ResourceConfiguration conf, ResourceContext context) {
		this.conf = conf;
		this.context = context;
	}

	public ResourceConfiguration getConf() {
		return conf;
	}

	public ResourceContext getContext() {
		return context;
	}

	public String getServer() {
		return conf.getValue(ActiveDirectoryResourceFactory.SERVER).toString();
	}

	public String getDomain() {
		return conf.getValue(ActiveDirectoryResourceFactory.DOMAIN).toString();
	}

	public void setup() {
	}

	public void cleanup() {
	}

	public void destroy() {
	}
}
