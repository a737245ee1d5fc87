/*
 * Adjusts the metadata of the inherited Access connection resource: the superclass builds it, then
 * this subclass relabels it from a localized message, sets its default type and turns pooling off.
 */
package com.zenlatix.ds.dp.modules.adapter.access2010;

import com.zenlatix.ds.dp.share.adapter.db.access.resource.AccessConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Access2010ConnectionResourceFactory extends AccessConnectionResourceFactory {

    public Access2010ConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData metaData = super.getResourceMetaData(context);

        metaData.setLabel(Messages.getString("Access2010ConnectionResourceFactory.resource.label")); //$NON-NLS-1$
        metaData.setDefaultType("globalresource");
        
        // Marks pooling both unsupported and disabled, so the resource is not pooled.
        metaData.setPoolSupported(false);
        metaData.setPoolDisabled(true);

        return metaData;
    }

}
