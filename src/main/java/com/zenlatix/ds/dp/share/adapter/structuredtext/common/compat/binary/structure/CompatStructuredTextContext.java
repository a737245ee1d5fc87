package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextParser;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;

import java.io.RandomAccessFile;

/**
 * Reading context of the compatibility read, over a random access file; its records are given by
 * the compatibility format parser.
 */
public class CompatStructuredTextContext extends StructuredTextContext {

	public CompatStructuredTextContext(RandomAccessFile file, String charsetName, Newline newline, OperationContext context)
			throws Exception {
		super(file.getChannel(), charsetName, newline, context.log(), new StructuredTextParser[0]);
	}

	public boolean parse(StructuredTextDataBuilder handler) throws Exception {
		if (parse(handler, "")) {
			return true;
		}
		parseNotOccurredRecord(handler);
		return false;
	}
}
