package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetFetchSizeAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

/**
 * Fetches 100 rows at a time unless resource.properties says otherwise, so that the driver reads
 * large results in parts (it does so only with auto-commit off, as the resources run).
 */
public class PostgreSQLGetFetchSizeAction extends DefaultGetFetchSizeAction {

	public PostgreSQLGetFetchSizeAction(DataProcessingModuleContext context) {
		super(context, "100"); //$NON-NLS-1$
	}
}
