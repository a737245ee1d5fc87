/*
 * Holds connection settings for an Inicio server, read from the resource configuration, and owns
 * the single InicioClient that operations borrow. The constructor rejects a missing host,
 * application name, user or password and then connects. setup and getInicioClient test the current
 * client first and rebuild it from the configuration when the test throws, so a dropped connection
 * is replaced on the next use.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import jp.co.beacon_it.inicio.client.soap.api.InicioClient;
import jp.co.beacon_it.inicio.client.soap.api.InicioFault;

public class XurasInicioResource implements Resource {
    private final LoggingContext log;

    private final ResourceConfiguration conf;
    private final ResourceContext context;

    private String serverUrl;
    private String appName;
    private String user;
    private String pwd;
    private String inicioUrl;
    private String attachTextEncoding;

    /**
     * Null until setupInicioClient runs, and set back to null by destroy.
     */
    private InicioClient inicioClient;

    public XurasInicioResource(ResourceConfiguration conf, ResourceContext context)
    throws Exception {
        log = context.log();
        this.conf = conf;
        this.context = context;
        init();
    }

    private void init() throws Exception {
        setupAttachTextDefaultEncoding();
        serverUrl = conf.getValue("SERVER_HOST").toString();
        appName = conf.getValue("APPLICATION_NAME").toString();
        user = conf.getValue("USER").toString();
        pwd = XurasInicioAdapterUtil.getPasswordValue(conf);

        // Each required setting is checked in the order host, application name, user, password,
        // and the first empty or null one ends construction with its own message.
        if(serverUrl==null || "".equals(serverUrl)){
            throw new InvalidPropertyConfigurationException(Messages.getString("mssg.nohostparam"));
        }
        if(appName==null || "".equals(appName)){
            throw new InvalidPropertyConfigurationException(Messages.getString("mssg.noappnameparam"));
        }
        if(user==null || "".equals(user)){
            throw new InvalidPropertyConfigurationException(Messages.getString("mssg.nouserparam"));
        }
        if(pwd==null || "".equals(pwd)){
            throw new InvalidPropertyConfigurationException(Messages.getString("mssg.nopasswordparam"));
        }

        if ( context.log().isDevEnabled() ) {
            // Safe to log because toString prints the password as asterisks.
            context.log().dev(this.toString());
        }

        // reset up connection
        try {
            // On the first call the client is still null, so testConnection throws
            // NullPointerException inside setup, and setup builds the client. An InicioFault
            // raised while building it is logged as a warning and fails construction.
            setup();
        } catch (InicioFault e) {
            log.warn(Messages.getString("mssg.setup.iniciofault", e.getMessage()));
            throw e;
        }
    }

    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("[");
        buf.append("component=Xuras inicio");
        buf.append(",");
        buf.append("server url=" + serverUrl);
        buf.append(",");
        buf.append("app name=" + appName);
        buf.append(",");
        buf.append("user=" + user);
        buf.append(",");
        buf.append("password=****");
        buf.append("]");
        return buf.toString();
    }

    /*
     *
     * Resource Interface
     *
     */
    public void setup() throws Exception {
        try {
            // Any exception, a null client included, triggers a full rebuild from the current
            // configuration.
            inicioClient.testConnection();
        } catch (Exception ex) {
            if ( log.isDebugEnabled() )
                log.debug("pooled conection isnot available, then resetup connection...");
            setupInicioClient();
        }
    }

    public void cleanup() throws Exception {
        logout();
    }

    public void destroy() throws Exception {
        logout();
        // After this, setup rebuilds the client through the same null path used during
        // construction.
        inicioClient = null;
    }


    /*
     *
     * package scope method
     *
     */
    InicioClient getInicioClient() throws Exception {
        // Only InicioFault triggers a rebuild here, so a NullPointerException from a null client
        // propagates. execute avoids this by calling setup first.
        try {
            inicioClient.testConnection();
            return inicioClient;
        } catch (InicioFault ex) {
            setupInicioClient();
            return inicioClient;
        }
    }

    private void setupAttachTextDefaultEncoding() {
    }

    String getAttachTextDefaultEncoding() {
        return this.attachTextEncoding;
    }


    /*
     *
     * private method
     *
     */
    private void setupInicioClient() throws Exception {
        // Re-reads the configuration on every rebuild, so changed settings apply at the next
        // reconnect.
        serverUrl = conf.getValue("SERVER_HOST").toString();
        appName = conf.getValue("APPLICATION_NAME").toString();
        user = conf.getValue("USER").toString();
        pwd = XurasInicioAdapterUtil.getPasswordValue(conf);
        // Joins the host and application with one slash. For example, "srv/" or "srv" with
        // application "app" both give "srv/app".
        if ( serverUrl.endsWith("/") )
            inicioUrl = serverUrl + appName;
        else
            inicioUrl = serverUrl + "/" + appName;

        if ( log.isDebugEnabled() ) {
            log.debug("server_url=" + serverUrl);
            log.debug("application_name=" + appName);
            log.debug("url=" + inicioUrl);
            log.debug("id=" + user);
            log.debug("pw=****");
        }

        // create client
        inicioClient = new InicioClient(inicioUrl, user, pwd);
        // Tests the new client at once, so bad settings or credentials fail here instead of on the
        // first document call.
        inicioClient.testConnection();
    }

    private void logout() throws Exception {
    }
}
