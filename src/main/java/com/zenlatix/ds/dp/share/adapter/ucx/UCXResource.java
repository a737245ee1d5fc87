package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.Properties;

/**
 * The connection settings of a UniConX print server. Each version's subclass supplies its version
 * and the logic that talks to the server through its API.
 */
public abstract class UCXResource implements Resource {

	private final String host;
	private final int port;
	private final int timeout;
	private final int keepAlive;

	protected UCXResource(String host, int port, int timeout, int keepAlive) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		this.keepAlive = keepAlive;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getKeepAlive() {
		return keepAlive;
	}

	public abstract UCXVersion getUCXVersion();

	public abstract UCXAdapterPutDataLogic createUCXAdapterPutDataLogic(Properties props, LoggingContext log);

	public abstract UCXAdapterPrintByFileLogic createUCXAdapterPutFileLogic(UCXAdapterPutFileRuntimeParameters params,
			OperationContext context);

	/** The server is reached per operation; nothing is held open. */
	public void setup() throws Exception {
	}

	public void cleanup() throws Exception {
	}

	public void destroy() throws Exception {
	}
}
