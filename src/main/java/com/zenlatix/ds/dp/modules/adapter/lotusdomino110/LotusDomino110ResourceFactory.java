/*
 * Supplies metadata for the Lotus Domino server resource: a localized label, the default type
 * "globalresource", and pooling enabled; everything else is inherited from
 * LotusDominoServerResourceFactory.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino110;

import com.zenlatix.ds.dp.share.adapter.lotusdomino.LotusDominoServerResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class LotusDomino110ResourceFactory extends LotusDominoServerResourceFactory {
	
	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext resourceContext) throws Exception {
		ResourceMetaData md = new ResourceMetaData(this, resourceContext);
		// The label is read from the message bundle by key, so it follows the locale.
		md.setLabel(Messages.getString("LotusDomino110ResourceFactory.0")); //$NON-NLS-1$
		md.setDefaultType("globalresource");
		md.setPoolSupported(true);
		return md;
	}
}
