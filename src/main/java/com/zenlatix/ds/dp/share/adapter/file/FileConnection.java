package com.zenlatix.ds.dp.share.adapter.file;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.TransactionResource;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.function.Supplier;

/**
 * One file of the DataSpider file system as an adapter reads and writes it. Writing goes to a
 * temporary file beside the target, which replaces the target when the stream is closed or, in a
 * transaction, when the transaction commits (a rollback removes it).
 */
public class FileConnection {

	private final String filePath;
	private final FileManager fileManager;
	private final boolean transactional;
	private InputStream inputStream;
	private String tempPath;

	public FileConnection(String filePath, FileManager fileManager, boolean transactional) {
		this.filePath = filePath;
		this.fileManager = fileManager;
		this.transactional = transactional;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isTransactional() {
		return transactional;
	}

	/**
	 * Opens the file; the stream is closed by {@link #closeInputStream()}.
	 */
	public InputStream getInputStream() throws Exception {
		closeInputStream();
		inputStream = fileManager.getInputStream(filePath);
		return inputStream;
	}

	public void closeInputStream() throws IOException {
		if (inputStream != null) {
			try {
				inputStream.close();
			} finally {
				inputStream = null;
			}
		}
	}

	/**
	 * Opens the file each time it is called; the caller closes the stream.
	 */
	public Supplier<InputStream> unmanagedInputStreamSupplier() {
		return () -> {
			try {
				return fileManager.getInputStream(filePath);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
	}

	public Supplier<Long> fileSizeSupplier() {
		return () -> {
			try {
				return fileManager.getFileFor(filePath).getSize();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
	}

	/**
	 * A stream to the temporary file; with append, the current content of the file is copied to it
	 * first.
	 */
	public OutputStream getOutputStream(boolean append) throws Exception {
		if (tempPath == null) {
			tempPath = filePath + ".tmp" + GID.nextID(); //$NON-NLS-1$
		}
		OutputStream out = fileManager.getOutputStream(tempPath);
		if (append && fileManager.exists(filePath)) {
			InputStream in = fileManager.getInputStream(filePath);
			try {
				in.transferTo(out);
			} finally {
				in.close();
			}
		}
		return new FilterOutputStream(out) {
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
			}

			public void close() throws IOException {
				super.close();
				if (!transactional) {
					try {
						commit();
					} catch (IOException e) {
						throw e;
					} catch (Exception e) {
						throw new IOException(e);
					}
				}
			}
		};
	}

	/**
	 * The transaction of the file: commit puts the written file in place, rollback removes it.
	 */
	TransactionResource getTransactionResource() {
		return new TransactionResource() {
			public void begin() {
			}

			public boolean commit() throws Exception {
				return FileConnection.this.commit();
			}

			public boolean rollback() throws Exception {
				if (tempPath == null) {
					return false;
				}
				try {
					if (fileManager.exists(tempPath)) {
						fileManager.rm(tempPath);
					}
				} finally {
					tempPath = null;
				}
				return true;
			}
		};
	}

	private boolean commit() throws Exception {
		if (tempPath == null) {
			return false;
		}
		try {
			if (fileManager.exists(filePath)) {
				fileManager.rm(filePath);
			}
			fileManager.mv(tempPath, filePath);
		} finally {
			tempPath = null;
		}
		return true;
	}
}
