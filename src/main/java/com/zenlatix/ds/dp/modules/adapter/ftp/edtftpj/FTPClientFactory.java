/*
 * Builds a configured FTPClient wrapper for plain FTP, FTP over SSL or SFTP from a resource
 * configuration. The public createFTPClient overloads all funnel into one private method. That
 * method first constructs a factory, which reads and validates host, user, port, password,
 * encoding and data connection mode, and then picks the client kind from KEY_SECURITY_TYPE. Each
 * create method builds the edtftpj client, applies the shared host and port settings, adds the
 * settings for its kind, and wraps the result in the matching implementation class.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataConnectionMode;
import com.zenlatix.ds.dp.modules.adapter.ftp.EncodingProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPAdapterProperties;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.InvalidCertificateException;
import com.zenlatix.ds.dp.modules.adapter.ftp.InvalidPrivateKeyException;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.enterprisedt.net.ftp.FTPClientInterface;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPMessageListener;
import com.enterprisedt.net.ftp.pro.ProFTPClient;
import com.enterprisedt.net.ftp.ssh.SSHFTPClient;
import com.enterprisedt.net.ftp.ssl.SSLFTPClient;
import com.enterprisedt.net.ftp.ssl.SSLFTPStandardValidator;
import com.enterprisedt.net.j2ssh.transport.publickey.InvalidSshKeyException;
import com.enterprisedt.util.proxy.ProxyType;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.UnknownHostException;

public final class FTPClientFactory {
	
	private final ResourceConfiguration conf;
	private final ResourceContext context;
	private final LoggingContext log;
	
	/**
	 * Values read once by the constructor and shared by every create method and by the
	 * reconnecter.
	 */
	private final String server;
	private final int port;
	private final String password;
	private final String user;
	private final String encoding;
	private final String mode;

	/**
	 * Only createFTPClient constructs instances. All required settings are validated here, before
	 * any client object exists, so a bad configuration fails early. A non-numeric PORT makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private FTPClientFactory(ResourceConfiguration conf, ResourceContext context) throws Exception {
		this.conf = conf;
		this.context = context;
		this.log = context.log();
		
		server = getRemoteHost();
		user = getUserName();
		port = Integer.parseInt(getPort());
		password = getPassword();
		encoding = EncodingProperty.getEncodingName(getEncoding());
		mode = getDataConnectionMode();
	}

	/**
	 * The overloads differ only in which of configurator and operation name they supply; the
	 * missing one is passed on as null.
	 */
	public static FTPClient createFTPClient(ResourceConfiguration conf,
        ResourceContext context) throws Exception {
	    return createFTPClient(conf, context, null, null);
	}
	
	public static FTPClient createFTPClient(ResourceConfiguration conf, ResourceContext context,
			String operationName) throws Exception {
	    return createFTPClient(conf, context, null, operationName);
	}
	
	public static FTPClient createFTPClient(ResourceConfiguration conf, 
	    ResourceContext context, ResourceConfigurator configurator) throws Exception {
	    return createFTPClient(conf, context, configurator, null);
	}
	
	private static FTPClient createFTPClient(ResourceConfiguration conf, 
	    ResourceContext context, ResourceConfigurator configurator, String operationName) 
	        throws Exception {
		
		FTPClientFactory factory = new FTPClientFactory(conf, context);

		// The security type must be present. SFTP and FTP over SSL are matched exactly, and any
		// other value, including a case variant, produces a plain FTP client.
		Configuration.Value sctValue = conf.getValue("KEY_SECURITY_TYPE");
		Assert.notNull(sctValue, "KEY_SECURITY_TYPE");
		String connectionType = sctValue.toString();
		if("SFTP".equals(connectionType)) {
			return factory.createSSHFTPClient();
		}else if("FTP over SSL".equals(connectionType)) {
		    // The cache handed to the SSL client depends on what the caller supplied. A
		    // configurator takes precedence. Next comes an operation name paired with an operation
		    // context found for this resource context. Otherwise a temporary cache bound to the
		    // context log is used.
		    if (configurator != null) {
		        return factory.createSSLFTPClient(
	                    new SSLFTPClientDisableWaitOnCloseCache.ForConfigurator(configurator));	    	    
		    } else { 
		        OperationContext operationContext = 
	                OperationTimeConfigurateUtil.getOperationContext(context);
                return factory.createSSLFTPClient(operationName != null && 
                    operationContext != null ? new SSLFTPClientDisableWaitOnCloseCache
                        .ForOperation(operationName, operationContext) : new SSLFTPClientDisableWaitOnCloseCache
                            .ForTemporarily(context.log()));		    		        
		    }
		}else {
			return factory.createNormalFTPClient();
		}
	}

	private FTPClient createNormalFTPClient() throws Exception {
		ProFTPClient ftp = new ProFTPClient();
		setBasicConnectionSettings(ftp);
		setAdvancedConnectionSetting(ftp);	
		// Plain FTP receives host, port, encoding, connect mode and the optional debug listener
		// before being wrapped with the credentials.
		return new FTPClientImpl(ftp, user, password, log);
	}

    private FTPClient createSSLFTPClient(
        SSLFTPClientDisableWaitOnCloseCache disableWaitOnCloseCache) throws Exception {
        return createSSLFTPClient(disableWaitOnCloseCache, true);
    }
	
	private FTPClient createSSLFTPClient(
        SSLFTPClientDisableWaitOnCloseCache disableWaitOnCloseCache, 
            boolean createReconnecter) throws Exception {
		SSLFTPClient ftp = new SSLFTPClient();
		ftp.setMinSSLVersion(FTPAdapterProperties.getSSLTLSVersionMin().getValue());
		// SSL 3.0 stays enabled only when the configured minimum version is exactly SSL_V3_0.
		ftp.disableSSL3(FTPAdapterProperties.getSSLTLSVersionMin() != SSLTLSVersion.SSL_V3_0);
		setBasicConnectionSettings(ftp);
		setAdvancedConnectionSetting(ftp);
		
		// Creates a fresh client for reconnection; the nested client itself has no reconnecter.
		SSLFTPClientImpl.SSLFTPClientFactory reconnecter = createReconnecter ? () -> {
            SSLFTPClientImpl client = (SSLFTPClientImpl) createSSLFTPClient(
                disableWaitOnCloseCache, false);
            return client.getClient();		    
		} : null;
		final SSLFTPClientImpl client = new SSLFTPClientImpl(
            ftp, user, password, log, disableWaitOnCloseCache, reconnecter);
		
		// The value implicit switches the library client to implicit FTPS. Any other value keeps
		// explicit mode and sets the security mechanism on the wrapper, with SSL passed as the
		// default to toString.
		String sslMode = conf.getValue("KEY_SSL_CONNECTION_TYPE").toString();
		if("implicit".equals(sslMode)) {
			ftp.setImplicitFTPS(true);
		}else {
			String securityMechanism = conf.getValue("KEY_SSL_SECURITY_MECHANISM")
				.toString("SSL");
			client.setSecurityMechanism(securityMechanism);
		}
		
		final boolean ignoreCertificateError = 
			conf.getValue("KEY_SSL_IGNORE_CERTIFICATE_ERROR").toBoolean(false);
		// With the flag set, server validation is turned off. Otherwise the default key store is
		// imported as root certificates and a standard validator is installed.
		if(ignoreCertificateError) {
			ftp.setValidateServer(false);
		}else {
			ftp.getRootCertificateStore().importDefaultKeyStore();
			ftp.setCustomValidator(new SSLFTPStandardValidator(false));
		}
		
		final String sslClientCertificate = conf.getValue("KEY_SSL_CLIENT_CERTIFICATE_FILEPATH").toString();
		// An empty path means no client certificate is loaded. Otherwise checkGetInputStream runs
		// before the stream is opened. Any exception while opening or loading becomes an
		// InvalidCertificateException, and the stream is closed in every case.
		if(sslClientCertificate != null 
			&& !"".equals(sslClientCertificate)) {
				String passphrase = getSSLPassphrase();
				FileManager fm = context.getProxy(FileManager.class);
		        fm.checkGetInputStream(sslClientCertificate);
				InputStream in = null;
				try {
					in = new BufferedInputStream(fm.getInputStream(sslClientCertificate));
					ftp.loadClientCertificate(in, passphrase);
				}catch(Exception e) {
					throw new InvalidCertificateException(Messages.getString("FTPClientFactory.error.client.certificate.invalid"), e);
				}finally {
					if(in != null) {
						in.close();
					}
				}
		}
		return client;
	}

	private FTPClient createSSHFTPClient() throws Exception {
		SSHFTPClient ftp = new SSHFTPClient();
		setBasicConnectionSettings(ftp);
		// SFTP does not go through setAdvancedConnectionSetting. The encoding is set here instead,
		// and no data connection mode or debug message listener is applied.
		ftp.setControlEncoding(encoding);
		int transferBufferSize = FTPAdapterProperties.getSshTransferBufferSize();
		ftp.setTransferBufferSize(transferBufferSize);
		if(log.isDebugEnabled()) {
		    log.debug(String.format("Transfer buffer size is set to %s bytes.", transferBufferSize));
		}
		// Host key validation is disabled.
		ftp.getValidator().setHostValidationEnabled(false);
		
		
		final String privateKeyPath = conf.getValue("KEY_SSH_PRIVATE_KEY").toString();
		// A non-empty key path selects key authentication with the SSH passphrase. Only
		// InvalidSshKeyException is rewrapped, so other read errors propagate unchanged. With no
		// key path, user and password are used instead.
		if(privateKeyPath != null && !"".equals(privateKeyPath)) {
				String passphrase = getSSHPassphrase();
				FileManager fm = context.getProxy(FileManager.class);
				fm.checkGetInputStream(privateKeyPath);
				InputStream in = null;
				try {
					in = new BufferedInputStream(fm.getInputStream(privateKeyPath));
					ftp.setAuthentication(in, user, passphrase);
				}catch(InvalidSshKeyException e) {
					throw new InvalidPrivateKeyException(Messages.getString("FTPClientFactory.error.privatekey.invalid"), e);
				}finally {
					if(in != null) {
						in.close();
					}
				}	
		}else {
			ftp.setAuthentication(user, password);
		}
		
		// When tunnelling through an HTTP proxy, both host and port must be non-empty, and the
		// port must parse as an integer.
		boolean viaHttpProxy = conf.getValue("KEY_SSH_VIA_HTTP_PROXY").toBoolean();
		if(viaHttpProxy) {
			String httpProxyHost = conf.getValue("KEY_SSH_HTTP_PROXY_HOST").toString();
			String httpProxyPort = conf.getValue("KEY_SSH_HTTP_PROXY_PORT").toString();
			if(httpProxyHost == null || "".equals(httpProxyHost)) {
				throw new InvalidPropertyConfigurationException(Messages.getString("FTPClientFactory.error.http.proxy.host.invalid"));
			}
			if(httpProxyPort == null || "".equals(httpProxyPort)) {
				throw new InvalidPropertyConfigurationException(Messages.getString("FTPClientFactory.error.http.proxy.port.invalid"));
			}
			ftp.getProxySettings().setProxyAddress(httpProxyHost);
			ftp.getProxySettings().setProxyPort(Integer.parseInt(httpProxyPort));
			ftp.getProxySettings().setProxyType(ProxyType.HTTP);
		}
		
		// The wrapper receives user and password even when key authentication was configured.
		return new SSHFTPClientImpl(ftp, user, password, log);
	}

	/**
	 * Shared by all three client kinds. An UnknownHostException is rethrown with a localized
	 * message naming the server, with the original exception kept as its cause.
	 */
	private void setBasicConnectionSettings(FTPClientInterface client) throws Exception {
		try {
			client.setRemoteHost(server);
		}catch(java.net.UnknownHostException e) {
			UnknownHostException uhe = new UnknownHostException(Messages.getString("FTPClientFactory.error.unknown.host", server));
			uhe.initCause(e);
			throw uhe;
		}
		client.setRemotePort(port);
	}
	
	private void setAdvancedConnectionSetting(com.enterprisedt.net.ftp.FTPClient client) throws Exception {
		client.setControlEncoding(encoding);
		
		// The mode must equal the PASSIVE or ACTIVE name exactly. Any other value raises
		// IllegalArgumentException naming the data connection mode property.
		if(mode.equals(DataConnectionMode.PASSIVE.toString())) {
			client.setConnectMode(FTPConnectMode.PASV);
		}
		else if(mode.equals(DataConnectionMode.ACTIVE.toString())) {
			client.setConnectMode(FTPConnectMode.ACTIVE);
		}else {
			String property = PropertyConstants.DATA_CONNECTION_MODE.toString();
			throw new IllegalArgumentException(
					Messages.getString("illegal.property.value", property, mode));
		}
		// The listener is attached only if debug logging is enabled when the client is created.
		if(log.isDebugEnabled()) {
		    client.setMessageListener(new DebugLogMessageListener());
		}
	}

	/**
	 * Each required getter asserts that the configuration is present. It rejects a null or empty
	 * value with an InvalidPropertyConfigurationException carrying that getter's own message key.
	 */
	private String getRemoteHost() throws InvalidPropertyConfigurationException {
		Assert.notNull(conf, "ResourceConfiguration");
		final String remoteHost = conf.getValue("SERVER").toString();
		if(remoteHost == null || remoteHost.length() == 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("FTPClientFactory.error.host.invalid"));
		}
		return remoteHost;
	}
	
	private String getPort() throws InvalidPropertyConfigurationException {
		Assert.notNull(conf, "ResourceConfiguration");
		String port = conf.getValue("PORT").toString();
		if(port == null || port.length() == 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("FTPClientFactory.error.port.invalid"));
		}
		return port;
	}

	private String getEncoding() throws InvalidPropertyConfigurationException {
		Assert.notNull(conf, "ResourceConfiguration");
		String encode = conf.getValue("ENCODING_ON_SERVER").toString();
		if(encode == null || encode.length() == 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("FTPClientFactory.error.encode.invalid"));
		}
		return encode;
	}
	
	private String getDataConnectionMode() throws InvalidPropertyConfigurationException {
		Assert.notNull(conf, "ResourceConfiguration");
		final String connectionMode = conf.getValue("GET_MODE").toString();
		if(connectionMode == null || connectionMode.length() == 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("FTPClientFactory.error.connectionmode.invalid"));
		}
		return connectionMode;
	}

	private String getUserName() throws InvalidPropertyConfigurationException {
		Assert.notNull(conf, "ResourceConfiguration");
		final String user = conf.getValue("USER").toString();
		if(user == null || user.length() == 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("FTPClientFactory.erro.username.invalid"));
		}
		return user;
	}
	
	/**
	 * Decrypts a value stored encrypted and otherwise returns it as written. The SSH and SSL
	 * passphrase getters below follow the same rule.
	 */
	private String getPassword() {
		final Configuration.Value passwordValue = 
			conf.getValue("PWD");
		if(passwordValue.isEncrypted()) {
			return passwordValue.decryptPassword();
		}else {
			return passwordValue.toString();
		}
	}
	private String getSSHPassphrase() {
		final Configuration.Value passphraseValue = 
			conf.getValue("KEY_SSH_PASSPHRASE");
		if(passphraseValue.isEncrypted()) {
			return passphraseValue.decryptPassword();
		}else {
			return passphraseValue.toString();
		}
	}
	private String getSSLPassphrase() {
		final Configuration.Value passphraseValue = 
			conf.getValue("KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE");
		if(passphraseValue.isEncrypted()) {
			return passphraseValue.decryptPassword();
		}else {
			return passphraseValue.toString();
		}
	}
	
	/**
	 * An inner class, so it can write each command sent and each server reply through the
	 * factory's log at debug level.
	 */
	private class DebugLogMessageListener implements FTPMessageListener {

		public void logCommand(final String cmd) {
			log.debug(() -> "Command:" + cmd);
		}
		
		public void logReply(final String reply) {
			log.debug(() -> "FTP Server says, \"" + reply + "\"");
		}	
	}
}
