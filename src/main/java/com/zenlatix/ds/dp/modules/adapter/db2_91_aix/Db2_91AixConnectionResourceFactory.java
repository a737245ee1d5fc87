/*
 * Builds DB2 connection resources on top of the shared DB2 UDB factory. It swaps in a Type 4
 * driver lookup and describes the resource as a poolable global resource with a localized label.
 */
package com.zenlatix.ds.dp.modules.adapter.db2_91_aix;

import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2Type4GetDriverAction;
import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Db2_91AixConnectionResourceFactory extends
        Db2udbConnectionResourceFactory {

    public Db2_91AixConnectionResourceFactory(DataProcessingModuleContext context)
            throws Exception {
        super(context);
        // Driver lookup is delegated to a Type 4 driver action built from the same module context.
        setGetDriverAction(new Db2Type4GetDriverAction(context));
    }

    public ResourceMetaData getResourceMetaData(ResourceContext resourceContext)
            throws Exception {
        // New metadata is built on every call, bound to this factory and the given resource
        // context.
        ResourceMetaData metaData = new ResourceMetaData(this, resourceContext);
        metaData
                .setLabel(Messages
                        .getString("Db2_91AixConnectionResourceFactory.resource.label"));
        metaData.setDefaultType("globalresource");
        metaData.setPoolSupported(true);
        return metaData;
    }

    protected int getDefaultPort() {
        return 50000;
    }
}
