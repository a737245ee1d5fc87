package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.spi.param.Configuration;

/**
 * The format resource of the structured-text writes.
 */
public class PutStructuredTextResource extends StructuredTextResource {

	public PutStructuredTextResource(Configuration conf) throws Exception {
		super(conf);
	}
}
