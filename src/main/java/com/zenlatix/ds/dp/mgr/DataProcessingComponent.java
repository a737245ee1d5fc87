package com.zenlatix.ds.dp.mgr;

import java.util.List;

import javax.transaction.xa.Xid;

/**
 * A participant of a connection's transactions. A local transaction begins with a null Xid. The
 * vote of {@link #prepare()} is an XA vote: 0 (XA_OK) or 3 (XA_RDONLY).
 */
public interface DataProcessingComponent {

	boolean supportsTransaction();

	/**
	 * Joins the branch of a participant on the same resource manager; false when there is none.
	 */
	boolean joinTransaction(List<DataProcessingComponent> participants) throws Exception;

	/**
	 * Whether the component stays out of the global transaction.
	 */
	boolean ignoreTransaction() throws Exception;

	void beginTransaction(Xid xid) throws Exception;

	/**
	 * Ends the work of the transaction; false when there is nothing to commit.
	 */
	boolean end() throws Exception;

	int prepare() throws Exception;

	boolean commit() throws Exception;

	boolean rollback() throws Exception;

	void clearTransaction();
}
