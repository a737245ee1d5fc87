package com.zenlatix.ds.common.fw.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An input stream that a remote caller reads from: the stream stays on the server, exported over
 * RMI, and this serialisable object fetches its bytes in blocks.
 */
public class RemoteInputStream extends InputStream implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The exported side of the stream. */
	public interface Source extends Remote {

		/** Up to max bytes; null at the end. */
		byte[] read(int max) throws IOException;

		void close() throws IOException;
	}

	private static final class SourceImpl implements Source {

		private final InputStream in;

		SourceImpl(InputStream in) {
			this.in = in;
		}

		public byte[] read(int max) throws IOException {
			byte[] buffer = new byte[max];
			int count = in.read(buffer);
			return count < 0 ? null : Arrays.copyOf(buffer, count);
		}

		public void close() throws IOException {
			try {
				in.close();
			} finally {
				OPEN.remove(this);
				UnicastRemoteObject.unexportObject(this, true);
			}
		}
	}

	/** Exported ends kept until closed: the stub may travel outside RMI's distributed GC. */
	private static final Set<Object> OPEN = ConcurrentHashMap.newKeySet();

	private final Source source;
	private transient byte[] block = new byte[0];
	private transient int position;
	private transient boolean closed;

	public RemoteInputStream(InputStream in) throws RemoteException {
		this.source = (Source) UnicastRemoteObject.exportObject(open(new SourceImpl(in)), 0);
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (block == null || position >= block.length) {
			block = source.read(Math.max(length, 8192));
			position = 0;
			if (block == null) {
				return -1;
			}
		}
		int count = Math.min(length, block.length - position);
		System.arraycopy(block, position, buffer, offset, count);
		position += count;
		return count;
	}

	/**
	 * A second close (a parser closes the stream it read to the end) has no effect.
	 */
	@Override
	public void close() throws IOException {
		if (!closed) {
			closed = true;
			source.close();
		}
	}

	private static <T> T open(T impl) {
		OPEN.add(impl);
		return impl;
	}
}
