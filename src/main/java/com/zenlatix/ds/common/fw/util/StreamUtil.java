package com.zenlatix.ds.common.fw.util;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;

/**
 * Reading streams whole and serialising objects.
 */
public final class StreamUtil {

	private StreamUtil() {
	}

	/** Reads in to its end; in is not closed. */
	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		return out.toByteArray();
	}

	/** The Java serialised form of obj. */
	public static byte[] toByteArray(Object obj) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ObjectOutputStream oout = new ObjectOutputStream(out)) {
			oout.writeObject(obj);
		}
		return out.toByteArray();
	}

	/** Reads reader to its end; reader is not closed. */
	public static char[] toCharArray(Reader reader) throws IOException {
		CharArrayWriter out = new CharArrayWriter();
		char[] buffer = new char[8192];
		int length;
		while ((length = reader.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		return out.toCharArray();
	}
}
