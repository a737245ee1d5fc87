package com.zenlatix.ds.dp.spi;

/**
 * An operation or resource that takes part in local transactions.
 */
public interface Transactional {

	TransactionResource initTransactionResource() throws Exception;
}
