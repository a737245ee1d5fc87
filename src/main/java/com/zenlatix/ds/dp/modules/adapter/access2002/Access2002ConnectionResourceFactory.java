/*
 * Adjusts the shared Access connection resource factory: it takes the parent's resource metadata
 * and overrides its label, default type and pooling settings before returning it.
 */
package com.zenlatix.ds.dp.modules.adapter.access2002;

import com.zenlatix.ds.dp.share.adapter.db.access.resource.AccessConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

@SuppressWarnings("serial")
public class Access2002ConnectionResourceFactory extends
		AccessConnectionResourceFactory {

	public Access2002ConnectionResourceFactory(DataProcessingModuleContext ctx)
			throws Exception {
		super(ctx);
	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext rc)
			throws Exception {
		ResourceMetaData rmd = super.getResourceMetaData(rc);
		rmd.setLabel(Messages.getString("Access2002ConnectionResourceFactory.0"));
		rmd.setDefaultType("globalresource");
		
		// Both flags are set so pooling is neither offered nor enabled, whatever values the parent
		// metadata held.
		rmd.setPoolSupported(false);
		rmd.setPoolDisabled(true);
		return rmd;
	}

}
