package com.zenlatix.ds.dp.spi;

/**
 * Makes one kind of resource: its metadata, parameters and the resource itself.
 */
public interface ResourceFactory {

	String getResourceName();

	ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception;

	ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception;

	Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception;
}
