/*
 * Reading context of fixed-length files over a FileChannel; PutFixedLengthDataOperation creates it
 * in createStructuredTextContext and passes on its channel, charset, newline, log and record
 * parsers unchanged.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextParser;
import com.zenlatix.ds.text.Newline;

import java.nio.channels.FileChannel;

/**
 * Reading context of a fixed-length file.
 */
public class FixedLengthContext extends StructuredTextContext {

	public FixedLengthContext(FileChannel channel, String charsetName, Newline newline, LoggingContext log,
			StructuredTextParser[] recParsers) throws Exception {
		// The record parsers are fixed here, so the context knows every record type of the format
		// from the start.
		super(channel, charsetName, newline, log, recParsers);
	}
}
