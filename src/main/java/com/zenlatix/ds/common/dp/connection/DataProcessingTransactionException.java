package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.spi.PlugInException;

import java.util.ArrayList;
import java.util.List;

/**
 * A failed commit or rollback of a connection's transaction; further failures of the same
 * completion are attached to the first.
 */
public class DataProcessingTransactionException extends PlugInException {

	private static final long serialVersionUID = 1L;

	/**
	 * What went wrong.
	 */
	public enum Flag {
		GENERAL, COMMIT_FAILED, ROLLBACK_FAILED, ROLLED_BACK_INSTEAD_OF_COMMIT
	}

	private final Flag flag;
	private final List<DataProcessingTransactionException> failures = new ArrayList<DataProcessingTransactionException>();

	public DataProcessingTransactionException(String message) {
		this(Flag.GENERAL, message, null);
	}

	public DataProcessingTransactionException(Flag flag, String message, Throwable cause) {
		super(message, cause);
		this.flag = flag;
	}

	public Flag getFlag() {
		return flag;
	}

	public void addFailure(DataProcessingTransactionException failure) {
		failures.add(failure);
	}

	public DataProcessingTransactionException[] getFailures() {
		return failures.toArray(new DataProcessingTransactionException[0]);
	}
}
