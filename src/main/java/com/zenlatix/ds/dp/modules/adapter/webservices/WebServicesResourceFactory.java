/*
 * Describes a web-services description resource: it supplies metadata, builds the settings form a
 * user fills in, and turns saved settings into a WebServicesResource. createResourceConfigurator
 * registers the URI, network-check, timeout, connection-test, authentication-choice, credential,
 * information and client-certificate fields. It then wires an observer so the credential fields
 * are enabled only while basic authentication is selected. The test handler reads the current
 * configuration and either requests the URI over HTTP(S) or asks the FileManager whether the path
 * exists, reporting the outcome as a dialog. createResource reads the same keys, decrypting the
 * password when needed, and hands the constructor's namespace map to each resource it builds.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.clientcertificate.ClientCertificateConstraints;
import com.zenlatix.ds.dp.share.adapter.clientcertificate.ClientCertificateStoreFile;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.HttpsURLConnection;

public class WebServicesResourceFactory extends AbstractResourceFactory {

    /**
     * The resource name is returned by getResourceName and also used as the name regex in
     * createResourceConstraint, so both must stay in step for constraints to find these resources.
     */
    public static final String RESOURCE_KEY_NAME = "WSDL_RESOURCE";
    public static final String RESOURCE_NAME = "wsdl_format";

    /**
     * Each key names both the form parameter created below and the conf.getValue lookups in
     * createResource and the test handler, so a key must be the same in all of them.
     */
    public static final String KEY_URI = "URI";
    public static final String KEY_NETCHECK = "NETWORK";
    public static final String KEY_TIMEOUT = "TIMEOUT";
    private static final String KEY_CONNECT_TEST = "CONNECT_TEST";

    /**
     * The VALUE_ constants are the item ids of the authentication Multi; every check compares
     * against VALUE_USE_BASIC_AUTHENTICATION, so any other value, including an unset one, means no
     * authentication.
     */
    public static final String KEY_USING_AUTHENTICATION = "USING_AUTHENTICATION";
    public static final String VALUE_NOT_USE_AUTHENTICATION = "NOT_USE_AUTHENTICATION";
    public static final String VALUE_USE_BASIC_AUTHENTICATION = "USE_BASIC_AUTHENTICATION";

    public static final String KEY_AUTHENTICATION_USER_NAME = "KEY_AUTHENTICATION_USER_NAME";
    public static final String KEY_AUTHENTICATION_PASSWORD = "KEY_AUTHENTICATION_PASSWORD";
    public static final String KEY_AUTHENTICATION_INFORMATION = "KEY_AUTHENTICATION_INFORMATION";

    /**
     * Not read by the factory itself; the same map reference is given to every WebServicesResource
     * created.
     */
    private final Map<String, Map<String, String>> nsDefinitions;

    public WebServicesResourceFactory(final Map<String, Map<String, String>> nsDefinitions) {
        this.nsDefinitions = nsDefinitions;
    }

    @Override
    public String getResourceName() {
        return RESOURCE_NAME;
    }

    @Override
    public ResourceMetaData getResourceMetaData(final ResourceContext context) throws Exception {
        final ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("WebServicesResourceFactory.6")); //$NON-NLS-1$
        meta.setDefaultType("globalresource"); //$NON-NLS-1$
        // Pooling is both marked unsupported and disabled, so resources from this factory are not
        // pooled.
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }

    @Override
    public ResourceConfigurator createResourceConfigurator(final ResourceConfiguration conf, final ResourceContext context)
            throws Exception {
        final ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
        configurator.addSimpleParameter(createURIConstraint());
        configurator.addSimpleParameter(createURLCheckConstraint());
        configurator.addSimpleParameter(createTimeoutConstraint());
        configurator.addActionParameter(createTest());

        configurator.addSimpleParameter(createUsingAuthentication());
        configurator.addSimpleParameter(createAuthenticationUserName());
        configurator.addSimpleParameter(createAuthenticationPassword());
        configurator.addInformationParameter(createAuthenticationInfomation());

        // Client certificate fields come from the shared helper, which also receives conf so it
        // can use the stored values.
        ClientCertificateConstraints.addClientCertificateParameter(configurator, conf);

        // The observer keeps the credential fields in step with later changes to the
        // authentication choice; the call below sets their initial state.
        configurator.setObserver(KEY_USING_AUTHENTICATION, new UsingAuthenticationObserver());
        // The handler keeps the factory's context, which checkFile uses to obtain the FileManager.
        configurator.setActionHandler(KEY_CONNECT_TEST, new TestActionHandler(context));
        // Without this initial sync the credential fields would keep their default enabled state
        // until the user touched the choice; an unset value falls back to no authentication, so a
        // new configuration starts with both fields disabled.
        doSwitchUseAuth(conf.getValue(KEY_USING_AUTHENTICATION).toString(VALUE_NOT_USE_AUTHENTICATION), configurator);
        return configurator;
    }

    /**
     * When this box is checked the connection test fetches the URI over the network instead of
     * checking it through the FileManager, and createResource passes the flag to the resource.
     */
    private SimpleParameter createURLCheckConstraint() {
        final CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("URLCheckConstraint.Label")); //$NON-NLS-1$
        constraint.setShortcut("G");
        constraint.setSelective(true);
        return new SimpleParameter(KEY_NETCHECK, constraint);
    }

    private SimpleParameter createURIConstraint() {
        // Required field, so a configuration without a URI is not accepted by the form;
        // createResource still falls back to an empty string.
        final FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("URIConstraint.Label")); //$NON-NLS-1$
        constraint.setShortcut("W");
        constraint.setRequired(true);
        return new SimpleParameter(KEY_URI, constraint);
    }

    private SimpleParameter createTimeoutConstraint() {
        final NaturalNumberFillin constraint = new NaturalNumberFillin();
        constraint.setLabel(Messages.getString("TimeoutConstraint.Label")); //$NON-NLS-1$
        constraint.setShortcut("I");
        // The same 300 is the fallback createResource uses when the stored timeout is missing.
        constraint.setInitialValue("300");
        return new SimpleParameter(KEY_TIMEOUT, constraint);
    }

    /**
     * The action only declares the test button; the work is done by TestActionHandler, registered
     * under KEY_CONNECT_TEST.
     */
    private ActionParameter createTest() {
        final ConnectTestAction constraint = new ConnectTestAction();
        return new ActionParameter(KEY_CONNECT_TEST, constraint);
    }

    private SimpleParameter createUsingAuthentication() {
        // Item ids are the VALUE_ constants, so the stored value is one of those two strings.
        final Item notUseAuth = new Item(VALUE_NOT_USE_AUTHENTICATION,
                Messages.getString("WebServicesResourceFactory.NOT_USE_AUTHENTICATION.Label"));
        final Item useAuth = new Item(VALUE_USE_BASIC_AUTHENTICATION,
                Messages.getString("WebServicesResourceFactory.USE_BASIC_AUTHENTICATION.Label"));

        final Multi constraint = new Multi(new Item[] { notUseAuth, useAuth });
        constraint.setLabel(Messages.getString("WebServicesResourceFactory.USE_AUTHENTICATION.Label"));
        constraint.setShortcut("A");
        constraint.setShortcutForItem(VALUE_NOT_USE_AUTHENTICATION, "D");
        constraint.setShortcutForItem(VALUE_USE_BASIC_AUTHENTICATION, "S");
        constraint.setStyle(1);
        // Starting at no authentication matches the fallback used in createResourceConfigurator
        // and createResource.
        constraint.setInitialValue(VALUE_NOT_USE_AUTHENTICATION);

        return new SimpleParameter(KEY_USING_AUTHENTICATION, constraint);
    }

    private SimpleParameter createAuthenticationUserName() {
        final Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("WebServicesResourceFactory.AUTHENTICATION_USER_NAME.Label"));
        constraint.setShortcut("U");
        // Indented one level so the credential fields sit under the authentication choice they
        // depend on.
        constraint.setIndentDepth(1);
        return new SimpleParameter(KEY_AUTHENTICATION_USER_NAME, constraint);

    }

    private SimpleParameter createAuthenticationPassword() {
        final PasswordFillin constraint = new PasswordFillin();
        constraint.setLabel(Messages.getString("WebServicesResourceFactory.AUTHENTICATION_PASSWORD.Label"));
        constraint.setShortcut("P");
        constraint.setIndentDepth(1);
        return new SimpleParameter(KEY_AUTHENTICATION_PASSWORD, constraint);
    }

    /**
     * A read-only information note shown alongside the authentication fields; it stores no value.
     */
    private InformationParameter createAuthenticationInfomation() {
        final InformationConstraint constraint = new InformationConstraint(
                Messages.getString("WebServicesResourceFactory.AuthenticationInfomation.Title"),
                Messages.getString(
                        "WebServicesResourceFactory.AuthenticationInfomation"));
        return new InformationParameter(KEY_AUTHENTICATION_INFORMATION, constraint);
    }

    @Override
    public Resource createResource(final ResourceConfiguration conf, final ResourceContext context) throws Exception {

        final String fileName = conf.getValue(WebServicesResourceFactory.KEY_URI).toString("");
        // No default is given here, unlike the test handler, which passes false explicitly.
        final boolean networkFlag = conf.getValue(WebServicesResourceFactory.KEY_NETCHECK).toBoolean();
        final int timeout = conf.getValue(WebServicesResourceFactory.KEY_TIMEOUT).toInt(300);
        final String usingAuth = conf.getValue(WebServicesResourceFactory.KEY_USING_AUTHENTICATION)
                .toString(WebServicesResourceFactory.VALUE_NOT_USE_AUTHENTICATION);
        final String userName = conf.getValue(WebServicesResourceFactory.KEY_AUTHENTICATION_USER_NAME).toString("");
        // The password may be stored encrypted; it is decrypted only when the value is flagged,
        // otherwise the stored text is used as is.
        final Configuration.Value passwordValue = conf.getValue(WebServicesResourceFactory.KEY_AUTHENTICATION_PASSWORD);
        final String password;
        if (passwordValue.isEncrypted()) {
            password = passwordValue.decryptPassword();
        } else {
            password = passwordValue.toString();
        }

        // The Optional from the shared helper is passed through untouched, so the resource sees
        // the certificate setting exactly as configured.
        final Optional<ClientCertificateStoreFile> clientCertificateStoreFile = ClientCertificateConstraints
                .getClientCertificateStoreFile(conf);
        // Credentials are read even when authentication is off; the resource receives usingAuth
        // alongside them to decide whether to use them.
        return new WebServicesResource(context, fileName, networkFlag, timeout, usingAuth, userName, password,
                nsDefinitions, clientCertificateStoreFile);
    }

    /**
     * Package-level helper that builds a required constraint for choosing a configured resource,
     * matched by RESOURCE_NAME as a regex; the name has no regex metacharacters, so it matches
     * literally.
     */
    static ResourceConstraint createResourceConstraint() {
        final ResourceConstraint constraint = new ResourceConstraint();
        constraint.setRequired(true); // We need a Resource
        constraint.setLabel(Messages.getString("ConnectionConstraint.Label")); //$NON-NLS-1$
        constraint.setShortcut("O");
        constraint.setDescription(Messages.getString("ConnectionConstraint.Desc"));
        constraint.setResourceNameRegex(RESOURCE_NAME);
        return constraint;
    }

    /**
     * Calling equals on the constant means a null currentValue is handled and, like any value but
     * basic authentication, disables both fields.
     */
    private void doSwitchUseAuth(final String currentValue, final Configurator configurator) {
        if (WebServicesResourceFactory.VALUE_USE_BASIC_AUTHENTICATION.equals(currentValue)) {
            ((SimpleParameter) configurator.getParameter(WebServicesResourceFactory.KEY_AUTHENTICATION_USER_NAME)).getConstraint()
                    .setEnabled(true);
            ((SimpleParameter) configurator.getParameter(WebServicesResourceFactory.KEY_AUTHENTICATION_PASSWORD)).getConstraint()
                    .setEnabled(true);
        } else {
            ((SimpleParameter) configurator.getParameter(WebServicesResourceFactory.KEY_AUTHENTICATION_USER_NAME)).getConstraint()
                    .setEnabled(false);
            ((SimpleParameter) configurator.getParameter(WebServicesResourceFactory.KEY_AUTHENTICATION_PASSWORD)).getConstraint()
                    .setEnabled(false);
        }
    }

    /**
     * Static nested handler: it holds the factory's context and reads everything else from the
     * configurator passed to each call.
     */
    private static class TestActionHandler implements ParameterActionHandler {
        private final ResourceContext context;

        public TestActionHandler(final ResourceContext context) {
            super();
            this.context = context;
        }

        @Override
        public ParameterActionResponse actionPerformed(final Object arg, final ParameterObject parameter, final Configurator configurator)
                throws Exception {
            // Dialog code 0 is used for success and 1 for failure throughout this handler.
            DialogResponse dialogResponse = null;
            try {
                final ResourceConfigurator rc = (ResourceConfigurator) configurator;
                final ResourceConfiguration conf = rc.getConfiguration();
                final boolean netCheck = conf.getValue(WebServicesResourceFactory.KEY_NETCHECK).toBoolean(false);
                final String url = conf.getValue(WebServicesResourceFactory.KEY_URI).toString();
                // An empty URI is turned into an exception so the catch below reports it with the
                // same error dialog as any other failure.
                if (url == null || url.equals("")) {
                    throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException") //$NON-NLS-1$
                            + Messages.getString("URIConstraint.Label")); //$NON-NLS-1$
                }

                if (netCheck) {
                    dialogResponse = checkNetwork(url, conf, rc.getContext().log());
                } else {
                    dialogResponse = checkFile(url);
                }
            } catch (final Exception e) {
                dialogResponse = new DialogResponse(1);
                dialogResponse.setTitle(Messages.getString("WebServicesResourceFactory.20"));
                dialogResponse.setMessage(e.getMessage());
                dialogResponse.setThrowable(e);
            }
            final ParameterActionResponse response = new ParameterActionResponse();
            response.setActionResponse(dialogResponse);
            return response;
        }

        private DialogResponse checkNetwork(final String url, final ResourceConfiguration conf, final LoggingContext log)
                throws Exception {
            HttpURLConnection conn = null;

            try {
                // A URL whose connection is not an HttpURLConnection, such as a file URL, fails
                // this cast, and actionPerformed reports that as an error dialog.
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Uses the same authentication choice and password decryption as createResource so
                // the test sends the credentials the resource would.
                if (WebServicesResourceFactory.VALUE_USE_BASIC_AUTHENTICATION
                        .equals(conf.getValue(WebServicesResourceFactory.KEY_USING_AUTHENTICATION)
                                .toString(WebServicesResourceFactory.VALUE_NOT_USE_AUTHENTICATION))) {
                    final String userName = conf.getValue(WebServicesResourceFactory.KEY_AUTHENTICATION_USER_NAME).toString("");
                    final Configuration.Value passwordValue = conf.getValue(WebServicesResourceFactory.KEY_AUTHENTICATION_PASSWORD);
                    final String password;
                    if (passwordValue.isEncrypted()) {
                        password = passwordValue.decryptPassword();
                    } else {
                        password = passwordValue.toString();
                    }
                    Util.addAuthorizationHeader(conn, userName, password);
                }

                // SSL setup, including any client certificate, must happen before getResponseCode
                // below, because that call sends the request.
                if (conn instanceof HttpsURLConnection) {
                    Util.useSSL(conn, ClientCertificateConstraints.getClientCertificateStoreFile(conf), log);
                }

                // Only 200 counts as success; for example a 404 yields the error dialog with
                // "ErrorCode: 404" appended.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    final DialogResponse response = new DialogResponse(1);
                    response.setTitle(Messages.getString("WebServicesResourceFactory.20"));
                    response.setMessage(Messages.getString("WebServicesResourceFactory.CannnotGetFile")
                            + "\nErrorCode: " + conn.getResponseCode());
                    return response;
                }

                final DialogResponse response = new DialogResponse(0);
                response.setTitle(Messages.getString("WebServicesResourceFactory.18"));
                response.setMessage(Messages.getString("WebServicesResourceFactory.19"));
                return response;
            } finally {
                // Disconnect runs on every path, including the early error return and thrown
                // exceptions.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Only checks existence through the FileManager proxy from the factory's context; the
         * file's content is not read or validated.
         */
        private DialogResponse checkFile(final String url) throws Exception {
            DialogResponse response = null;
            final FileManager manager = context.getProxy(FileManager.class);
            if (manager.exists(url)) {
                response = new DialogResponse(0);
                response.setTitle(Messages.getString("WebServicesResourceFactory.18"));
                response.setMessage(Messages.getString("WebServicesResourceFactory.19"));
            } else {
                response = new DialogResponse(1);
                response.setTitle(Messages.getString("WebServicesResourceFactory.20"));
                response.setMessage(Messages.getString("WebServicesResourceFactory.5"));
            }
            return response;
        }
    }

    /**
     * An inner, non-static class because it calls the factory's instance method doSwitchUseAuth.
     */
    private class UsingAuthenticationObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(final ParameterObject param, final Configurator configurator) throws Exception {
            final SimpleParameter auth = (SimpleParameter) param;
            doSwitchUseAuth(auth.getCurrentValue(), configurator);
            // Returns the keys of the two fields whose enabled state this change may have altered.
            return new String[] { KEY_AUTHENTICATION_USER_NAME, KEY_AUTHENTICATION_PASSWORD };
        }
    }
}
