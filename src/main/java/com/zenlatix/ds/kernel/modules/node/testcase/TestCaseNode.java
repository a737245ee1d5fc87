package com.zenlatix.ds.kernel.modules.node.testcase;

import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderClientNode;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;

/**
 * Node of the test-case launchers: logs in to the running server with a test-case shell, reports
 * the session, logs out and shuts the kernel down (exit status 1 when the login fails). The server and user come from the node's
 * attributes in the kernel parameter file (serverHost, serverPort, user, password), by default
 * root at 127.0.0.1:7700.
 */
public class TestCaseNode extends DataSpiderClientNode {

	@Override
	public void run() {
		ModuleAttributes attributes = getContext().getAttributes();
		String host = attributes.getString("serverHost", "127.0.0.1");
		int port = attributes.getInt("serverPort", 7700);
		String user = attributes.getString("user", "root");
		try {
			DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell(host, port, user,
					attributes.getString("password", "password"));
			System.out.println("Connected to " + host + ":" + port + " as " + user + ", session " + shell.getSessionID());
			shell.logout();
			System.out.println("Logged out.");
		} catch (Exception e) {
			// A refused login ends the process with status 1; the kernel's shutdown hook stops the
			// modules.
			e.printStackTrace();
			System.exit(1);
		} finally {
			try {
				shutdownKernel(0, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
