/*
 * Field parser factory of fixed-length records, bound to one charset name and otherwise the shared
 * structured-text factory.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextFieldParserFactory;

/**
 * Field parsers of fixed-length records.
 */
public class FixedLengthFieldParserFactory extends StructuredTextFieldParserFactory {

	public FixedLengthFieldParserFactory(String charsetName) {
		// PutFixedLengthDataOperation passes its own charset name here.
		super(charsetName);
	}
}
