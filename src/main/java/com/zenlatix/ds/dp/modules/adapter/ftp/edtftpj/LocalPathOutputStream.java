package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream to a file of the DataSpider file system that opens the file only at the first
 * write, so a failed download does not leave an empty file behind.
 */
class LocalPathOutputStream extends OutputStream {

	private final FileManager fileManager;
	private final String pathname;
	private OutputStream out;

	LocalPathOutputStream(FileManager fileManager, String pathname) {
		this.fileManager = fileManager;
		this.pathname = pathname;
	}

	boolean isWritingStarted() {
		return out != null;
	}

	private OutputStream out() throws IOException {
		if (out == null) {
			try {
				out = fileManager.getOutputStream(pathname, false, null);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		return out;
	}

	@Override
	public void write(int b) throws IOException {
		out().write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out().write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		if (out != null) {
			out.flush();
		}
	}

	@Override
	public void close() throws IOException {
		if (out != null) {
			out.close();
		}
	}
}
