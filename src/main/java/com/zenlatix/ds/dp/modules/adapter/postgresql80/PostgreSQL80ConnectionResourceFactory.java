/*
 * Supplies resource metadata for PostgreSQL connections and leaves the rest of connection handling
 * to the inherited PostgreSQL factory. It sets a localized label, "globalresource" as the default
 * type, and pooling support.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql80;

import com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.PostgreSQLConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class PostgreSQL80ConnectionResourceFactory extends PostgreSQLConnectionResourceFactory {

	public final static String CONNECTION_TYPE = "CONNECTION_TYPE";

	public final static String JDBC_DRIVER = "JDBC_DRIVER";

	public final static String DB_SERVICE = "DB_SERVICE";

	public final static String TABLE_LIMIT = "TABLE_LIMIT";

	public PostgreSQL80ConnectionResourceFactory(DataProcessingModuleContext context)
			throws Exception {
		super(context);
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		// Each call creates fresh metadata tied to this factory and the caller's resource context.
		ResourceMetaData meta = new ResourceMetaData(this, context);
		// The label text is looked up from the Messages bundle by key.
		meta.setLabel(Messages.getString("PostgreSQL80ConnectionResourceFactory.4")); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		// This marks connections from this factory as eligible for pooling.
		meta.setPoolSupported(true);

		return meta;
	}

}
