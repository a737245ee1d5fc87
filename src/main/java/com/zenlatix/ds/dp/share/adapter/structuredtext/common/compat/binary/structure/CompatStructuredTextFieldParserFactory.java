package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Field parsers of the compatibility read.
 */
public class CompatStructuredTextFieldParserFactory extends StructuredTextFieldParserFactory {

	public CompatStructuredTextFieldParserFactory(String charsetName, StructuredTextSchema.Type schemaType, OperationContext context) {
		super(charsetName);
	}
}
