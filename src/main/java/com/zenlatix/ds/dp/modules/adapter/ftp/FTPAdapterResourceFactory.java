/*
 * Builds the settings form and the runtime resource for an FTP server connection under the
 * AbstractResourceFactory SPI. createResourceConfigurator puts the plain connection fields in the
 * first parameter group and the security fields in a second group keyed by KEY_SECURITY_LABEL. It
 * then registers a connect-test action and three observers, and replays the stored values through
 * the same visibility methods the observers call, so the form opens in the state a user edit would
 * produce. Visibility depends on the security type value ("NORMAL", "SFTP" or "FTP over SSL"), the
 * SSH proxy checkbox and the SSL connection type. The inner classes reach those methods through
 * the enclosing instance and look up the configurator's parameters by key.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.FTPClientFactory;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class FTPAdapterResourceFactory extends AbstractResourceFactory {

	/**
	 * Holds the same text that getResourceName returns. createResourceParameter uses it as the
	 * resource-name regex, so its constraint matches this factory's resources only while both stay
	 * equal.
	 */
	public static final String RESOURCE_NAME = "ftp_server";
	
    /**
     * Ties the ConnectTestAction parameter to ConnectTestActionHandler; both registrations in
     * createResourceConfigurator use this key.
     */
    public static final String KEY_CONNECT_TEST = "CONNECT_TEST";

    /**
     * Holds the same value as KEY_SERVER, so either constant addresses the same configuration
     * entry.
     */
    public static final String RESOURCE_KEY_SERVER = "SERVER";

    public static final String KEY_SERVER = "SERVER";

    public static final String KEY_PORT = "PORT";

    public static final String KEY_USER = "USER";

    public static final String KEY_PWD = "PWD";

    public static final String KEY_GET_MODE = "GET_MODE";

    public static final String KEY_ENCODING_ON_SERVER = "ENCODING_ON_SERVER";
    
    /**
     * The timeout field and the timeout applied during a connect test both exist only while
     * FTPAdapterProperties.isDisableTimeoutByResource() is false. The stored key text differs from
     * the constant's name, so look entries up through the constant.
     */
    public static final String KEY_TIME_OUT = "TIME_OUT_BY_RESOURCE";

    /**
     * Takes one of the item values "NORMAL", "SFTP" or "FTP over SSL". Those exact strings are
     * compared in connectionTypeChanged, sslConnectionTypeChanged and actionPerformed, so renaming
     * an item value means updating every comparison.
     */
    public static final String KEY_SECURITY_TYPE = "KEY_SECURITY_TYPE"; 

    // SSH
    public static final String KEY_SSH_PRIVATE_KEY = "KEY_SSH_PRIVATE_KEY";
    public static final String KEY_SSH_PASSPHRASE = "KEY_SSH_PASSPHRASE";
    public static final String KEY_SSH_VIA_HTTP_PROXY = "KEY_SSH_VIA_HTTP_PROXY";
    public static final String KEY_SSH_HTTP_PROXY_HOST = "KEY_SSH_HTTP_PROXY_HOST";
    public static final String KEY_SSH_HTTP_PROXY_PORT = "KEY_SSH_HTTP_PROXY_PORT";

    // SSL
    public static final String KEY_SSL_CONNECTION_TYPE = "KEY_SSL_CONNECTION_TYPE";
    public static final String KEY_SSL_SECURITY_MECHANISM = "KEY_SSL_SECURITY_MECHANISM";
    public static final String KEY_SSL_CLIENT_CERTIFICATE_FILEPATH = "KEY_SSL_CLIENT_CERTIFICATE_FILEPATH";
    public static final String KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE = "KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE";
    public static final String KEY_SSL_IGNORE_CERTIFICATE_ERROR = "KEY_SSL_IGNORE_CERTIFICATE_ERROR";
    /**
     * Backs a hidden checkbox that no method here makes visible. A connect test on an FTP over SSL
     * setup returns this key so the form rereads it.
     */
    public static final String KEY_SSL_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_CACHE = "KEY_SSL_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_CACHE";

    /**
     * Used as the key of the second tab rather than of a parameter; every security parameter is
     * added under it.
     */
    public static final String KEY_SECURITY_LABEL = "KEY_SECURITY_LABEL";

    @Override
    public String getResourceName() {
        return "ftp_server";
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("FTPAdapterResourceFactory.9"));
        meta.setDefaultType("globalresource");
        // Pooling is advertised and left enabled by default.
        meta.setPoolSupported(true);
        meta.setPoolDisabled(false);
        return meta;
    }

    @Override
    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {
        // Runs before the configurator reads conf. createResource applies the same call, so the
        // form and the runtime resource see the configuration in the same converted form.
        ConfigrationConverterForI18N.convertResourceConfiguration(conf);
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

        // Relies on the ResourceConfigurator constructor already holding at least one group. Index
        // 0 is only relabelled here, and an empty array would throw
        // ArrayIndexOutOfBoundsException.
        ParameterGroup[] parameterGroups = configurator.getGroups();
        parameterGroups[0].setLabel(Messages.getString("FTPAdapterResourceFactory.required.tab.label"));
        configurator.addGroup(new ParameterGroup(KEY_SECURITY_LABEL, Messages.getString("FTPAdapterResourceFactory.sercureftp.tab.label")));

        // primary
        configurator.addSimpleParameter(createServerParameter());
        configurator.addSimpleParameter(createPortParameter());
        configurator.addSimpleParameter(createUserParameter());
        configurator.addSimpleParameter(createPasswordParameter());
        configurator.addSimpleParameter(createDataConnectionModeParameter());
        configurator.addSimpleParameter(createEncodingParameter());
        // ConnectTestActionHandler checks the same flag. When it is set, there is neither a
        // timeout field nor a timeout applied during the test.
        if (!FTPAdapterProperties.isDisableTimeoutByResource()) {
            configurator.addSimpleParameter(createTimeoutParameter());
        }

        // security
        SimpleParameter connectionTypeParameter = createConnectionTypeParameter();
        // Every security parameter must be registered before the refresh calls below.
        // connectionTypeChanged and the other change methods fetch parameters by key and call
        // getConstraint() without a null check.
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, connectionTypeParameter);
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, createSSHPrivateKeyParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, createSSHPassphraseParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, createSSHViaHttpProxyParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, createSSHHttpProxyHostParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, createSSHHttpProxyPortParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, createSSLConnectionTypeParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, createSSLSecurityMechanismParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, createSSLClientCertificateParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, createSSLClientCertificatePassphraseParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, createSSLIgnoreCertificateErrorParameter());
        // Registers the hidden close-notify flag so its value exists in the configurator, even
        // though no visibility method ever shows it.
        configurator.addSimpleParameter(KEY_SECURITY_LABEL, createSSLWaitWaitFtpsCloseNotifyCache());

        // The handler keeps conf and context from this call; the configurator itself is handed to
        // it on each click.
        configurator.addActionParameter(createConnectTestActionParameter());
        configurator.setActionHandler(KEY_CONNECT_TEST, new ConnectTestActionHandler(conf, context));

        // Each observer is keyed by the parameter whose change triggers it. The method each one
        // calls also runs once below to set the initial state.
        configurator.setObserver(KEY_SECURITY_TYPE, new ConnectTypeObserver());
        configurator.setObserver(KEY_SSH_VIA_HTTP_PROXY, new SSHViaHttpProxyObserver());
        configurator.setObserver(KEY_SSL_CONNECTION_TYPE, new SSLConnectTypeObserver());

        // refresh
        String connectionType = conf.getValue(KEY_SECURITY_TYPE).toString();
        this.connectionTypeChanged(configurator, connectionType);

        boolean sshViaHttpProxy = conf.getValue(KEY_SSH_VIA_HTTP_PROXY).toBoolean();
        this.sshViaHttpProxyChanged(configurator, sshViaHttpProxy);

        // Pairs the stored security type from above with the stored SSL type, so the mechanism
        // field stays hidden unless they are "FTP over SSL" and "explicit".
        String sslConnectionType = conf.getValue(KEY_SSL_CONNECTION_TYPE).toString();
        this.sslConnectionTypeChanged(configurator, connectionType, sslConnectionType);

        return configurator;
    }

    @Override
    public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
        // Applies the same conversion as createResourceConfigurator, so a configuration saved from
        // the form is read back in matching form.
        ConfigrationConverterForI18N.convertResourceConfiguration(conf);
        return new FTPAdapterResource(conf, context);
    }

    private SimpleParameter createEncodingParameter() {
        PropertyConstraint constraint = FTPAdapterOperationFactoryUtil.createEncodingConstraint();
        // Shortcut letters in the first group (S, O, U, P, M, E, C) are all distinct.
        constraint.setShortcut("E");
        return new SimpleParameter(KEY_ENCODING_ON_SERVER, constraint);
    }

    private SimpleParameter createDataConnectionModeParameter() {
        PropertyConstraint constraint = FTPAdapterOperationFactoryUtil.createDataConnectionModeConstraint();
        constraint.setShortcut("M");
        return new SimpleParameter(KEY_GET_MODE, constraint);
    }

    private SimpleParameter createServerParameter() {
        Fillin serverConstraint = new Fillin();
        serverConstraint.setLabel(Messages.getString("label.host.name"));
        serverConstraint.setRequired(true);
        serverConstraint.setShortcut("S");
        serverConstraint.setDescription(PropertyConstants.getDescription(PropertyConstants.SERVER));
        return new SimpleParameter(KEY_SERVER, serverConstraint);
    }

    private SimpleParameter createPortParameter() {
        PortNumberProperty constraint = new PortNumberProperty();
        constraint.setShortcut("O");
        return new SimpleParameter(KEY_PORT, constraint);
    }

    private SimpleParameter createUserParameter() {
        FillinMulti userConstraint = new FillinMulti();
        userConstraint.setLabel(Messages.getString("label.user.name"));
        userConstraint.setRequired(true);
        // Offers two preset entries, blank and "anonymous"; the field is still marked required
        // independently of them.
        userConstraint.setItems(new Item[] { new Item(""), new Item("anonymous") });
        userConstraint.setDescription(PropertyConstants.getDescription(PropertyConstants.USER));
        userConstraint.setShortcut("U");
        return new SimpleParameter(KEY_USER, userConstraint);
    }

    private SimpleParameter createPasswordParameter() {
        PasswordFillin pwdConstraint = new PasswordFillin();
        pwdConstraint.setLabel(Messages.getString("label.password"));
        // Leaves the password optional, unlike host and user.
        pwdConstraint.setRequired(false);
        pwdConstraint.setDescription(PropertyConstants.getDescription(PropertyConstants.PASSWORD));
        pwdConstraint.setShortcut("P");
        return new SimpleParameter(KEY_PWD, pwdConstraint);
    }

    private SimpleParameter createTimeoutParameter() {
        PropertyConstraint constraint = FTPAdapterOperationFactoryUtil.createTimeOutConstraint();
        constraint.setShortcut("C");
        return new SimpleParameter(KEY_TIME_OUT, constraint);
    }

    private SimpleParameter createConnectionTypeParameter() {
        Multi connectionTypeConstraint = new Multi();
        connectionTypeConstraint.setStyle(1);
        connectionTypeConstraint.setLabel(Messages.getString("FTPAdapterResourceFactory.label.security.type"));
        connectionTypeConstraint.setRequired(true);
        // In Item(value, label) the first argument is the stored value compared elsewhere. Only
        // "NORMAL" and "FTP over SSL" get separate display text; "SFTP" shows its value.
        connectionTypeConstraint.setItems(new Item[] {
            new Item("NORMAL", Constants.SECURITY_TYPE_NORMAL_DISPLAY_STRING_SUPPLIER.get()),
            new Item("SFTP"),
            new Item("FTP over SSL", "FTP over SSL/TLS")
        });
        // Starts with "NORMAL" selected. connectionTypeChanged treats an empty value the same way
        // and hides every SSH and SSL field.
        connectionTypeConstraint.setInitialValue("NORMAL");
        connectionTypeConstraint.setDescription(Messages.getString("FTPAdapterResourceFactory.description.security.type"));
        // Repeats the server field's letter S, but the two fields sit in different tabs.
        connectionTypeConstraint.setShortcut("S");
        return new SimpleParameter(KEY_SECURITY_TYPE, connectionTypeConstraint);
    }

    private SimpleParameter createSSHPrivateKeyParameter() {
        FileInputFillin privateKeyContraint = new FileInputFillin();
        privateKeyContraint.setLabel(Messages.getString("FTPAdapterResourceFactory.label.ssh.privatekey"));
        privateKeyContraint.setRequired(false);
        privateKeyContraint.setLocalFile(false);
        privateKeyContraint.setDescription(Messages.getString("FTPAdapterResourceFactory.description.ssh.privatekey"));
        privateKeyContraint.setShortcut("F");
        return new SimpleParameter(KEY_SSH_PRIVATE_KEY, privateKeyContraint);
    }

    private SimpleParameter createSSHPassphraseParameter() {
        PasswordFillin contraint = new PasswordFillin();
        contraint.setLabel(Messages.getString("FTPAdapterResourceFactory.label.ssh.passphrase"));
        contraint.setRequired(false);
        contraint.setDescription(Messages.getString("FTPAdapterResourceFactory.description.ssh.passphrase"));
        contraint.setShortcut("P");
        return new SimpleParameter(KEY_SSH_PASSPHRASE, contraint);
    }

    private SimpleParameter createSSHViaHttpProxyParameter() {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("FTPAdapterResourceFactory.label.ssh.via.http.proxy"));
        constraint.setDescription(Messages.getString("FTPAdapterResourceFactory.description.ssh.via.http.proxy"));
        constraint.setShortcut("U");
        return new SimpleParameter(KEY_SSH_VIA_HTTP_PROXY, constraint);
    }

    private SimpleParameter createSSHHttpProxyHostParameter() {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("FTPAdapterResourceFactory.label.ssh.http.proxy.host"));
        constraint.setDescription(Messages.getString("FTPAdapterResourceFactory.description.ssh.http.proxy.host"));
        constraint.setShortcut("H");
        return new SimpleParameter(KEY_SSH_HTTP_PROXY_HOST, constraint);
    }

    private SimpleParameter createSSHHttpProxyPortParameter() {
        PortNumberProperty constraint = new PortNumberProperty();
        constraint.setLabel(Messages.getString("FTPAdapterResourceFactory.label.ssh.http.proxy.port"));
        // Starts blank. sshViaHttpProxyChanged makes this field required only when the proxy
        // checkbox is ticked.
        constraint.setInitialValue("");
        constraint.setDescription(Messages.getString("FTPAdapterResourceFactory.description.ssh.http.proxy.port"));
        // Within the security tab, F is shared by the SSH key and SSL certificate, P by both
        // passphrases, and T by this port and the SSL connection type. connectionTypeChanged never
        // shows SSH and SSL fields at the same time, so the visible letters do not clash.
        constraint.setShortcut("T");
        return new SimpleParameter(KEY_SSH_HTTP_PROXY_PORT, constraint);
    }

    private SimpleParameter createSSLConnectionTypeParameter() {
        Multi sslConnectionTypeConstraint = new Multi();
        sslConnectionTypeConstraint.setStyle(1);
        sslConnectionTypeConstraint.setLabel(Messages.getString("FTPAdapterResourceFactory.SSLConnectionType.label"));
        sslConnectionTypeConstraint.setRequired(false);
        sslConnectionTypeConstraint.setItems(new Item[] {
            new Item("explicit"),
            new Item("implicit")
        });
        // Starting with "explicit" makes the security mechanism field visible under FTP over SSL
        // until "implicit" is chosen.
        sslConnectionTypeConstraint.setInitialValue("explicit");
        sslConnectionTypeConstraint.setDescription(Messages.getString("FTPAdapterResourceFactory.description.ssl.connection.mode"));
        sslConnectionTypeConstraint.setShortcut("T");
        return new SimpleParameter(KEY_SSL_CONNECTION_TYPE, sslConnectionTypeConstraint);
    }

    private SimpleParameter createSSLSecurityMechanismParameter() {
        Multi sslSecurityMechanismConstraint = new Multi();
        sslSecurityMechanismConstraint.setStyle(1);
        sslSecurityMechanismConstraint.setLabel(Messages.getString("FTPAdapterResourceFactory.label.ssl.security.mechanism"));
        sslSecurityMechanismConstraint.setRequired(false);
        sslSecurityMechanismConstraint.setItems(new Item[] {
            new Item("SSL"),
            new Item("TLS")
        });
        // Defaults to "SSL"; sslConnectionTypeChanged shows this field only for explicit FTP over
        // SSL.
        sslSecurityMechanismConstraint.setInitialValue("SSL");
        sslSecurityMechanismConstraint.setDescription(Messages.getString("FTPAdapterResourceFactory.description.ssl.security.mechanism"));
        sslSecurityMechanismConstraint.setShortcut("M");
        return new SimpleParameter(KEY_SSL_SECURITY_MECHANISM, sslSecurityMechanismConstraint);
    }

    private SimpleParameter createSSLClientCertificateParameter() {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("FTPAdapterResourceFactory.label.ssl.client.certificate"));
        constraint.setRequired(false);
        constraint.setLocalFile(false);
        constraint.setDescription(Messages.getString("FTPAdapterResourceFactory.description.ssl.client.certificate"));
        constraint.setShortcut("F");
        // Limits the file picker to the pem extension, described by the localized file description
        // below.
        constraint.setFileExtensions(new String[] { "pem" });
        constraint.setFileDescription(Messages.getString("FTPAdapterResourceFactory.name.client.certificate.pem"));
        return new SimpleParameter(KEY_SSL_CLIENT_CERTIFICATE_FILEPATH, constraint);
    }

    private SimpleParameter createSSLClientCertificatePassphraseParameter() {
        PasswordFillin contraint = new PasswordFillin();
        contraint.setLabel(Messages.getString("FTPAdapterResourceFactory.label.ssl.client.certificate.passphrase"));
        contraint.setRequired(false);
        contraint.setDescription(Messages.getString("FTPAdapterResourceFactory.description.ssl.client.certificate.passphrase"));
        contraint.setShortcut("P");
        return new SimpleParameter(KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE, contraint);
    }

    private SimpleParameter createSSLIgnoreCertificateErrorParameter() {
        CheckBox sslIgnoreCertificateErrorParameter = new CheckBox();
        sslIgnoreCertificateErrorParameter.setLabel(Messages.getString("FTPAdapterResourceFactory.label.ssl.ignore.certificate.error"));
        sslIgnoreCertificateErrorParameter.setRequired(false);
        sslIgnoreCertificateErrorParameter.setChecked(false);
        sslIgnoreCertificateErrorParameter.setDescription(Messages.getString("FTPAdapterResourceFactory.description.ssl.ignore.certificate.error"));
        sslIgnoreCertificateErrorParameter.setShortcut("I");
        return new SimpleParameter(KEY_SSL_IGNORE_CERTIFICATE_ERROR, sslIgnoreCertificateErrorParameter);
    }

    private SimpleParameter createSSLWaitWaitFtpsCloseNotifyCache() {
        CheckBox sslWaitWaitFtpsCloseNotifyCacheParameter = new CheckBox();
        sslWaitWaitFtpsCloseNotifyCacheParameter.setLabel("FTPAdapterResourceFactory.label.ssl.wait.wait.ftps.close.notify.cache.parameter");
        sslWaitWaitFtpsCloseNotifyCacheParameter.setRequired(false);
        sslWaitWaitFtpsCloseNotifyCacheParameter.setVisible(false);
        sslWaitWaitFtpsCloseNotifyCacheParameter.setDescription("FTPAdapterResourceFactory.description.ssl.wait.wait.ftps.close.notify.cache.parameter");
        return new SimpleParameter(KEY_SSL_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_CACHE, sslWaitWaitFtpsCloseNotifyCacheParameter);
    }

    /**
     * Static so it can be called without a factory instance. It returns a required resource
     * selector whose name regex is RESOURCE_NAME.
     */
    static ResourceConstraint createResourceParameter() {
        ResourceConstraint constraint = new ResourceConstraint();
        constraint.setRequired(true);
        constraint.setLabel(Messages.getString("resource.constraint.label"));
        constraint.setShortcut(Messages.getString("resource.constraint.shortcut"));
        constraint.setDescription(Messages.getString("resource.constraint.description"));
        constraint.setResourceNameRegex(RESOURCE_NAME);
        return constraint;
    }

    /**
     * 接続テストのアクションパラメータを作成します。
     * 
     * @return 接続テストのアクションパラメータ
     */
    protected ActionParameter createConnectTestActionParameter() {
        // The constraint carries no behaviour of its own here; clicks reach
        // ConnectTestActionHandler, which is registered under the same key.
        ConnectTestAction constraint = new ConnectTestAction();
        return new ActionParameter(KEY_CONNECT_TEST, constraint);
    }

	/**
	 * Captures the conf and context passed to createResourceConfigurator. Each click builds a new
	 * client from them plus the live configurator, and logs it out once login has been attempted.
	 */
	private class ConnectTestActionHandler implements ParameterActionHandler {

		private final ResourceConfiguration conf;

		private final ResourceContext context;

		public ConnectTestActionHandler(ResourceConfiguration conf,
				ResourceContext context) {
			this.conf = conf;
			this.context = context;
		}

		/**
		 * Returns a dialog response. Code 0, with a success title and message, means login worked;
		 * code 1, with the exception text and throwable, means client creation, timeout parsing,
		 * login or logout failed. For example, a successful login followed by a logout that throws
		 * still ends as the failure dialog, because the catch replaces the success response.
		 */
		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			FTPClient client = null;
			try {
				// If creation throws, client stays null and the inner finally is never entered, so
				// logout is never called on a null client.
				client = FTPClientFactory.createFTPClient(conf, context,
						(ResourceConfigurator) configurator);

				if (!FTPAdapterProperties.isDisableTimeoutByResource()) {
					String timeoutValue = conf.getValue(KEY_TIME_OUT).toString(
							"");
					// A blank value falls back to DEFAULT_TIMEOUT, and "30" becomes 30. A
					// non-numeric value such as "abc" throws NumberFormatException, which the
					// outer catch turns into the failure dialog.
					int timeout = timeoutValue
							.equals("") ? FTPAdapterOperationFactoryUtil.DEFAULT_TIMEOUT
							: Integer.parseInt(timeoutValue);
					client.setTimeout(timeout);
				}
				try {
					// Runs in its own try so that logout follows both a successful and a failed
					// login.
					client.login();
					DialogResponse dialogResponse = new DialogResponse(
							0);
					dialogResponse.setTitle(Messages
							.getString("FTPAdapterResourceFactory.8"));
					dialogResponse.setMessage(Messages
							.getString("FTPAdapterResourceFactory.7"));
					response.setActionResponse(dialogResponse);
				} finally {
					// An exception here overrides the success response already set, because
					// control jumps to the outer catch.
					client.logout();
				}
			} catch (Exception e) {
				DialogResponse dialogResponse = new DialogResponse(
						1);
				dialogResponse.setTitle(Messages
						.getString("FTPAdapterResourceFactory.6"));
				// The message embeds e.toString(), which gives the exception's class name followed
				// by its message when one is present.
				dialogResponse
						.setMessage(Messages
								.getString(
										"FTPAdapterResourceFactory.OpenTest.failure.message",
										e.toString()));
				dialogResponse.setThrowable(e);
				response.setActionResponse(dialogResponse);
			}

            // Runs after both success and failure. Only for FTP over SSL does it ask the form to
            // reread the hidden close-notify flag.
            if ("FTP over SSL".equals(conf.getValue(KEY_SECURITY_TYPE).toString())) {
                response.setUpdatedParameterKeys(new String[] { KEY_SSL_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_CACHE });
            }

			return response;
		}

	}

    /**
     * Reacts to a change of security type. It hides or shows the SSH and SSL fields, then
     * re-evaluates the security mechanism field, which connectionTypeChanged does not touch.
     */
    private class ConnectTypeObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter connectionTypeParameter = (SimpleParameter) parameter;
            // Uses the changed parameter's current value rather than conf, so the form follows the
            // pending edit.
            String connectionType = connectionTypeParameter.getCurrentValue();
            FTPAdapterResourceFactory.this.connectionTypeChanged((ResourceConfigurator) configurator, connectionType);
            SimpleParameter sslConnectionTypeParameter = (SimpleParameter) configurator.getParameter(KEY_SSL_CONNECTION_TYPE);
            // Needed because leaving FTP over SSL must also hide the mechanism field; for example,
            // switching to "NORMAL" while "explicit" is still selected hides it here.
            FTPAdapterResourceFactory.this.sslConnectionTypeChanged((ResourceConfigurator) configurator, connectionType, sslConnectionTypeParameter.getCurrentValue());
            // This list mirrors the parameters whose visibility connectionTypeChanged and
            // sslConnectionTypeChanged set, so the UI redraws exactly those. Keep them in step.
            return new String[] { KEY_SSH_PRIVATE_KEY, KEY_SSH_PASSPHRASE, KEY_SSH_VIA_HTTP_PROXY,
                KEY_SSH_HTTP_PROXY_HOST, KEY_SSH_HTTP_PROXY_PORT, KEY_SSL_CONNECTION_TYPE,
                KEY_SSL_CLIENT_CERTIFICATE_FILEPATH, KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE,
                KEY_SSL_IGNORE_CERTIFICATE_ERROR, KEY_SSL_SECURITY_MECHANISM };
        }
    }

    /**
     * Sets the visibility of nine security fields from the security type, leaving out the
     * mechanism and close-notify fields. A value that matches none of the branches changes
     * nothing, so the previous visibility stays. connectionType must not be null: the empty-string
     * test fails, and connectionType.equals then throws NullPointerException.
     */
    private void connectionTypeChanged(ResourceConfigurator configurator, String connectionType) {
        SimpleParameter sshPrivateKeyParameter = (SimpleParameter) configurator.getParameter(KEY_SSH_PRIVATE_KEY);
        SimpleParameter sshPassphrase = (SimpleParameter) configurator.getParameter(KEY_SSH_PASSPHRASE);
        SimpleParameter sshViaHttpProxy = (SimpleParameter) configurator.getParameter(KEY_SSH_VIA_HTTP_PROXY);
        SimpleParameter sshHttpProxyHost = (SimpleParameter) configurator.getParameter(KEY_SSH_HTTP_PROXY_HOST);
        SimpleParameter sshHttpProxyPort = (SimpleParameter) configurator.getParameter(KEY_SSH_HTTP_PROXY_PORT);
        SimpleParameter sslConnectionTypeParameter = (SimpleParameter) configurator.getParameter(KEY_SSL_CONNECTION_TYPE);
        SimpleParameter sslClientCertificateFilepathParameter = (SimpleParameter) configurator.getParameter(KEY_SSL_CLIENT_CERTIFICATE_FILEPATH);
        SimpleParameter sslClientCertificatePassphraseParameter = (SimpleParameter) configurator.getParameter(KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE);
        SimpleParameter sslIgnoreCertificateErrorParameter = (SimpleParameter) configurator.getParameter(KEY_SSL_IGNORE_CERTIFICATE_ERROR);

        // Treats empty and "NORMAL" alike and hides all nine fields.
        if ("".equals(connectionType) || connectionType.equals("NORMAL")) {
            sshPrivateKeyParameter.getConstraint().setVisible(false);
            sshPassphrase.getConstraint().setVisible(false);
            sshViaHttpProxy.getConstraint().setVisible(false);
            sshHttpProxyHost.getConstraint().setVisible(false);
            sshHttpProxyPort.getConstraint().setVisible(false);
            sslConnectionTypeParameter.getConstraint().setVisible(false);
            sslClientCertificateFilepathParameter.getConstraint().setVisible(false);
            sslClientCertificatePassphraseParameter.getConstraint().setVisible(false);
            sslIgnoreCertificateErrorParameter.getConstraint().setVisible(false);
        } else if (connectionType.equals("SFTP")) {
            sshPrivateKeyParameter.getConstraint().setVisible(true);
            sshPassphrase.getConstraint().setVisible(true);
            sshViaHttpProxy.getConstraint().setVisible(true);
            sshHttpProxyHost.getConstraint().setVisible(true);
            sshHttpProxyPort.getConstraint().setVisible(true);
            sslConnectionTypeParameter.getConstraint().setVisible(false);
            sslClientCertificateFilepathParameter.getConstraint().setVisible(false);
            sslClientCertificatePassphraseParameter.getConstraint().setVisible(false);
            sslIgnoreCertificateErrorParameter.getConstraint().setVisible(false);
        } else if (connectionType.equals("FTP over SSL")) {
            sshPrivateKeyParameter.getConstraint().setVisible(false);
            sshPassphrase.getConstraint().setVisible(false);
            sshViaHttpProxy.getConstraint().setVisible(false);
            sshHttpProxyHost.getConstraint().setVisible(false);
            sshHttpProxyPort.getConstraint().setVisible(false);
            sslConnectionTypeParameter.getConstraint().setVisible(true);
            sslClientCertificateFilepathParameter.getConstraint().setVisible(true);
            sslClientCertificatePassphraseParameter.getConstraint().setVisible(true);
            sslIgnoreCertificateErrorParameter.getConstraint().setVisible(true);
        }
    }

    /**
     * Fires when the proxy checkbox changes. It reads the checkbox from the configurator by key
     * instead of using the passed parameter, and asks the form to redraw only the host and port
     * fields.
     */
    private class SSHViaHttpProxyObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter viaHttpProxyParameter = (SimpleParameter) configurator.getParameter(KEY_SSH_VIA_HTTP_PROXY);
            // Boolean.parseBoolean accepts "true" in any case and maps everything else, null
            // included, to false.
            boolean viaHttpProxy = Boolean.parseBoolean(viaHttpProxyParameter.getCurrentValue());
            FTPAdapterResourceFactory.this.sshViaHttpProxyChanged((ResourceConfigurator) configurator, viaHttpProxy);
            return new String[] { KEY_SSH_HTTP_PROXY_HOST, KEY_SSH_HTTP_PROXY_PORT };
        }
    }

    /**
     * Enables and requires host and port only while the checkbox is ticked; unticking makes both
     * optional and disabled. Visibility is left to connectionTypeChanged, so under SFTP both
     * fields stay visible but disabled while the box is clear.
     */
    private void sshViaHttpProxyChanged(ResourceConfigurator configurator, boolean viaHttpProxy) {
        SimpleParameter httpProxyHost = (SimpleParameter) configurator.getParameter(KEY_SSH_HTTP_PROXY_HOST);
        SimpleParameter httpProxyPassword = (SimpleParameter) configurator.getParameter(KEY_SSH_HTTP_PROXY_PORT);

        httpProxyHost.getConstraint().setEnabled(viaHttpProxy);
        httpProxyHost.getConstraint().setRequired(viaHttpProxy);
        httpProxyPassword.getConstraint().setEnabled(viaHttpProxy);
        httpProxyPassword.getConstraint().setRequired(viaHttpProxy);
    }

    /**
     * Fires when the SSL connection type changes. It pairs the new SSL type with the current
     * security type, read from the configurator, and refreshes only the mechanism field.
     */
    private class SSLConnectTypeObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter connectionTypeParameter = (SimpleParameter) configurator.getParameter(KEY_SECURITY_TYPE);
            SimpleParameter sslConnectionTypeParameter = (SimpleParameter) parameter;
            String connectionType = connectionTypeParameter.getCurrentValue();
            String sslConnectionType = sslConnectionTypeParameter.getCurrentValue();
            FTPAdapterResourceFactory.this.sslConnectionTypeChanged((ResourceConfigurator) configurator, connectionType, sslConnectionType);
            return new String[] { KEY_SSL_SECURITY_MECHANISM };
        }
    }

    /**
     * Shows the mechanism field only for security type "FTP over SSL" with SSL type "explicit".
     * For example, ("FTP over SSL", "explicit") shows it, ("FTP over SSL", "implicit") hides it,
     * and ("SFTP", "explicit") hides it. Calling equals on the literals sends null arguments down
     * the hidden path instead of throwing.
     */
    private void sslConnectionTypeChanged(ResourceConfigurator configurator, String connectionType, String sslConnectionType) {
        SimpleParameter sslSecurityMechanismParameter = (SimpleParameter) configurator.getParameter(KEY_SSL_SECURITY_MECHANISM);
        if (!"FTP over SSL".toString().equals(connectionType)) {
            sslSecurityMechanismParameter.getConstraint().setVisible(false);
        } else {
            if ("explicit".toString().equals(sslConnectionType)) {
                sslSecurityMechanismParameter.getConstraint().setVisible(true);
            } else {
                sslSecurityMechanismParameter.getConstraint().setVisible(false);
            }
        }
    }

}
