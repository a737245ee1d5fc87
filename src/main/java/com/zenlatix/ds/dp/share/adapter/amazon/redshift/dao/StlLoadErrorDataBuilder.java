/*
 * Declares a builder that exposes an error data count, a build step keyed by an output table name,
 * and the built data as an untyped Object.
 */
package com.zenlatix.ds.dp.share.adapter.amazon.redshift.dao;

public interface StlLoadErrorDataBuilder {

    int getErrorDataCount();

    void buildErrorData(String outputTableName)
            throws Exception;

    Object getErrorData();

}
