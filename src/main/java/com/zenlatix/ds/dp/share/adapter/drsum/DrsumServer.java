package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * A Dr.Sum server the adapter logs on to.
 */
public interface DrsumServer {

	void connectServer() throws Exception;

	void terminateServer() throws Exception;

	boolean isConnected();

	String getHost();

	String getPort();

	String getUser();

	String getPassword();

	String getVersion();
}
