/*
 * Connection resource factory for the DB2 adapter that picks its driver-loading action and default
 * port from forceType3Driver, and describes its resources as poolable global resources.
 */
package com.zenlatix.ds.dp.modules.adapter.db2udb82_win;

import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2Type3GetDriverAction;
import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2Type4GetDriverAction;
import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Db2udb82WinConnectionResourceFactory extends
		Db2udbConnectionResourceFactory {

	public Db2udb82WinConnectionResourceFactory(
			DataProcessingModuleContext moduleContext) throws Exception {
		super(moduleContext);
		// forceType3Driver is read again in getDefaultPort, so the port matches the driver action
		// only while it returns the same value.
		if (forceType3Driver()) {
			setGetDriverAction(new Db2Type3GetDriverAction(moduleContext));
		} else {
			setGetDriverAction(new Db2Type4GetDriverAction(moduleContext));
		}
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages
				.getString("Db2udb82WinConnectionResourceFactory.0")); //$NON-NLS-1$
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		meta.setPoolSupported(true);
		return meta;
	}

	@Override
	protected int getDefaultPort() {
		// Follows the same branch as the constructor: type 3 gets 6789, type 4 gets 50000.
		if (forceType3Driver()) {
			return 6789;
		} else {
			return 50000;
		}
	}

}
