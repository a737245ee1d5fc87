/*
 * Adapts the shared DB2 UDB connection resource factory. The constructor installs a Type 4 driver
 * lookup action and a database codepage action. Each metadata request builds a new pooled global
 * resource description with a localised label, and the default port is overridden.
 */
package com.zenlatix.ds.dp.modules.adapter.db2_97;

import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2Type4GetDriverAction;
import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbUsedDatabaseCodepageAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Db2_97ConnectionResourceFactory extends Db2udbConnectionResourceFactory {

	public Db2_97ConnectionResourceFactory(DataProcessingModuleContext context)
			throws Exception {
		super(context);
		// These setters run only after super(context) has finished, so the actions given here are
		// the ones in place afterwards.
		setGetDriverAction(new Db2Type4GetDriverAction(context));
		setGetDatabaseCodepage(new Db2udbUsedDatabaseCodepageAction());
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		// A new metadata object is built for each call, so nothing is shared between resource
		// contexts.
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("Db2_97ConnectionResourceFactory.resource.label")); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(true);
		return meta;
	}

	protected int getDefaultPort() {
		// 50000 is the port this factory reports when no other port is specified.
		return 50000;
	}

}
