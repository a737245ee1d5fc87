/*
 * Describes the PostgreSQL connection resource for the platform, while connection handling comes
 * from the shared PostgreSQL factory it extends.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql81;

import com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.PostgreSQLConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * PostgreSQL Connection ResourceFactory
 */
public class PostgreSQL81ConnectionResourceFactory extends PostgreSQLConnectionResourceFactory {

    public static final String CONNECTION_TYPE = "CONNECTION_TYPE";

    public static final String JDBC_DRIVER = "JDBC_DRIVER";

    public static final String DB_SERVICE = "DB_SERVICE";

    public static final String TABLE_LIMIT = "TABLE_LIMIT";

    public PostgreSQL81ConnectionResourceFactory(DataProcessingModuleContext context)
            throws Exception {
        super(context);
    }

    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {

        // The metadata is bound both to this factory and to the caller's resource context.
        ResourceMetaData meta = new ResourceMetaData(this, context);
        // The label is a localized string read from the message bundle under this key.
        meta.setLabel(Messages.getString("PostgreSQL81ConnectionResourceFactory.4"));//$NON-NLS-1$
        // New resources of this kind default to the global resource type.
        meta.setDefaultType("globalresource");
        // Marks the connection as poolable.
        meta.setPoolSupported(true);
        return meta;
    }

}
