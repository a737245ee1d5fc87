package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * A logged-on session with a Dr.Sum EA server: its query connection and its import (xport)
 * connections.
 */
public interface DWConnectionWrapper {

	DbiConnectionExWrapper getDbiConnectionEx();

	DWXportConnectionWrapper createDWXportConnection() throws Exception;

	void close() throws Exception;
}
