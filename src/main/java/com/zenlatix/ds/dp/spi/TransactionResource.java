package com.zenlatix.ds.dp.spi;

/**
 * One local transaction: commit and rollback return false when nothing was done.
 */
public interface TransactionResource {

	void begin() throws Exception;

	boolean commit() throws Exception;

	boolean rollback() throws Exception;
}
