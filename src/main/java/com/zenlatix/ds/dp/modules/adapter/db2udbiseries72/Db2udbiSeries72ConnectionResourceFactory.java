/*
 * Registers the iSeries connection resource for this adapter. The constructor installs a
 * version-specific column-type action, and getResourceMetaData describes the resource as a
 * poolable global resource with a localized label.
 */
package com.zenlatix.ds.dp.modules.adapter.db2udbiseries72;

import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbiSeriesConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Db2udbiSeries72ConnectionResourceFactory extends Db2udbiSeriesConnectionResourceFactory {
	public Db2udbiSeries72ConnectionResourceFactory(DataProcessingModuleContext ctx) throws Exception {
		super(ctx);
		// This runs after super(ctx), so the column-type action is set once the inherited
		// construction has finished.
		setGetColumnObjectsAction(new Db2udbiSeries72GetColumnObjectsAction());
	}

	public ResourceMetaData getResourceMetaData(ResourceContext ctx) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, ctx);
		meta.setLabel(Messages.getString("Db2udbiSeries72ConnectionResourceFactory.resource.label")); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(true);
		return meta;
	}
	
}
