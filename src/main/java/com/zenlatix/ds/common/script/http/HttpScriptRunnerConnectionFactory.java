/*
 * Builds the servlet URL from host, port and the production context, logs in through a new
 * HttpProxy, and wraps the logged-in proxy in a connection.
 */
package com.zenlatix.ds.common.script.http;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnection;
import com.zenlatix.ds.common.script.runner.ScriptRunnerLogger;

import java.io.IOException;
import java.net.URL;

/**
 * Opens script runner connections to a server over HTTP
 * ({@code http://host:port/<context>/scriptrunner}), logged in as the user.
 */
public final class HttpScriptRunnerConnectionFactory {

	public static final String SERVLET_PATH = "/scriptrunner";

	private HttpScriptRunnerConnectionFactory() {
	}

	public static ScriptRunnerConnection getConnection(String host, int port, String user, char[] password,
			String description, ScriptRunnerLogger logger) throws IOException, ScriptRunnerException {
		HttpProxy proxy = new HttpProxy(new URL("http", host, port, "/" + LocalSystem.getProductionContext() + SERVLET_PATH));
		// Login happens before the connection is built, so a refused login throws here and no
		// connection is returned.
		proxy.login(user, password, description);
		return new HttpScriptRunnerConnection(proxy, logger);
	}
}
