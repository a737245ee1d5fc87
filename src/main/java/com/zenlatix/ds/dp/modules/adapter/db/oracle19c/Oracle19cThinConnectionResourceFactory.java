/*
 * Builds the Oracle thin-connection resource factory, inheriting connection behaviour from the
 * shared Oracle factory and adding only metadata that labels the setting, defaults it to a global
 * resource and enables pooling.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle19c;

import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleThinConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Oracle19cThinConnectionResourceFactory extends OracleThinConnectionResourceFactory {

    public Oracle19cThinConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
    }

    /**
     * A new metadata object is built on each call, tied to this factory and the given context.
     */
    public ResourceMetaData getResourceMetaData(ResourceContext context) {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("Oracle19cThinConnectionResourceFactory.connection.setting"));
        meta.setDefaultType("globalresource");
        meta.setPoolSupported(true);
        return meta;
    }

    @Override
    public Actions.GetResultValue getGetResultValueActionFor(int type) {
        // Delegates unchanged, so result-value handling for every column type matches the shared
        // Oracle factory.
        return super.getGetResultValueActionFor(type);
    }
}
