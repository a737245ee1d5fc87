package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * The format of the compatibility read, made by init from the operation's settings.
 */
public class FixedLengthCompatPropertyManager implements FixedLengthCompatConstants {

	private final OperationConfiguration conf;
	private StructuredTextResource format;

	public FixedLengthCompatPropertyManager(OperationConfiguration conf) {
		this.conf = conf;
	}

	public void init() throws Exception {
		format = new StructuredTextResource(conf);
	}

	public StructuredTextResource getFormat() {
		return format;
	}
}
