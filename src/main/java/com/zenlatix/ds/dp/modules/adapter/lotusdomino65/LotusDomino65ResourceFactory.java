/*
 * Describes the Lotus Domino 6.5 server resource to the framework, inheriting the rest of its
 * behaviour from the shared Lotus Domino server factory.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino65;

import com.zenlatix.ds.dp.share.adapter.lotusdomino.LotusDominoServerResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class LotusDomino65ResourceFactory extends LotusDominoServerResourceFactory {

	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		ResourceMetaData metaData = new ResourceMetaData(this, context);
		// The label text is looked up by key in the Messages bundle rather than fixed here.
		metaData.setLabel(Messages.getString("LotusDomino65ResourceFactory.0")); //$NON-NLS-1$
		metaData.setDefaultType("globalresource"); //$NON-NLS-1$
		metaData.setPoolSupported(true);
		return metaData;
	}
}
