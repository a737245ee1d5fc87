/*
 * Reuses the shared Access connection resource factory and changes only the metadata it reports: a
 * localized label, a global-resource default type, and pooling turned off.
 */
package com.zenlatix.ds.dp.modules.adapter.access2013;

import com.zenlatix.ds.dp.share.adapter.db.access.resource.AccessConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Access2013ConnectionResourceFactory extends
        AccessConnectionResourceFactory {

    public Access2013ConnectionResourceFactory(DataProcessingModuleContext context)
            throws Exception {
        super(context);
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context)
            throws Exception {
        // Starts from the parent's metadata, so every field not set below keeps its inherited
        // value.
        ResourceMetaData meta = super.getResourceMetaData(context);
        meta.setLabel(Messages.getString("Access2013ConnectionResourceFactory.resource.label"));
        meta.setDefaultType("globalresource");
        // Both flags are set, so pooling is neither offered nor enabled.
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }

}
