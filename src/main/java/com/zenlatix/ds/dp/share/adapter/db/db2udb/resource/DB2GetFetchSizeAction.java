package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetFetchSizeAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

/**
 * The fetch size of resource.properties, else the driver's.
 */
public class DB2GetFetchSizeAction extends DefaultGetFetchSizeAction {

	public DB2GetFetchSizeAction(DataProcessingModuleContext context) {
		super(context, null);
	}
}
