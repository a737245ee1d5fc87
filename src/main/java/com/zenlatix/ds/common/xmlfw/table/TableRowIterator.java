package com.zenlatix.ds.common.xmlfw.table;

/**
 * Reads the rows of table data in order; close it when done.
 */
public interface TableRowIterator extends AutoCloseable {

	boolean hasNext() throws Exception;

	Row next() throws Exception;

	/** Starts again from the first row. */
	void reset() throws Exception;

	@Override
	void close() throws Exception;
}
