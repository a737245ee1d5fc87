/*
 * Describes the Lotus Domino server resource to the adapter framework with a label from the
 * message bundle, a default type of globalresource, and pooling marked as supported.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino60;

import com.zenlatix.ds.dp.share.adapter.lotusdomino.LotusDominoServerResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class LotusDomino60ResourceFactory extends LotusDominoServerResourceFactory {

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext rc) throws Exception {
		// Each call builds new metadata, tied to this factory and the given context.
		ResourceMetaData metaData = new ResourceMetaData(this, rc);
		metaData.setLabel(Messages.getString("LotusDomino60ResourceFactory.0")); //$NON-NLS-1$
		metaData.setDefaultType("globalresource"); //$NON-NLS-1$
		metaData.setPoolSupported(true);
		return metaData;
	}

}
