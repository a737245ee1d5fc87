/*
 * Builds metadata for the Domino resource on top of the shared server factory: a localized label,
 * the globalresource default type, and pooling enabled.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino90;

import com.zenlatix.ds.dp.share.adapter.lotusdomino.LotusDominoServerResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class LotusDomino90ResourceFactory extends LotusDominoServerResourceFactory {

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		// The label comes from the Messages bundle by key, so the display text can vary by locale.
		meta.setLabel(Messages.getString("LotusDomino90ResourceFactory.0")); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(true);
		return meta;
	}
	
}
