/*
 * Describes and configures a PostgreSQL 10 connection resource on top of the shared PostgreSQL
 * factory. The constructor installs a PostgreSQL-specific action through
 * setGetResultValueAction_OTHER. getResourceMetaData reports a poolable resource of default type
 * "globalresource" with a localized label. setupParameters registers one SSL checkbox.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql10;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.PostgreSQLConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * A resource factory for PostgreSQL 10.
 * 
 */
public class PostgreSQL10ConnectionResourceFactory extends PostgreSQLConnectionResourceFactory {
    
    public PostgreSQL10ConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
        setGetResultValueAction_OTHER(new PostgreSQLGetResultValueAction_OTHER());
    }
    
    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        // A new metadata object is built on every call, bound to this factory and the caller's
        // context.
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("PostgreSQL10ConnectionResourceFactory.4"));  //$NON-NLS-1$
        meta.setDefaultType("globalresource"); //$NON-NLS-1$
        meta.setPoolSupported(true);
        
        return meta;
    }

    @Override
    protected void setupParameters(ResourceConfigurator configurator) throws Exception {
        CheckBox sslConnection = new CheckBox();
        sslConnection.setLabel(Messages.getString("PostgreSQL10ConnectionResourceFactory.6"));  //$NON-NLS-1$
        sslConnection.setShortcut("c"); //$NON-NLS-1$
        // The initial value is the string "false", so the box starts unchecked.
        sslConnection.setInitialValue("false");//$NON-NLS-1$
        // The checkbox is editable only when isEditUrl returns false for the current
        // configuration.
        sslConnection.setEnabled(!isEditUrl(configurator.getConfiguration()));
        
        // Registered under the key "SSL_CONNECTION", which identifies this setting in the
        // configuration.
        configurator.addSimpleParameter("SSL_CONNECTION", sslConnection); //$NON-NLS-1$
    }
}
