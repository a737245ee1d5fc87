package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.FormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.FixedLengthCompatPropertyManager;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Format parser of the compatibility read: the format of the operation's own settings.
 */
public class CompatFormatParser extends FormatParser {

	public CompatFormatParser(FixedLengthCompatPropertyManager propsMgr, CompatStructuredTextFieldParserFactory factory,
			OperationContext context) {
		super(factory, propsMgr.getFormat(), context.log());
	}
}
