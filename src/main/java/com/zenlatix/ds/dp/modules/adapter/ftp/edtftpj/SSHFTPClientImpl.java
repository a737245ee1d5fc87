/*
 * Connects through an SSH-based client held by the shared base class, setting the client's config
 * flags and turning off transfer-mode detection before connecting. An unknown-host failure is
 * rethrown with a localized message.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.enterprisedt.net.ftp.ssh.SSHFTPClient;

import java.net.UnknownHostException;

public class SSHFTPClientImpl extends AbstractFTPClient {

	protected SSHFTPClientImpl(SSHFTPClient client, String username,
			String password, LoggingContext log) {
		super(client, username, password, log);
	}

	@Override
	protected SSHFTPClient getClient() {
		return (SSHFTPClient) super.getClient();
	}

	@Override
	protected void doLogin() throws Exception {
		SSHFTPClient client = getClient();
		client.setConfigFlags(2);
		client.setDetectTransferMode(false);
		try {
			client.connect();
		} catch (UnknownHostException e) {
			String host;
			// The host in the new message is the original exception's message when that is
			// non-empty, otherwise the configured remote host. The original exception is kept as
			// the cause.
			if (e.getMessage() != null && !"".equals(e.getMessage()))
				host = e.getMessage();
			else
				host = client.getRemoteHost();

			UnknownHostException uhe = new UnknownHostException(
					Messages.getString("FTPClientFactory.error.unknown.host",
							host));
			uhe.initCause(e);
			throw uhe;
		}
	}

	@Override
	protected boolean supportsMDTM() {
		return true;
	}
}
