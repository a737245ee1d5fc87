package com.zenlatix.jdbcproxy.remote;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * A transport failure of the proxy reported through JDBC. The SQL state 08S01 marks a lost
 * connection, and the RemoteException is kept as the cause.
 */
public class SQLRemoteException extends SQLException {

	private static final long serialVersionUID = 1L;

	public SQLRemoteException(RemoteException cause) {
		super(cause.getMessage(), "08S01", cause);
	}

}
