package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.spi.param.Configuration;

/**
 * The format resource of the structured-text reads.
 */
public class GetStructuredTextResource extends StructuredTextResource {

	public GetStructuredTextResource(Configuration conf) throws Exception {
		super(conf);
	}
}
