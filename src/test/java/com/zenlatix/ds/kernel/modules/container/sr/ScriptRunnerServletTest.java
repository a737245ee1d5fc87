/*
 * Runs the demo service end to end over HTTP. A container holding the demo project is served by
 * the servlet inside an embedded Jetty server on the loopback address. A client connection then
 * runs "sub" synchronously and asynchronously, and checks that an unknown script is refused. The
 * server is stopped in finally, even when an assertion fails.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.io.LocalFiles;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.http.HttpScriptRunnerConnectionFactory;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnection;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptRunnerServletTest {

	@TempDir
	File tmp;

	@Test
	void runsDeployedScriptOverHttpSyncAndAsync() throws Exception {
		System.setProperty("dataspider.dir.logs", new File(tmp, "logs").getPath());
		ScriptRunnerContainerImpl container = new ScriptRunnerContainerImpl();
		container.configure(LocalFiles.of(tmp), null);
		container.deploy("svc", "demo.jar", ServiceArchive.of(ScriptRunnerContainerImplTest.project()));

		Server server = new Server();
		// No port is set, so Jetty binds a free port at start; the client reads it back with
		// getLocalPort.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler handler = new ServletContextHandler();
		// The servlet is mounted at the path constant exposed by the client factory, under this
		// context path.
		handler.setContextPath("/dataspider");
		// the session the servlet opens once the user is logged in
		handler.addServlet(new ServletHolder(new ScriptRunnerServlet(
				(user, password, description) -> new ScriptRunnerSessionImpl(container, null, null, user, description))),
				HttpScriptRunnerConnectionFactory.SERVLET_PATH);
		server.setHandler(handler);
		server.start();
		try {
			// The session factory given to the servlet ignores the password and opens a session
			// for whatever user logs in, so "pw" is accepted.
			ScriptRunnerConnection conn = HttpScriptRunnerConnectionFactory.getConnection("127.0.0.1",
					connector.getLocalPort(), "root", "pw".toCharArray(), "http test", null);
			Map<String, Object> in = new HashMap<String, Object>();
			in.put("x", "http");
			ScriptRunnerParam param = ScriptRunnerContainerImplTest.param("sub", in);
			// Input x=http makes sub set y to "sub:http" on both the synchronous path and the
			// asynchronous path.
			assertEquals("sub:http", conn.execute(param).getResultData().get("y"));
			assertEquals("sub:http", conn.executeAsync(param).getResult().getResultData().get("y"));
			// Script "none" does not exist in service "svc", so the call fails on the client side
			// with ScriptRunnerException.
			assertThrows(ScriptRunnerException.class, () -> conn.execute(ScriptRunnerContainerImplTest.param("none", in)));
			conn.close();
		} finally {
			server.stop();
		}
	}
}
