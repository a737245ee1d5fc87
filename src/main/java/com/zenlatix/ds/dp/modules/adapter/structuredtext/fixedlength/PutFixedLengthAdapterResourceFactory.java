/*
 * Declares the fixed-length write format as a resource named "put_format", labelled from this
 * adapter's bundle, and builds its PutStructuredTextResource from the stored configuration.
 * PutFixedLengthDataOperationFactory limits its RESOURCE setting to this name, and the write
 * operation reads the resource's fields, record parsers, newline and charset.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.PutStructuredTextResource;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * The write format of fixed-length files.
 */
public class PutFixedLengthAdapterResourceFactory extends StructuredTextResourceFactory {

	/**
	 * PutFixedLengthDataOperationFactory passes this value as the name regex of its RESOURCE
	 * parameter, so renaming it also changes which resources a write can pick.
	 */
	public static final String RESOURCE_NAME = "put_format";

	public String getResourceName() {
		return RESOURCE_NAME;
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = super.getResourceMetaData(context);
		// Only the label differs from the inherited metadata; a missing key shows as
		// "!PutFixedLengthAdapterResourceFactory.0!".
		meta.setLabel(Messages.getString("PutFixedLengthAdapterResourceFactory.0"));
		return meta;
	}

	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		// A new resource for each call, built only from the configuration.
		return new PutStructuredTextResource(conf);
	}
}
