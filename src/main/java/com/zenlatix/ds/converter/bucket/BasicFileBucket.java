/*
 * Stores rows in a file through FileManager as a flat run of serialized objects, colCount per row,
 * and reads them back row by row. The write and read streams are opened lazily on first use and
 * kept until their close method is called. Closing the writer records the file's modification
 * time, and later stream opens compare against it to detect outside changes or deletion. After
 * delete the file manager is dropped, so any later stream open fails.
 */
package com.zenlatix.ds.converter.bucket;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * @brief {@link BasicFileBucket}は中間ファイルを用いるBucketの基本実装です。
 * 
 *        FileManagerを用います。
 * 
 */
public class BasicFileBucket implements IntermediateBucket {

	final private String path;
	private FileManager fm;
	private ObjectOutputStream objOs;
	private ObjectInputStream objIs;
	private boolean exists;
	/**
	 * Zero means no write stream has been closed yet, which turns off the modification-time check.
	 */
	private long timestamp = 0;
	private final int hash;
	private final int colCount;
	/**
	 * @brief コンストラクタ
	 * 
	 * @param fm
	 * @param path
	 * @throws Exception
	 */
	public BasicFileBucket(FileManager fm, String path, int colCount)
			throws Exception {
		this.fm = fm;
		this.path = path;
		this.exists = fm.exists(path);
		this.colCount = colCount;
		this.hash = path.hashCode();
	}

	@Override
	public String getName() {
		return path;
	}

	@Override
	public String getSimpleName() {
		// With no separator, lastIndexOf gives -1, so adding 1 yields 0 and the whole path is
		// returned.
		return getName().substring(getName().lastIndexOf(DataSpiderSystem.SEPARATOR) + 1);
	}

	@Override
	public Object[] readObjects() throws Exception {
		if (!exists) {
			return null;
		}
		// Rows carry no length marker, so every row must have been written as exactly colCount
		// objects or later reads fall out of step.
		Object[] ret = new Object[colCount];
		ObjectInputStream is = getInputStream();
		// Locking around the loop keeps one row's columns together when several threads read the
		// same stream.
		synchronized (this) {
			for (int i = 0; i < colCount; i++) {
				ret[i] = is.readUnshared();
			}
		}
		return ret;
	}
	
	private synchronized ObjectInputStream getInputStream() throws Exception {
		if (objIs == null) {
			if (fm == null) {
				throw new IllegalStateException(Messages.getString(
						"BasicFileBucket.Exception.AccessAfterCleanUp",
						this.path));
			}
			checkModification();
			InputStream is = fm.getInputStream(path);
			objIs = new ObjectInputStream(new BufferedInputStream(is));
		}
		return objIs;
	}
	
	@Override
	public void closeReadingStream() {

		try {
			if (objIs != null) {
				objIs.close();
				objIs = null;
			}
		} catch (Exception e) {
			throw new BucketCloseFailedException(this, e);
		}
	}

	@Override
	public void writeObjects(Object[] objData) throws Exception {
		ObjectOutputStream os = getOutputStream();
		synchronized (this) {
			for (Object s : objData) {
				os.writeUnshared(s);
			}
		}
	}

	@Override
	public void writeObjects(Iterator<Object> objData) throws Exception {
		ObjectOutputStream os = getOutputStream();
		synchronized (this) {
			while (objData.hasNext()) {
				os.writeUnshared(objData.next());
			}
		}
	}

	private synchronized ObjectOutputStream getOutputStream() throws Exception {
		if (objOs == null) {
			if (fm == null) {
				throw new IllegalStateException(Messages.getString(
						"BasicFileBucket.Exception.AccessAfterCleanUp",
						this.path));
			}
			if (!exists) {
				fm.createNewFile(path);
				exists = true;
			}
			checkModification();
			OutputStream os = fm.getOutputStream(path);
			objOs = new ObjectOutputStream(new BufferedOutputStream(os));
		}
		// reset discards the stream's record of objects already written each time a write call
		// fetches the stream.
		objOs.reset();
		return objOs;
	}

	@Override
	public void closeWritingStream() {

		try {
			if (objOs != null) {
				objOs.close();
				objOs = null;
				// The time taken after close becomes the baseline that checkModification compares
				// against on the next open.
				timestamp = fm.getLastModified(path);
			}
		} catch (Exception e) {
			throw new BucketCloseFailedException(this, e);
		}
	}

	private void checkModification() throws Exception {
		if (!fm.exists(path)) {
			// Clearing exists makes later readObjects calls return null instead of trying to open
			// the file.
			exists = false;
			throw new BucketAccessException(Messages.getString(
					"BasicFileBucket.Exception.DeletedDuringConversion", path));
		}
		if (timestamp != 0 && timestamp != fm.getLastModified(path)) {
			throw new BucketAccessException(Messages.getString(
					"BasicFileBucket.Exception.ModifiedDuringConversion", path));
		}
	}

	@Override
	public void delete() {
		try {
			if (fm != null) {

				if (exists) {
					fm.rm(path, new RemoveOption(RemoveOption.FORCE));
					exists = false;
					timestamp = 0;
				}
				// Dropping fm marks the bucket as cleaned up; a second delete does nothing, and
				// opening a stream afterwards throws IllegalStateException.
				fm = null;
			}
		} catch (Exception e) {
			throw new BucketDeleteFailedException(this, e);
		}
	}

	@Override
	public int hashCode() {
		return hash;
	}

}
