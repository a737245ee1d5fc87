/*
 * Pull-based chunk source: hasNext before each next, and dispose once the caller is finished.
 */
package com.zenlatix.ds.dp.modules.converter.filter;

interface DataIterator {
	Object next() throws Exception;
	boolean hasNext() throws Exception;
	void dispose() throws Exception;
}
