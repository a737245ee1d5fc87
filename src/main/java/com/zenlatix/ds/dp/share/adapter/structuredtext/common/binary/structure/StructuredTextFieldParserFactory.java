package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.FieldModel;

/**
 * Makes the parser of each field; a field without its own charset uses the file's.
 */
public class StructuredTextFieldParserFactory {

	private final String charsetName;

	public StructuredTextFieldParserFactory(String charsetName) {
		this.charsetName = charsetName;
	}

	public StructuredTextFieldParser create(FieldModel field) {
		return new StructuredTextFieldParser(field, field.getCharset() != null ? field.getCharset() : charsetName);
	}
}
