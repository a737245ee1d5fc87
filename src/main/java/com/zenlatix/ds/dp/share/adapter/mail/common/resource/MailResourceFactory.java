/*
 * Abstract factory for mail resources in which subclasses supply the resource name, metadata,
 * configurator, resource and default port. The nested handler tests whether the configured server
 * can be reached. It reads HOST, PORT and CONNECTION_TIMEOUT from the configurator's current
 * configuration, then opens and closes a plain TCP socket. Errors inside its try block become a
 * failure dialog instead of being thrown.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common.resource;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.dp.share.adapter.mail.common.Messages;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Configurator;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.dp.spi.ParameterObject;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class MailResourceFactory extends AbstractResourceFactory
        implements PropertyKey {
    
    public static final String CONNECT_TEST = "CONNECT_TEST";
    
    public abstract String getResourceName();

    public abstract ResourceMetaData getResourceMetaData(ResourceContext context)
            throws Exception;

    public abstract ResourceConfigurator createResourceConfigurator(
            ResourceConfiguration conf, ResourceContext context) throws Exception;

    @Override
    public abstract MailResource createResource(ResourceConfiguration conf,
            ResourceContext context) throws Exception;
    
    /**
     * Fallback port passed to toInt when the connection test reads the PORT value.
     */
    protected abstract int getDefaultPortNumber();
    
    /** Checks that a TCP connection to the configured host and port can be opened. */
    protected final class ConnectTestActionHandler implements ParameterActionHandler {
        
        /**
         * The arguments are not stored; actionPerformed reads the configuration from the
         * configurator passed to each call, so it tests the values in effect when the action runs.
         */
        public ConnectTestActionHandler(ResourceConfiguration conf, ResourceContext context) {
        }

        /**
         * Builds a DialogResponse with 0 on success or 1 on failure and wraps it in the returned
         * ParameterActionResponse. The cast and getConfiguration run outside the try, so
         * exceptions thrown there reach the caller instead of the failure dialog.
         */
        public ParameterActionResponse actionPerformed(Object arg,
                                                       ParameterObject parameter, 
                                                       Configurator configurator) throws Exception {
            // The configurator must be a ResourceConfigurator; any other type throws
            // ClassCastException here.
            ResourceConfigurator resourceConfigurator = (ResourceConfigurator) configurator;
            ResourceConfiguration conf = resourceConfigurator.getConfiguration();
            
            ParameterActionResponse response = new ParameterActionResponse();
            try {
                String host = conf.getValue("HOST").toString();
                // An empty host is rejected before any socket is opened, and the catch below turns
                // it into a failure dialog carrying the host-not-specified message.
                if (host == null || host.length() == 0) {
                    throw new InvalidPropertyConfigurationException(
                        Messages.getString("MailContext.HOST_NOT_SPECIFIED")); 
                }
                int port = conf.getValue("PORT").toInt(getDefaultPortNumber());
                // A missing timeout defaults to 0, which Socket.connect treats as waiting with no
                // time limit.
                int timeout = conf.getValue("CONNECTION_TIMEOUT").toInt(0);
                // Throws when the host cannot be resolved, the connection is refused or the
                // timeout expires, so the success dialog below is skipped.
                connect(host, port, timeout);
                
                DialogResponse dialogResponse = new DialogResponse(0);
                dialogResponse.setTitle(Messages.getString("MailResourceFactory.OPEN_TEST_SUCCESS_TITLE"));
                dialogResponse.setMessage(Messages.getString("MailResourceFactory.OPEN_TEST_SCCESS"));
                response.setActionResponse(dialogResponse);
                
            } catch (Exception e) {
                // The exception's text fills the message argument, and the exception itself is
                // attached for the caller to inspect.
                DialogResponse dialogResponse = new DialogResponse(1);
                dialogResponse.setTitle(Messages.getString("MailResourceFactory.OPEN_TEST_FAILURE_TITLE"));
                dialogResponse.setMessage(Messages.getString("MailResourceFactory.OPEN_TEST_FAILURE_MESSAGE", new String [] {e.toString()}));
                dialogResponse.setThrowable(e);
                response.setActionResponse(dialogResponse);
            }
            return response;
        }
        
        /**
         * Tests only that a TCP connection can be made and sends no mail protocol traffic. A port
         * outside 0 to 65535, for example 70000, makes InetSocketAddress throw
         * IllegalArgumentException, which actionPerformed reports as a failure.
         */
        private void connect(String host, int port, int timeout) throws Exception {
            Socket socket = null;
            try {
                InetSocketAddress endpoint = new InetSocketAddress(host, port);
                socket = new Socket();
                socket.connect(endpoint, timeout);
            } finally {
                // The socket is null only if an exception occurred before it was created;
                // otherwise it is closed whether or not connect succeeded.
                if (socket != null) {
                    socket.close();
                }        
            }
        }
    } // ConnectTestActionHandler
    
}
