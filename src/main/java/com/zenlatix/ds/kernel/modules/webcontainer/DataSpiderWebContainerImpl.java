/*
 * Runs one embedded Jetty server with a single plain connector whose root handler is a collection
 * of servlet context handlers, one per context path. setModuleContext must come first: it reads
 * the host and port and builds the server. startService starts that server, and stopService or
 * destroy stops it. addServlet creates a context handler the first time a context path is used and
 * remembers it, so later servlets of that context share it. A handler created while the collection
 * is running is started on the spot.
 */
package com.zenlatix.ds.kernel.modules.webcontainer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The server's web container (connector module) on embedded Jetty. Settings come from the kernel
 * parameters of the module: host (default 127.0.0.1, loopback only), port (default 7700).
 * Servlets are mounted below the DataSpider context, or below a context of their own name.
 */
public class DataSpiderWebContainerImpl implements DataSpiderWebContainer, ModuleComponent, ModuleService {

    private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.web");

    private static final String KEY_HOST = "host";

    private static final String KEY_PORT = "port";

    /**
     * Only getSSLPort reads this key; no connector listens on that port.
     */
    private static final String KEY_SSL_PORT = "sslport";

    /**
     * Read as a password attribute on each getStoreRawPassword call.
     */
    private static final String KEY_STORE_PASSWORD = "storepassword";

    private ModuleContext context;

    private Server server;

    /**
     * The server's root handler: every context handler is added here, so requests are routed by
     * context path.
     */
    private final ContextHandlerCollection contexts = new ContextHandlerCollection();

    /**
     * Maps a context path to its handler so a second servlet for the same context reuses it;
     * access is serialized by addServlet's lock.
     */
    private final Map<String, ServletContextHandler> handlers = new HashMap<String, ServletContextHandler>();

    private String host;

    private int port;

    @Override
    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
        ModuleAttributes attrs = context.getAttributes();
        this.host = attrs.getString(KEY_HOST, "127.0.0.1");
        this.port = attrs.getInt(KEY_PORT, 7700);
        // The server and connector are built here, before startService, so addServlet works early;
        // nothing listens until the server starts.
        this.server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(host);
        connector.setPort(port);
        server.addConnector(connector);
        server.setHandler(contexts);
    }

    @Override
    public void init() throws Exception {
    }

    @Override
    public void startService() throws Exception {
        // Starting the server also starts the collection and every context handler added before
        // this point.
        server.start();
        LOG.info("STARTED|WEB_CONTAINER|HOST=" + host + "|PORT=" + port + "|CONTEXT=/" + getDataspiderContextName());
    }

    @Override
    public void stopService() throws Exception {
        server.stop();
        LOG.info("STOPPED|WEB_CONTAINER");
    }

    @Override
    public void destroy() throws Exception {
        // stopService may already have stopped the server, so destroy stops only a server that is
        // still running.
        if (server.isRunning()) {
            server.stop();
        }
    }

    @Override
    public void addServlet(String path, Servlet servlet) {
        addServlet(path, servlet, getDataspiderContextName());
    }

    /**
     * The context is the name with its blanks taken out, e.g. "/StudioforWeb".
     */
    @Override
    public synchronized void addServlet(String path, Servlet servlet, String contextName) {
        Assert.notNullNorBlank(path, "path");
        Assert.notNull(servlet, "servlet");
        // contextName is not checked, so null throws NullPointerException here; names that differ
        // only by blanks share one handler.
        String contextPath = "/" + contextName.replace(" ", "");
        ServletContextHandler handler = handlers.get(contextPath);
        if (handler == null) {
            handler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            handler.setContextPath(contextPath);
            // Requests in this context run with the module's class loader.
            handler.setClassLoader(context.getModuleClassLoader());
            contexts.addHandler(handler);
            handlers.put(contextPath, handler);
            // Once the collection is running, the new handler is started here so it can serve at
            // once; a start failure becomes an IllegalStateException carrying the context path.
            if (contexts.isStarted()) {
                try {
                    handler.start();
                } catch (Exception e) {
                    throw new IllegalStateException(contextPath, e);
                }
            }
        }
        handler.addServlet(new ServletHolder(servlet), path);
        LOG.finfo("ADD_SERVLET|PATH=" + contextPath + path + "|CLASS=" + servlet.getClass().getName());
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public int getSSLPort() {
        // Unlike the port, this is read from the attributes on every call; it is 7443 when unset.
        return context.getAttributes().getInt(KEY_SSL_PORT, 7443);
    }

    /**
     * The connector serves plain HTTP only.
     */
    @Override
    public boolean useSSL() {
        return false;
    }

    @Override
    public String getDataspiderContextName() {
        return LocalSystem.getProductionContext();
    }

    @Override
    public char[] getStoreRawPassword() {
        String password = context.getAttributes().getPassword(KEY_STORE_PASSWORD, null);
        // Null when no password is set; otherwise a new char array that the caller may clear.
        return password == null ? null : password.toCharArray();
    }
}
