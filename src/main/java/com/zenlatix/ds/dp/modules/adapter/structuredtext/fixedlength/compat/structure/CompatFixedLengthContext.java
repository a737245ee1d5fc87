/*
 * Reading context of the compatibility read of fixed-length files, which takes its file, charset,
 * newline and operation context unchanged to CompatStructuredTextContext.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextContext;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;

import java.io.RandomAccessFile;

/**
 * Reading context of the compatibility read of a fixed-length file.
 */
public class CompatFixedLengthContext extends CompatStructuredTextContext {

	public CompatFixedLengthContext(RandomAccessFile file, String charsetName, Newline newline, OperationContext context)
			throws Exception {
		// A RandomAccessFile is used here, where FixedLengthContext is given a FileChannel.
		super(file, charsetName, newline, context);
	}
}
