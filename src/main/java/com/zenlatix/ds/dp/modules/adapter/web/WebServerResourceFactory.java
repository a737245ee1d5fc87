/*
 * Supplies the web_server resource to the framework: its metadata, a configurator with editable
 * parameters and a connection test, and the WebServerResource itself. createResourceConfigurator
 * registers the PROTOCOL, HOST, PORT and TIMEOUT parameters with their constraints and attaches
 * TestActionHandler to the CONNECT_TEST action. The handler re-reads the configured values and
 * checks host, port and timeout against those same parameter constraints. It then builds the
 * server's root URL, sends one GET through Commons HttpClient and turns the status code or the
 * failure into a dialog response. The protocol and port helpers follow the same default-port rule
 * as WebContext.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

class WebServerResourceFactory extends AbstractResourceFactory
        implements WebAdapterConstants {

    public static String KEY_RESOURCE_NAME = "WEB_RESOUCE";

    /**
     * Matches a resource name qualified by its adapter, where the adapter prefix may carry any
     * number of digits, including none. For example, "web12_adapter:web_server" matches.
     */
    static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "web[\\d]*_adapter:web_server";

    private static final String RESOURCE_NAME = "web_server";

    public String getResourceName() {
        return RESOURCE_NAME;
    }

    /**
     * Declares the resource as a global resource by default, with pooling both unsupported and
     * disabled.
     */
    public ResourceMetaData getResourceMetaData(ResourceContext context)
            throws Exception {

        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("WebServerResourceFactory.3")); //$NON-NLS-1$
        meta.setDefaultType("globalresource");
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);

        return meta;
    }

    /**
     * A required resource constraint. Operations use it to choose a web_server resource whose
     * qualified name matches the regex.
     */
    static ResourceConstraint createResourceConstraint() {
        ResourceConstraint constraint = new ResourceConstraint();
        constraint.setRequired(true);
        constraint
                .setLabel(Messages.getString("WebServerResourceFactory.4")); //$NON-NLS-1$
        constraint.setShortcut("o");
        constraint
                .setDescription(Messages.getString("WebServerResourceFactory.6")); //$NON-NLS-1$
        // The regex matches the adapter-qualified resource name, e.g. "web_adapter:web_server".
        constraint.setResourceNameRegex(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX);
        return constraint;
    }

    /**
     * Parameters are added in display order. The action handler is registered under the same
     * "CONNECT_TEST" name as the action parameter made in createConnectTestActionParameter; if the
     * two names differ, the button has no handler.
     */
    public ResourceConfigurator createResourceConfigurator(
            ResourceConfiguration conf, ResourceContext context)
            throws Exception {

        ResourceConfigurator configurator = new ResourceConfigurator(conf,
                context);

        addProtocolConstraint(configurator);
        addHostConstraint(configurator);
        addPortConstraint(configurator);
        addTimeoutConstraint(configurator);

        createConnectTestActionParameter(configurator);
        configurator.setActionHandler("CONNECT_TEST",
                new TestActionHandler(conf));

        return configurator;
    }

    public Resource createResource(ResourceConfiguration conf,
            ResourceContext context) throws Exception {
        return new WebServerResource(conf, context);
    }

    protected void createConnectTestActionParameter(
            ResourceConfigurator configurator) {

        ConnectTestAction constraint = new ConnectTestAction();
        ActionParameter param = new ActionParameter("CONNECT_TEST",
                constraint);
        configurator.addActionParameter(param);
    }

    private void addProtocolConstraint(ResourceConfigurator configurator) {

        // Only HTTP and HTTPS are offered. getProtocol lowercases the chosen value when it builds
        // URLs.
        Item[] items = { new Item("HTTP", "HTTP"), new Item("HTTPS", "HTTPS") };
        Multi constraint = new Multi();
        constraint.setItems(items);
        constraint.setLabel(Messages.getString("WebServerResourceFactory.9")); //$NON-NLS-1$
        constraint
                .setDescription(Messages.getString("WebServerResourceFactory.10")); //$NON-NLS-1$
        constraint.setShortcut("p"); //$NON-NLS-1$
        SimpleParameter parameter = new SimpleParameter("PROTOCOL", constraint);
        configurator.addSimpleParameter(parameter);
    }

    private void addHostConstraint(ResourceConfigurator configurator) {

        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("WebServerResourceFactory.11")); //$NON-NLS-1$
        constraint
                .setDescription(Messages.getString("WebServerResourceFactory.12")); //$NON-NLS-1$
        constraint.setRequired(true);
        constraint.setShortcut("s");
        SimpleParameter parameter = new SimpleParameter("HOST", constraint);
        configurator.addSimpleParameter(parameter);
    }

    private void addPortConstraint(ResourceConfigurator configurator) {

        NaturalNumberFillin constraint = new NaturalNumberFillin();
        constraint.setLabel(Messages.getString("WebServerResourceFactory.13")); //$NON-NLS-1$
        constraint
                .setDescription(Messages.getString("WebServerResourceFactory.14")); //$NON-NLS-1$
        // Ports from 1 to 65535 inclusive are accepted. getPort checks a non-empty PORT value
        // against this constraint before the connection test uses it.
        constraint.setMaxValue(65535);
        constraint.setAllowMax(true);
        constraint.setMinValue(1);
        constraint.setAllowMin(true);
        constraint.setShortcut("o");
        SimpleParameter parameter = new SimpleParameter("PORT", constraint);
        configurator.addSimpleParameter(parameter);
    }

    private void addTimeoutConstraint(ResourceConfigurator configurator) {

        NaturalNumberFillin constraint = new NaturalNumberFillin();
        constraint
                .setLabel(Messages.getString("WebServerResourceFactory.TIMEOUT_CONSTRAINT_LABEL")); //$NON-NLS-1$
        constraint
                .setDescription(Messages.getString("WebServerResourceFactory.TIMEOUT_CONSTRAINT_DESCRIPTION")); //$NON-NLS-1$
        // Timeouts from 0 to Integer.MAX_VALUE inclusive are accepted. The test passes the value
        // to HttpClient as milliseconds, where 0 means no limit.
        constraint.setMaxValue(Integer.MAX_VALUE);
        constraint.setAllowMax(true);
        constraint.setMinValue(0);
        constraint.setAllowMin(true);
        constraint.setShortcut("i");
        SimpleParameter parameter = new SimpleParameter("TIMEOUT", constraint);
        configurator.addSimpleParameter(parameter);
    }

    /**
     * A non-static inner class, so it can use the factory's validating getters and
     * createConnectFailDialog. It keeps the configuration it was built with and reads its values
     * when the action runs.
     */
    private class TestActionHandler implements ParameterActionHandler {

        private final ResourceConfiguration conf;

        public TestActionHandler(ResourceConfiguration conf) {
            this.conf = conf;
        }

        public ParameterActionResponse actionPerformed(Object arg,
                ParameterObject parameter, Configurator configurator)
                throws Exception {

            ParameterActionResponse response = new ParameterActionResponse();

            HttpMethod m = null;
            try {

                // The port is validated and normalized first. An out-of-range value throws before
                // any connection is tried, so m is still null in the finally block.
                String port = getPort(this.conf, configurator);
                String url = port == null ? getProtocol(this.conf) + "://" //$NON-NLS-1$
                        + getHost(this.conf, configurator) + "/" //$NON-NLS-1$
                        : getProtocol(this.conf) + "://" //$NON-NLS-1$
                                + getHost(this.conf, configurator) + ":" //$NON-NLS-1$
                                + getPort(this.conf, configurator) + "/"; //$NON-NLS-1$

                HttpClient client = new HttpClient();
                // The same timeout is used both for opening the connection and for waiting on
                // socket reads.
                client.setConnectionTimeout(getTimeout(this.conf, configurator));
                client.setTimeout(getTimeout(this.conf, configurator));

                // プロキシの設定
                ProxyUtil.configureProxy(client,
                        url,
                        ((ResourceConfigurator) configurator).getContext().log());

                // Proxy setup has to happen before the method is executed, so the GET goes through
                // whatever proxy ProxyUtil configures for this URL.
                m = new GetMethod(url);

                client.executeMethod(m);
                int statusCode = m.getStatusCode();

                // Any status below 400 counts as reachable, so 200 and 302 both succeed. A 404
                // produces a failure dialog that shows the server's status text.
                if (HttpStatus.SC_BAD_REQUEST > statusCode) {

                    DialogResponse dialogResponse = new DialogResponse(0);
                    dialogResponse
                            .setTitle(Messages
                                    .getString("WebServerResourceFactory.CONNECT_TEST_SUCCESS_TITLE")); //$NON-NLS-1$
                    dialogResponse
                            .setMessage(Messages
                                    .getString("WebServerResourceFactory.CONNECT_TEST_SUCCESS")); //$NON-NLS-1$
                    response.setActionResponse(dialogResponse);

                } else {

                    // No throwable is attached here, because the request itself completed.
                    response.setActionResponse(createConnectFailDialog(
                            Messages.getString("WebServerResourceFactory.CONNECT_TEST_FAIL_WITH_STATUS", m.getStatusText()), //$NON-NLS-1$
                            null));
                }

            } catch (ConnectTimeoutException e) {

                // A timeout while connecting gets the same message as a read timeout.
                response.setActionResponse(createConnectFailDialog(
                        Messages.getString("WebServerResourceFactory.CONNECT_TEST_TIMEOUT"), //$NON-NLS-1$
                        e));
                return response;
            } catch (HttpRecoverableException e) {

                // タイムアウトのときはコレ
                if ((e.getReason() != null)
                        && e.getReason()
                                .startsWith(SocketTimeoutException.class.getName())) {
                    // A read timeout can surface as a recoverable HttpClient exception whose
                    // reason begins with the SocketTimeoutException class name. It is reported
                    // with the same timeout message as the other timeout cases.
                    response.setActionResponse(createConnectFailDialog(
                            Messages.getString("WebServerResourceFactory.CONNECT_TEST_TIMEOUT"), //$NON-NLS-1$
                            e));
                    return response;
                }
                // Other recoverable HTTP errors show their raw message.
                response.setActionResponse(createConnectFailDialog(
                        e.getMessage(), e));
                return response;
            } catch (SocketTimeoutException e) {

                response.setActionResponse(createConnectFailDialog(
                        Messages.getString("WebServerResourceFactory.CONNECT_TEST_TIMEOUT"), //$NON-NLS-1$
                        e));
                return response;
            } catch (UnknownHostException e) {

                // ホストの名前解決に失敗(ホスト名間違い)のときはコレ
                response.setActionResponse(createConnectFailDialog(Messages
                        .getString(
                                "WebServerResourceFactory.CONNECT_TEST_UNKNOWN_HOST", //$NON-NLS-1$
                                e.getMessage()), e));
                // The unknown-host message is built from the exception's message.
                return response;
            } catch (ConnectException e) {

                // ホストに接続できないときはコレ
                response.setActionResponse(createConnectFailDialog(
                        Messages.getString("WebServerResourceFactory.CONNECT_TEST_FAIL"), e)); //$NON-NLS-1$
                return response;
            } catch (Throwable t) {

                // Catches anything the earlier clauses did not match, including validation errors
                // from the getters. Each catch clause returns a failure dialog instead of
                // rethrowing, so test failures reach the user as a dialog.
                response.setActionResponse(createConnectFailDialog(
                        t.getMessage(), t));
                return response;
            } finally {
                if (m != null) {
                    // Releases the connection on every path once the GetMethod exists.
                    m.releaseConnection();
                }
            }

            // Reached only when no exception occurred, with either the success dialog or the
            // bad-status dialog already set.
            return response;
        }
    }

    /**
     * Every failure dialog shares one title. The throwable is attached only when one was given,
     * and it is null for a bad status code.
     */
    private DialogResponse createConnectFailDialog(String message, Throwable t) {
        DialogResponse dialogResponse = new DialogResponse(1);
        dialogResponse
                .setTitle(Messages
                        .getString("WebServerResourceFactory.CONNECT_TEST_FAIL_TITLE")); //$NON-NLS-1$
        dialogResponse.setMessage(message);
        if (t != null) {
            dialogResponse.setThrowable(t);
        }
        return dialogResponse;
    }

    private final String getProtocol(ResourceConfiguration conf) {
        String protocol = conf.getValue("PROTOCOL").toString(
                "HTTP");
        return protocol.toLowerCase();
    }

    /**
     * Checks the stored host against the HOST parameter's constraint, which is a required Fillin,
     * so an empty host is rejected. The cast relies on HOST being registered as a SimpleParameter.
     */
    private final String getHost(ResourceConfiguration conf,
            Configurator configurator) throws Exception {
        String host = conf.getValue("HOST").toString();
        PropertyConstraint constraint = ((SimpleParameter) configurator.getParameter("HOST")).getConstraint();
        try {
            constraint.verify(host);
        } catch (VerificationException e) {
            throw new InvalidPropertyConfigurationException(Messages
                    .getString("WebServerResourceFactory.MSG_INVALID_PARAMETER"), e); //$NON-NLS-1$
        }
        return host;
    }

    /**
     * An empty port gives null without any check. A non-empty port must pass the 1–65535
     * constraint, and then the default port for the protocol is dropped. Example: "70000" throws,
     * while "80" under HTTP returns null.
     */
    final String getPort(ResourceConfiguration conf, Configurator configurator)
            throws Exception {

        String port = conf.getValue("PORT").toString();
        if (port == null || port.equals("")) {
            return null;
        } else {
            PropertyConstraint constraint = ((SimpleParameter) configurator.getParameter("PORT")).getConstraint();
            try {
                constraint.verify(port);
            } catch (VerificationException e) {
                throw new InvalidPropertyConfigurationException(Messages
                        .getString("WebServerResourceFactory.MSG_INVALID_PARAMETER"), e); //$NON-NLS-1$
            }
        }

        String protocol = getProtocol(conf);

        // (protocol, port)=('HTTP', 80), ('HTTPS', 443)の場合、portはnullとする
        if (protocol.equalsIgnoreCase("HTTP")) {
            if ("80".equals(port)) return null; else return port;
        } else {
            if ("443".equals(port)) return null; else return port;
        }
    }

    /**
     * The string form is verified against the 0 to Integer.MAX_VALUE constraint before conversion.
     * A verification failure is rethrown as an InvalidPropertyConfigurationException.
     */
    private final int getTimeout(ResourceConfiguration conf,
            Configurator configurator) throws Exception {
        PropertyConstraint constraint = ((SimpleParameter) configurator.getParameter("TIMEOUT")).getConstraint();
        try {
            constraint.verify(conf.getValue("TIMEOUT").toString());
        } catch (VerificationException e) {
            throw new InvalidPropertyConfigurationException(Messages
                    .getString("WebServerResourceFactory.MSG_INVALID_PARAMETER"), e); //$NON-NLS-1$
        }
        return conf.getValue("TIMEOUT").toInt(0);
    }
}
