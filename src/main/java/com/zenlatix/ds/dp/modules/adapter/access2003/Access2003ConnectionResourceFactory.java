/*
 * Builds the connection resource metadata for the Access 2003 adapter by taking the inherited
 * Access metadata and replacing its label, default type and pooling flags.
 */
package com.zenlatix.ds.dp.modules.adapter.access2003;

import com.zenlatix.ds.dp.share.adapter.db.access.resource.AccessConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Access2003ConnectionResourceFactory extends AccessConnectionResourceFactory {

	
	public Access2003ConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
	}
	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		// Starts from the parent's metadata, so every field not set below keeps the shared Access
		// factory's value.
		ResourceMetaData md = super.getResourceMetaData(context);
		md.setLabel(Messages.getString("Access2003ConnectionResourceFactory.0")); //$NON-NLS-1$
		md.setDefaultType("globalresource");
		// Both pooling flags are set, marking pooling as unsupported and also disabled.
		md.setPoolSupported(false);
		md.setPoolDisabled(true);
		return md;
	}

}
