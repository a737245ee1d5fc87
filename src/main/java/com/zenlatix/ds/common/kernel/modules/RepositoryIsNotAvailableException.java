package com.zenlatix.ds.common.kernel.modules;

/**
 * The repository database is not configured or cannot be reached.
 */
public class RepositoryIsNotAvailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public RepositoryIsNotAvailableException() {
        super("Repository database is not available.");
    }
}
