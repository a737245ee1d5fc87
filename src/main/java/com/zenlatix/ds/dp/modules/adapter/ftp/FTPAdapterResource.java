/*
 * Holds one FTP client per resource, built from the resource configuration and logged in with the
 * stored timeout. getFTPClient creates and logs in a client when none exists, creates a new one
 * when the timeout-by-resource flag is set, and creates another if the availability check fails.
 * cleanup logs out and drops the client. When compat.232 is set, the client is built from the
 * server, port, user, password, data mode and encoding settings; otherwise FTPClientFactory builds
 * it, and setReferenceName must come first for the factory to receive the name.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.FTPClientCompat;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.FTPClientFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

class FTPAdapterResource implements Resource {
	private final ResourceContext context;
	private final ResourceConfiguration conf;
	private FTPClient client;
	private int timeout;
	private String referenceName;


	FTPAdapterResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		Assert.notNull(context, "ResourceContext");
		Assert.notNull(conf, "ResourceConfiguration");

		this.conf = conf;
		this.context = context;
		// The timeout is read once here; createFTPClient(int) replaces it for this and every later
		// login.
		timeout = getConnectionTimeout();
	}

	@Override
	public void setup() throws Exception {
		context.log()
				.finest(() -> "Resource setup:Timeout by resource disabled:"
						+ FTPAdapterProperties.isDisableTimeoutByResource());

	}

	@Override
	public void cleanup() throws Exception {
		if (client != null) {
			client.logout();
			// Dropping the reference makes the next getFTPClient create and log in a new client.
			client = null;
			context.log().finest(() -> "Resource cleanup:Logout.");
		}
	}

	@Override
	public void destroy() throws Exception {
	}

	void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}

	private void login() throws Exception {
		Assert.notNull(client, "FTPClient");
		client.setTimeout(timeout);
		client.login();
	}

	private boolean checkFTPClientAvailability() {
		if (client == null) {
			return false;
		}
		return client.checkAvailability();
	}

	FTPClient getFTPClient() throws Exception {
		// With the flag set, each call creates and logs in a new client instead of reusing the
		// stored one.
		if (client == null || FTPAdapterProperties.isDisableTimeoutByResource()) {
			createFTPClient();
		}
		// reconnect when the existing connection is no longer usable
		if (!checkFTPClientAvailability()) {
			createFTPClient();
		}
		return client;
	}

	private String getUserName() {
		Configuration.Value value = conf.getValue("USER");
		Assert.notNull(value, "USER");
		return value.toString();
	}

	private String getPassword() {
		Configuration.Value passwordValue = conf.getValue("PWD");
		// Encrypted values are decrypted before use; plain values are returned as they are.
		if (passwordValue.isEncrypted()) {
			return passwordValue.decryptPassword();
		}
		return passwordValue.toString();
	}

	int getConnectionTimeout() {
		// DEFAULT_TIMEOUT (300000 ms) is passed to toInt as the fallback value.
		return conf.getValue("TIME_OUT_BY_RESOURCE").toInt(FTPAdapterOperationFactoryUtil.DEFAULT_TIMEOUT);
	}

	private FTPClient createFTPClient() throws Exception {
		if (FTPAdapterProperties.isCompat232()) {
			String remoteHost = getRemoteHost();
			String port = getPort();
			String dcm = getDataConnectionMode();
			String encName = EncodingProperty.getEncodingName(getEncoding());

			// The mode is compared with the DataConnectionMode names; any other string raises
			// IllegalArgumentException before a client is built, and a non-numeric port makes
			// Integer.parseInt throw NumberFormatException.
			if (dcm.equals(DataConnectionMode.PASSIVE.toString())) {
				client = FTPClientCompat.getInstance(remoteHost, Integer.parseInt(port), getUserName(), getPassword(),
						DataConnectionMode.PASSIVE, encName, context.log());
			} else if (dcm.equals(DataConnectionMode.ACTIVE.toString())) {
				client = FTPClientCompat.getInstance(remoteHost, Integer.parseInt(port), getUserName(), getPassword(),
						DataConnectionMode.ACTIVE, encName, context.log());
			} else {
				throw new IllegalArgumentException(
						Messages.getString("illegal.property.value", PropertyConstants.DATA_CONNECTION_MODE.toString(),
								dcm));
			}
		} else {
			client = FTPClientFactory.createFTPClient(conf, context,
					referenceName);
		}
		// Both branches log in through login(), so the stored timeout is applied the same way
		// whichever way the client was built.
		login();
		context.log().finest("FTP Client is created.");
		return client;
	}

	FTPClient createFTPClient(int timeout) throws Exception {
		// The new timeout is stored in the field, so clients that getFTPClient creates later also
		// use it.
		this.timeout = timeout;
		return createFTPClient();
	}

	private String getRemoteHost() {
		Assert.notNull(conf, "ResourceConfiguration");
		Configuration.Value value = conf.getValue("SERVER");
		Assert.notNull(value, "SERVER");
		return value.toString();
	}

	private String getPort() {
		Configuration.Value value = conf.getValue("PORT");
		Assert.notNull(value, "PORT");
		return value.toString();
	}

	private String getEncoding() {
		Configuration.Value value = conf.getValue("ENCODING_ON_SERVER");
		Assert.notNull(value, "ENCODING_ON_SERVER");
		return value.toString();
	}

	private String getDataConnectionMode() {
		Configuration.Value value = conf.getValue("GET_MODE");
		Assert.notNull(value, "GET_MODE");
		return value.toString();
	}
}
