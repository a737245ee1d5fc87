/*
 * Builds DB2 connection resources for this adapter by reusing the shared DB2 factory and plugging
 * in a driver lookup action and a database codepage action. Its metadata gives a localized label,
 * a global-resource default type and pool support.
 */
package com.zenlatix.ds.dp.modules.adapter.db2_101;

import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2Type4GetDriverAction;
import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbUsedDatabaseCodepageAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Db2_101ConnectionResourceFactory extends Db2udbConnectionResourceFactory {
	public Db2_101ConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		// Both actions are set after super(context) completes, once the base factory exists.
		setGetDriverAction(new Db2Type4GetDriverAction(context));
		setGetDatabaseCodepage(new Db2udbUsedDatabaseCodepageAction());
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("Db2_101ConnectionResourceFactory.resource.label"));
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(true);
		return meta;
	}

	protected int getDefaultPort() {
		// Port 50000 is supplied to the base factory as this adapter's default.
		return 50000;
	}
}
