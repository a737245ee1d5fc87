/*
 * Registers a servlet at "/system/synchronization" that answers serialized requests for
 * per-application configuration values. init reads the properties resource through the module
 * class loader, resolves it with PropertiesUtil, and turns each key without a dot into a
 * ConfigElement, which then gets one ResourceLoader under that key. Each request carries a
 * serialized String array: the first entry picks the loader, and the second picks one value or,
 * when null, the loader's whole properties. The result goes back as a serialized object.
 * setModuleContext must run before init, and setConfigurationProperties only matters when called
 * before init.
 */
package com.zenlatix.ds.kernel.modules.mgr.app;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.util.PropertiesUtil;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataSpiderApplicationManager implements ModuleComponent {

    /**
     * Class-path resource name, looked up through the module class loader; the setter rejects null
     * or blank values.
     */
    private String configurationProperties = "META-INF/applications.properties";

    private ModuleContext context;

    public String getConfigurationProperties() {
        return configurationProperties;
    }

    public void setConfigurationProperties(String resource) {
        Assert.notNullNorBlank(resource, "ConfigurationProperties");

        this.configurationProperties = resource;
    }

    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    /**
     * Needs the context set first. The argument is built before addServlet runs, so a missing
     * resource or read failure propagates and no servlet is registered.
     */
    public void init() throws Exception {
        DataSpiderWebContainer container = context
                .getModuleProxy(DataSpiderWebContainer.class);
        container.addServlet("/system/synchronization",
                new SynchronizationServlet(loadConfigElements()));
    }

    public void destroy() throws Exception {
    }

    private List loadConfigElements() throws IOException {
        Properties configProps = loadApplicationsProperties();
        List list = new ArrayList();

        // Properties iterates in hash order, so the list has no defined order. For example, keys
        // "app" and "app.url" yield a single element, for "app".
        for (Iterator i = configProps.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();

            // contains '.'
            if (key.indexOf(".") != -1) {
                continue;
            }

            // Every element receives the whole Properties object, not a subset of it.
            list.add(new ConfigElement(key, configProps));
        }

        return list;
    }

    private Properties loadApplicationsProperties() throws IOException {
        Properties props = new Properties();

        InputStream in = null;
        try {
            in = context.getModuleClassLoader().getResourceAsStream(
                    configurationProperties);
            // getResourceAsStream returns null for a missing resource, which becomes a
            // ResourceNotFoundException naming that resource.
            if (in == null) {
                throw new ResourceNotFoundException(configurationProperties);
            }

            props.load(in);
            // Resolution runs on the complete set before any ConfigElement is built from it.
            PropertiesUtil.resolve(props);
        } finally {
            if (in != null) {
                in.close();
            }
        }

        return props;
    }

    class SynchronizationServlet extends HttpServlet {

        /**
         * Maps each application key to its ResourceLoader. The synchronized wrapper is there
         * because service may run on several request threads at once.
         */
        private final Map resources;

        SynchronizationServlet(List configElements) throws IOException {
            Map map = new HashMap();

            for (Iterator i = configElements.iterator(); i.hasNext();) {
                ConfigElement config = (ConfigElement) i.next();

                String key = config.getKey();
                // Keys come from Properties and are therefore distinct, so no loader replaces
                // another.
                map.put(key, new ResourceLoader(config));
            }

            resources = Collections.synchronizedMap(map);
        }

        public void init() throws ServletException {
        }

        public void service(HttpServletRequest request,
                HttpServletResponse response) throws ServletException,
                IOException {
            InputStream in = null;

            try {
                in = request.getInputStream();

                // Only String and String[] may be deserialized; any other class, and any proxy
                // class, fails with InvalidClassException before its object is built. The generic
                // handler below then wraps that failure in a ServletException.
                ObjectInputStream oin = new ObjectInputStream(in) {
                    protected Class resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        if (!String[].class.getName().equals(name)
                                && !String.class.getName().equals(name)) {
                            throw new InvalidClassException(name,
                                    "Unexpected class in request");
                        }
                        return super.resolveClass(desc);
                    }

                    protected Class resolveProxyClass(String[] interfaces)
                            throws IOException, ClassNotFoundException {
                        throw new InvalidClassException("Proxy",
                                "Unexpected class in request");
                    }
                };
                // Request layout: param[0] is the application key, and param[1] is a property name
                // or null.
                String[] param = (String[]) oin.readObject();

                // An unknown application key ends in ResourceNotFoundException, which the generic
                // handler below passes to the container.
                ResourceLoader res = (ResourceLoader) resources.get(param[0]);
                if (res == null) {
                    throw new ResourceNotFoundException(param[0]);
                }

                OutputStream stream = null;
                try {
                    Object ret = null;

                    // A null second entry returns all of the loader's properties; otherwise
                    // res.get supplies a single value.
                    if (param[1] == null) {
                        ret = res.getProperties();
                    } else {
                        ret = res.get(param[1]);
                    }

                    stream = response.getOutputStream();
                    // The reply is a single Java-serialized object, so the client has to read it
                    // with ObjectInputStream.
                    ObjectOutputStream oout = new ObjectOutputStream(stream);
                    oout.writeObject(ret);
                    oout.flush();
                } finally {
                    if (stream != null) {
                        // Closing the servlet output stream ends the response body.
                        stream.close();
                    }
                }
            } catch (ClassNotFoundException e) {
                // Failures reach the container. If the reply was already committed, it keeps
                // whatever was written before the failure.
                throw new ServletException(e);
            } catch (Exception e) {
                // The stack trace is printed on the server before the failure is rethrown to the
                // container.
                e.printStackTrace();
                throw new ServletException(e);
            } finally {
                if (in != null) {
                    // The request stream is closed on every path, including failures.
                    in.close();
                }
            }
        }
    }
}
