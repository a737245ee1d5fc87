/*
 * Holds the settings for an HTTP report server and logs on to it by posting the user and password
 * to a path built from the context name. Settings come either from a Properties object, where
 * missing or blank values become empty strings, or from constructor arguments that are asserted up
 * front. connectServer creates the client, and it is the only place that sets the connected flag,
 * which terminateServer clears. A logon counts as successful only when the server answers with a
 * redirect that can then be fetched.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumGetMethod;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumHttpClient;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumHttpClientFactory;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumPostMethod;

import java.util.Properties;

public class DrsumReportingServer implements DrsumServer {

	public static final String INFO_KEY_CONTEXT_NAME = "contextName";

	/**
	 * Passed unchanged to the client's setCookiePolicy in connectServer.
	 */
	private static final int COOKIE_POLICY_COMPATIBILITY = 0;

	private DrsumHttpClientFactory clientFactory;

	/**
	 * Stays null until connectServer runs, so getClient returns null before then.
	 */
	private DrsumHttpClient client;

	private final String serverName;

	private final String serverPort;

	private final String contextName;

	private final String user;

	private final String password;

	/**
	 * Set true only at the end of a successful connectServer and reset by terminateServer.
	 */
	private boolean isConnected;

	/**
	 * Each value is read from its own key ("host", "port", contextName, "user", "password").
	 * Absent or whitespace-only values become "", so an empty port surfaces later, when
	 * connectServer parses it.
	 */
	public DrsumReportingServer(Properties info, DrsumHttpClientFactory factory) {
		Assert.notNull(info, "Properties");

		this.serverName = this.getHostProperty(info);
		this.serverPort = this.getPortProperty(info);
		this.contextName = this.getContextNmProperty(info);
		this.user = this.getUserProperty(info);
		this.password = this.getPasswordProperty(info);
		this.isConnected = false;
		this.clientFactory = factory;
	}

	/**
	 * contextName must also be non-blank because it forms the logon path; the other values only
	 * need to be non-null.
	 */
	public DrsumReportingServer(String serverName, String serverPort,
			String contextName, String user, String password, DrsumHttpClientFactory factory) {
		Assert.notNull(serverName, "serverName");
		Assert.notNull(serverPort, "serverPort");
		Assert.notNullNorBlank(contextName, "contextName");
		Assert.notNull(user, "user");
		Assert.notNull(password, "password");

		this.serverName = serverName;
		this.serverPort = serverPort;
		this.contextName = contextName;
		this.user = user;
		this.password = password;
		this.isConnected = false;
		this.clientFactory = factory;
	}

	@Override
	public void connectServer() throws Exception {
		// Set cookiePolicy
		this.client = this.clientFactory.newHttpClient();
		// The port is parsed only here, so a non-numeric port fails at connect time and not at
		// construction.
		this.client.setHost(this.serverName, this.getIntegerValue(this.serverPort), "http");
		this.client.setCookiePolicy(DrsumReportingServer.COOKIE_POLICY_COMPATIBILITY);

		// Invoke the Logon (session creation)
		DrsumPostMethod authpost = null;
		try {
			// For example, contextName "rep" gives the path "/rep/Lon.dsw".
			authpost = this.client.newPostMethod("/" + contextName + "/" + "Lon.dsw");
			// The user and password are sent under the form field names D1060 and D1002, next to
			// MODE=LOGON.
			String[][] data = { { "MODE", "LOGON" }, { "D1060", user },
					{ "D1002", password } };
			authpost.setRequestBody(data);

			this.client.executeMethod(authpost);

			// Read the response body; its content is not used.
			authpost.getResponseBodyAsString();
		} finally {
			// authpost is null only if newPostMethod threw, and in that case the exception
			// propagates and the status check below is never reached.
			if (authpost != null) {
				authpost.releaseConnection();
			}
		}

		// Check the result of Logon
		int statuscode = authpost.getStatusCode();
		// Only 301, 302, 303 or 307 counts as a logon; any other status, 200 included, ends in
		// DrsumException.
		if ((statuscode == 302) || (statuscode == 301) || (statuscode == 303)
				|| statuscode == 307) {
			String header = authpost.getResponseHeader("location");
			if (header != null) {
				String newuri = header;
				// header is already non-null here, so only an empty Location value falls back to
				// "/".
				if (newuri == null || newuri.equals("")) {
					newuri = "/";
				}

				// The redirect target is fetched through the same client, and its response status
				// is not checked.
				DrsumGetMethod redirect = this.client.newGetMethod(newuri);

				try {
					this.client.executeMethod(redirect);
				} finally {
					redirect.releaseConnection();
				}

				this.isConnected = true;

			} else {
				throw new DrsumException("Connect Failed.");
			}
		} else {
			throw new DrsumException("Connect Failed.");
		}
	}

	/**
	 * An empty or non-numeric port is rethrown as NumberFormatException with a fixed message.
	 */
	private int getIntegerValue(String port)
			throws InvalidPropertyConfigurationException {
		try {
			return Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException("Port is null");
		}
	}

	@Override
	public void terminateServer() throws Exception {
		// Only the flag changes: no request is sent to the server and the client field is kept.
		if (this.isConnected) {
			this.isConnected = false;
		}
	}

	public DrsumHttpClient getClient() {
		return this.client;
	}

	@Override
	public boolean isConnected() {
		return this.isConnected;
	}

	@Override
	public String getHost() {
		return this.serverName;
	}

	@Override
	public String getPort() {
		return this.serverPort;
	}

	public String getContextName() {
		return this.contextName;
	}

	@Override
	public String getUser() {
		return this.user;
	}

	@Override
	public String getPassword() {
		return this.password;
	}

	@Override
	public String getVersion() {
		return null;
	}

	/**
	 * Same pattern as the other property readers: a null or whitespace-only value is returned as
	 * "".
	 */
	private String getHostProperty(Properties props) {
		Assert.notNull(props, "Properties");
		String host = props
				.getProperty("host");
		return (host == null || host.trim().length() == 0) ? "" : host;
	}

	private String getPortProperty(Properties props) {
		Assert.notNull(props, "Properties");
		String port = props
				.getProperty("port");
		return (port == null || port.trim().length() == 0) ? "" : port;
	}

	private String getContextNmProperty(Properties props) {
		Assert.notNull(props, "Properties");
		String contextName = props.getProperty(INFO_KEY_CONTEXT_NAME);
		return (contextName == null || contextName.trim().length() == 0) ? ""
				: contextName;
	}

	private String getUserProperty(Properties props) {
		Assert.notNull(props, "Properties");
		String user = props.getProperty("user");
		return (user == null || user.trim().length() == 0) ? "" : user;
	}

	private String getPasswordProperty(Properties props) {
		Assert.notNull(props, "Properties");
		String password = props
				.getProperty("password");
		return (password == null || password.trim().length() == 0) ? ""
				: password;
	}
}
