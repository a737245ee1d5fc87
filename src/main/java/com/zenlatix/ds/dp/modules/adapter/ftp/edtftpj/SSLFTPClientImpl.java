/*
 * Wraps an FTPS client, logging in in explicit or implicit mode and managing a flag that, when on,
 * ORs extra bits into the client's config flags. The flag comes from the cache passed in. A fixed
 * adapter property, when present, overrides the cache and skips per-server detection. Otherwise,
 * after login, the server's system reply decides the flag. If that differs from the cache, the
 * cache is updated, the session is quit, and a fresh client from the factory is logged in again.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPAdapterProperties;
import com.enterprisedt.net.ftp.ssl.SSLFTPClient;
import com.enterprisedt.net.ftp.ssl.SSLFTPException;

import javax.net.ssl.SSLHandshakeException;

public class SSLFTPClientImpl extends FTPClientImpl {
	
	private final SSLFTPClientDisableWaitOnCloseCache disableWaitOnCloseCache;
	private final SSLFTPClientFactory reconnecter;
	private String securityMechanism;
	
	protected SSLFTPClientImpl(SSLFTPClient client, String username,
			String password, LoggingContext log, 
			SSLFTPClientDisableWaitOnCloseCache disableWaitOnCloseCache,
			SSLFTPClientFactory reconnecter) throws Exception {
		super(client, username, password, log);
		
		this.disableWaitOnCloseCache = disableWaitOnCloseCache; 
		this.reconnecter = reconnecter;
		
		// Writing the property into the cache first means the check below reads the property's
		// value whenever one is configured.
		FTPAdapterProperties.isDisableWaitFtpsCloseNotify()
			.ifPresent(this.disableWaitOnCloseCache::set);
		
		if(this.disableWaitOnCloseCache.get()) {
			setupDisableWaitOnCloseFlag(client, log);
		}
	}

	@Override
	protected SSLFTPClient getClient() {
		return (SSLFTPClient) super.getClient();
	}

	@Override
	public void doLogin() throws Exception {
		doLoginImpl();
		checkDisableWaitFtpsCloseAndReconnectIfneeded();
	}
	
	/**
	 * Explicit mode needs a non-blank mechanism given through setSecurityMechanism before login;
	 * implicit mode always passes 'P'. An SSLFTPException during auth becomes an
	 * SSLHandshakeException with a localized message about the server certificate.
	 */
	private void doLoginImpl() throws Exception {
		SSLFTPClient client = getClient();
		client.connect();		
		try {
			if(!client.isImplicitFTPS()) {
				Assert.notNullNorBlank(securityMechanism, "FTPS explicit security mechanism");
				client.auth(securityMechanism);
			} else {
				client.auth('P');
			}
		} catch(SSLFTPException e) {
			SSLHandshakeException ssle = new SSLHandshakeException(
					Messages.getString("SSLFTPClientImpl.error.validate.server.certificate"));
			throw ssle;
		}
		client.login(getUserName(), getPassword());
		checkMDTMCommand(client, log);
		setupParser();
	}

	/**
	 * For example, with the cache false and the server's system mapping to true, the cache becomes
	 * true, the old session quits and the new client logs in. The reconnect runs only doLoginImpl
	 * and not this check, so one login triggers at most one reconnect.
	 */
	private void checkDisableWaitFtpsCloseAndReconnectIfneeded() throws Exception {
		if(FTPAdapterProperties.isDisableWaitFtpsCloseNotify().isPresent()) return;
		Assert.notNull(reconnecter, "reconnecter");
		String system = system();
		boolean disableWaitOnClose = FTPAdapterProperties.isDisableWaitFtpsCloseNotifySystem(system);
		if(disableWaitOnClose != disableWaitOnCloseCache.get()) {
			log.debug(() 
					-> (disableWaitOnClose ? "setting" : "unsetting") + " DISABLE_WAIT_ON_CLOSE and reconnect");
			disableWaitOnCloseCache.set(disableWaitOnClose);
			getClient().quit();
			
			SSLFTPClient newClient = reconnecter.createSSLFTPClient();
			resetClient(newClient);
			doLoginImpl();
		}
	}

	void setSecurityMechanism(String securityMechanism) {
		this.securityMechanism = securityMechanism;
	}
	
	private static void setupDisableWaitOnCloseFlag(SSLFTPClient client, LoggingContext log) {
		try {
			// If setting the bits fails, the error is logged and ignored, and the client keeps its
			// earlier flags.
			client.setConfigFlags(client.getConfigFlags() | 0xc);
			log.debug(() -> "set DISABLE_WAIT_ON_CLOSE");
		} catch(Exception e) {
			log.warn(() -> "Error occurred while setting DISABLE_WAIT_ON_CLOSE.", e);
		}
	}
	
	@FunctionalInterface
	static interface SSLFTPClientFactory {
		SSLFTPClient createSSLFTPClient() throws Exception;
	}

}
