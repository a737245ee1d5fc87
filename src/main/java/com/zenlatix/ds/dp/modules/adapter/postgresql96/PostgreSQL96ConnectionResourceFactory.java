/*
 * Connection resource factory for the PostgreSQL adapter, built on the shared PostgreSQL factory.
 * Its constructor swaps in a result-value action that renders point columns as text.
 * getResourceMetaData describes the resource as a poolable global resource with a localized label,
 * and setupParameters adds one SSL checkbox parameter.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql96;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.PostgreSQLConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class PostgreSQL96ConnectionResourceFactory extends PostgreSQLConnectionResourceFactory {
    public PostgreSQL96ConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
        // Set in the constructor, so the point-aware action is in place before the factory hands
        // out any resource.
        DefaultGetResultValueAction.OTHER otherAction = new PostgreSQLGetResultValueAction_OTHER();
        setGetResultValueAction_OTHER(otherAction);
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData metadata = new ResourceMetaData(this, context);
        metadata.setLabel(Messages.getString("PostgreSQL96ConnectionResourceFactory.4"));
        metadata.setDefaultType("globalresource");
        metadata.setPoolSupported(true);
        return metadata;
    }

    @Override
    protected void setupParameters(ResourceConfigurator configurator) throws Exception {
        CheckBox sslConnection = new CheckBox();
        sslConnection.setLabel(Messages.getString("PostgreSQL96ConnectionResourceFactory.6"));
        sslConnection.setShortcut("c");
        sslConnection.setInitialValue("false");
        // The checkbox is editable only while the configuration is not in edit-URL mode; it starts
        // unchecked and is stored under the key SSL_CONNECTION.
        sslConnection.setEnabled(!isEditUrl(configurator.getConfiguration()));
        configurator.addSimpleParameter("SSL_CONNECTION", sslConnection);
    }

}
