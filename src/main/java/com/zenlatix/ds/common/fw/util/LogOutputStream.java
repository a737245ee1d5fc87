package com.zenlatix.ds.common.fw.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * An output stream that hands each line written to it to {@link #log(String)}, in the platform
 * encoding.
 */
public abstract class LogOutputStream extends OutputStream {

	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	protected abstract void log(String msg);

	@Override
	public synchronized void write(int b) {
		if (b == '\n') {
			flushLine();
		} else if (b != '\r') {
			line.write(b);
		}
	}

	private void flushLine() {
		String msg = line.toString();
		line.reset();
		log(msg);
	}

	@Override
	public synchronized void close() {
		if (line.size() > 0) {
			flushLine();
		}
	}
}
