/*
 * Holds a resource's parameters over its configuration, together with the resource context.
 */
package com.zenlatix.ds.dp.spi;

/**
 * The parameters of a resource over its configuration.
 */
public class ResourceConfigurator extends Configurator {

	private final ResourceContext context;

	public ResourceConfigurator(ResourceConfiguration conf, ResourceContext context) {
		super(conf);
		this.context = context;
		// Each instance starts with the default group already added.
		addDefaultGroup();
	}

	public ResourceConfiguration getConfiguration() {
		// Narrows the stored configuration to the resource type.
		return (ResourceConfiguration) super.getConfiguration();
	}

	public ResourceContext getContext() {
		return context;
	}
}
