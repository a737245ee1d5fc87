/*
 * Supplies a connection that takes no settings. The configurator is empty, and each createResource
 * call builds a fresh ListCreatorResource bound to the given context, from which it finds the
 * module folder.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator.resource;

import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * The ListCreator connection of this server; it takes no settings.
 */
public class ListCreatorResourceFactory extends AbstractResourceFactory {

    /**
     * Also forms the tail of the adapter module's resource-name pattern.
     */
    public static final String RESOURCE_NAME = "listcreator_connection"; //$NON-NLS-1$

    public String getResourceName() {
        return RESOURCE_NAME;
    }

    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        // A missing bundle key would show as the key between exclamation marks.
        meta.setLabel(Messages.getString("ListCreatorResourceFactory.label")); //$NON-NLS-1$
        meta.setDefaultType("globalresource"); //$NON-NLS-1$
        return meta;
    }

    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
            throws Exception {
        // An empty configurator, since the connection has no parameters.
        return new ResourceConfigurator(conf, context);
    }

    public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
        // A new instance is made per call, so its collected multi-form data starts empty.
        return new ListCreatorResource(context);
    }
}
