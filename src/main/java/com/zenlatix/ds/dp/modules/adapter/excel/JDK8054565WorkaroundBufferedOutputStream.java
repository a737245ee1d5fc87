package com.zenlatix.ds.dp.modules.adapter.excel;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A buffered stream that may be closed twice (JDK-8054565: a second close of a filter stream
 * flushes the closed stream again and fails).
 */
public class JDK8054565WorkaroundBufferedOutputStream extends BufferedOutputStream {

	private boolean closed;

	public JDK8054565WorkaroundBufferedOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		super.close();
	}
}
