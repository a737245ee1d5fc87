/*
 * Supplies the resource metadata of the fixed-length read format, taking everything from the
 * shared structured-text factory except the label, which comes from this adapter's message bundle.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetStructuredTextResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * The read format of fixed-length files.
 */
public class GetFixedLengthAdapterResourceFactory extends GetStructuredTextResourceFactory {

	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = super.getResourceMetaData(context);
		// Only the label is replaced; when the key is missing from the bundle, the label reads
		// "!GetFixedLengthAdapterResourceFactory.0!".
		meta.setLabel(Messages.getString("GetFixedLengthAdapterResourceFactory.0"));
		return meta;
	}
}
