package com.zenlatix.ds.common.fw.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An output stream that a remote caller writes to: the stream stays on the server, exported over
 * RMI, and this serialisable object sends it the bytes written.
 */
public class RemoteOutputStream extends OutputStream implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The exported side of the stream. */
	public interface Target extends Remote {

		void write(byte[] data) throws IOException;

		void flush() throws IOException;

		void close() throws IOException;
	}

	private static final class TargetImpl implements Target {

		private final OutputStream out;

		TargetImpl(OutputStream out) {
			this.out = out;
		}

		public void write(byte[] data) throws IOException {
			out.write(data);
		}

		public void flush() throws IOException {
			out.flush();
		}

		public void close() throws IOException {
			try {
				out.close();
			} finally {
				OPEN.remove(this);
				UnicastRemoteObject.unexportObject(this, true);
			}
		}
	}

	/** Exported ends kept until closed: the stub may travel outside RMI's distributed GC. */
	private static final Set<Object> OPEN = ConcurrentHashMap.newKeySet();

	private final Target target;
	private transient boolean closed;

	public RemoteOutputStream(OutputStream out) throws RemoteException {
		this.target = (Target) UnicastRemoteObject.exportObject(open(new TargetImpl(out)), 0);
	}

	@Override
	public void write(int b) throws IOException {
		target.write(new byte[] {(byte) b});
	}

	@Override
	public void write(byte[] data, int offset, int length) throws IOException {
		target.write(Arrays.copyOfRange(data, offset, offset + length));
	}

	@Override
	public void flush() throws IOException {
		target.flush();
	}

	/**
	 * A second close (a wrapping stream closes it too) has no effect.
	 */
	@Override
	public void close() throws IOException {
		if (!closed) {
			closed = true;
			target.close();
		}
	}

	private static <T> T open(T impl) {
		OPEN.add(impl);
		return impl;
	}
}
