/*
 * Reads a fixed byte array from the start. The single-byte read, the buffer read and available all
 * share one position. The position is not transient, so a serialised copy carries the array and
 * resumes where the original stood.
 */
package com.zenlatix.ds.common.fw.util;

import java.io.InputStream;
import java.io.Serializable;

/**
 * An input stream over bytes in memory that can be sent to a remote caller with its data.
 */
public class SerializableByteArrayInputStream extends InputStream implements Serializable {

	private static final long serialVersionUID = 1L;

	private final byte[] data;
	private int position;

	public SerializableByteArrayInputStream() {
		this(new byte[0]);
	}

	public SerializableByteArrayInputStream(byte[] data) {
		this.data = data;
	}

	@Override
	public int read() {
		// The mask keeps the result in 0 to 255, so a byte holding -1 is not taken for the end of
		// the stream.
		return position < data.length ? data[position++] & 0xff : -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) {
		if (position >= data.length) {
			// At the end a zero-length request returns 0 and any other request returns -1, as
			// InputStream requires.
			return length == 0 ? 0 : -1;
		}
		int count = Math.min(length, data.length - position);
		System.arraycopy(data, position, buffer, offset, count);
		position += count;
		return count;
	}

	@Override
	public int available() {
		return data.length - position;
	}
}
