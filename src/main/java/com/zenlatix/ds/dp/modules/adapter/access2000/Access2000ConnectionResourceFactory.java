/*
 * Supplies metadata for Access connection resources by taking the parent factory's metadata and
 * overriding its label, default type and pooling settings. The Access adapter module component
 * creates it with its shared module context.
 */
package com.zenlatix.ds.dp.modules.adapter.access2000;

import com.zenlatix.ds.dp.share.adapter.db.access.resource.AccessConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Access2000ConnectionResourceFactory extends AccessConnectionResourceFactory {
	public Access2000ConnectionResourceFactory(DataProcessingModuleContext context)
			throws Exception {
		super(context);
	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		ResourceMetaData meta = super.getResourceMetaData(context);
		meta.setLabel(Messages.getString("Access2000ConnectionResourceFactory.0")); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		// Both flags are set together so the metadata marks pooling as unsupported and also
		// switched off.
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}
}
