package com.zenlatix.ds.common.kernel;

/**
 * Rolling back module attributes failed; carries the commit failure that caused the rollback, if
 * any.
 */
public class AttributeRollbackFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Throwable commitFailure;

    public AttributeRollbackFailedException(Throwable cause) {
        this(cause, null);
    }

    public AttributeRollbackFailedException(Throwable cause, Throwable commitFailure) {
        super(cause);
        this.commitFailure = commitFailure;
    }

    public Throwable getCommitFailure() {
        return commitFailure;
    }
}
