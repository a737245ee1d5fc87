/*
 * Adapts the shared DB2 UDB connection resource factory for this adapter by setting a type-4
 * driver lookup action and a codepage action. It describes the resource as a poolable global
 * resource with a localized label.
 */
package com.zenlatix.ds.dp.modules.adapter.db2_111;

import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2Type4GetDriverAction;
import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbUsedDatabaseCodepageAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Db2_111ConnectionResourceFactory extends Db2udbConnectionResourceFactory {
    
    public Db2_111ConnectionResourceFactory(DataProcessingModuleContext context) throws Exception{
        super(context);
        
        // These run after super(context), so they replace any driver or codepage action the base
        // constructor set.
        setGetDriverAction(new Db2Type4GetDriverAction(context));
        setGetDatabaseCodepage(new Db2udbUsedDatabaseCodepageAction());
    }
    
    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception{
        ResourceMetaData meta = new ResourceMetaData(this, context);
        // The label is looked up by key in this package's message bundle.
        meta.setLabel( Messages.getString("Db2_111ConnectionResourceFactory.resource.label") );
        meta.setDefaultType("globalresource");
        meta.setPoolSupported(true);
        return meta;
    }
    
    protected int getDefaultPort() {
        // A fixed value, so every instance reports the same port.
        return 50000;
    }
    
}
