/*
 * Field parser factory of the compatibility read of fixed-length records, which passes the
 * charset, schema type and operation context unchanged to CompatStructuredTextFieldParserFactory.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Field parsers of the compatibility read of fixed-length records.
 */
public class CompatFixedLengthFieldParserFactory extends CompatStructuredTextFieldParserFactory {

	public CompatFixedLengthFieldParserFactory(String charsetName, StructuredTextSchema.Type schemaType, OperationContext context) {
		// The schema type is given at construction and passed on unchanged.
		super(charsetName, schemaType, context);
	}
}
