/*
 * Declares a database resource contract that hands out connections, exposes its credentials and
 * factory, and reports XA and transactional capability.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceFactoryImpl;
import com.zenlatix.ds.dp.spi.Transactional;

public interface DBResource {
	public DBConnection getConnection() throws Exception; 
	public DBResourceFactoryImpl getFactory();
	public String getUser();
	public String getPassword();
	public boolean isXAResouce();
	public default boolean needsTransactionWarning() { return false; }
	/**
	 * Derived from the runtime type: true only when the implementing class also implements
	 * Transactional.
	 */
	public default boolean isTransactional() { return this instanceof Transactional; }
}
