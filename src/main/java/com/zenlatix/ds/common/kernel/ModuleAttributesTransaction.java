package com.zenlatix.ds.common.kernel;

/**
 * Groups changes of module attributes: under the mutex, start, change, setCommit, then end, which
 * writes them or rolls them back.
 */
public interface ModuleAttributesTransaction {

    Object getMutex();

    void start();

    void setCommit();

    void end() throws AttributeRolledbackException, AttributeRollbackFailedException;
}
