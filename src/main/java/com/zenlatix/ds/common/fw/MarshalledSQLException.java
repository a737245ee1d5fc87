package com.zenlatix.ds.common.fw;

import java.sql.SQLException;

/**
 * Carries a SQL failure to a remote caller that may not have the driver's exception classes: the
 * original class name and message, SQL state, error code and stack trace, without the original
 * object.
 */
public class MarshalledSQLException extends SQLException {

	private static final long serialVersionUID = 1L;

	public MarshalledSQLException(Throwable original) {
		super(original.getClass().getName() + ": " + original.getMessage(),
				original instanceof SQLException ? ((SQLException) original).getSQLState() : null,
				original instanceof SQLException ? ((SQLException) original).getErrorCode() : 0);
		setStackTrace(original.getStackTrace());
	}
}
