package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * A connection to a Dr.Sum EA server.
 */
public interface DbiConnectionExWrapper {

	DbiPreparedExWrapper preparedEx(String query) throws Exception;
}
