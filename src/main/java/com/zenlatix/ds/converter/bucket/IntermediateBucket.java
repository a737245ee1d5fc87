package com.zenlatix.ds.converter.bucket;

import java.util.Iterator;

/**
 * Temporary store of the records a converter holds between reading its input and writing its
 * result. Records are written, the writing stream closed, and then read back in order.
 */
public interface IntermediateBucket {

	String getName();

	String getSimpleName();

	/** The next record, null when nothing was ever written. */
	Object[] readObjects() throws Exception;

	void closeReadingStream();

	void writeObjects(Object[] objData) throws Exception;

	void writeObjects(Iterator<Object> objData) throws Exception;

	void closeWritingStream();

	/** Removes the stored records; the bucket cannot be used afterwards. */
	void delete();
}
