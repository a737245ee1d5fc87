package com.zenlatix.ds.common.xmlfw.table;

/**
 * Reads the rows of table data in order; close it when done.
 */
public interface TableRowIterator extends AutoCloseable {

	boolean hasNext() throws Exception;

	Row next() throws Exception;

	/** Starts again from the first row; iterators that read once do not support it. */
	default void reset() throws Exception {
		throw new UnsupportedOperationException("reset");
	}

	@Override
	void close() throws Exception;
}
