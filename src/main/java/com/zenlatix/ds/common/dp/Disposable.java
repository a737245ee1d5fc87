package com.zenlatix.ds.common.dp;

/**
 * An attribute of a connection that is disposed of when the connection closes.
 */
public interface Disposable {

	void dispose() throws Exception;
}
