/*
 * Source of rows that can be inspected before being consumed.
 */
package com.zenlatix.ds.converter.sort;

interface PeekingReader {
	Object[] getNextLine();

	boolean readNextLine();

	int getLineCount();

	void destroy();
}
