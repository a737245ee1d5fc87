/*
 * Supplies metadata for a Lotus Domino 7.0 server resource on top of the shared Domino server
 * factory.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino70;

import com.zenlatix.ds.dp.share.adapter.lotusdomino.LotusDominoServerResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class LotusDomino70ResourceFactory extends LotusDominoServerResourceFactory{

	public ResourceMetaData getResourceMetaData(ResourceContext ctx) throws Exception {
		ResourceMetaData rm = new ResourceMetaData(this, ctx);
		// The label is looked up from the package message bundle.
		rm.setLabel(Messages.getString("LotusDomino70ResourceFactory.0"));
		rm.setDefaultType("globalresource");
		rm.setPoolSupported(true);
		return rm;
	}
	
}
