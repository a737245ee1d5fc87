/*
 * Abstract base for JMS adapter resources, holding the context, the configuration, the adapter
 * properties, a JNDI InitialContext and an optional XA resource. The constructor stores context
 * and configuration, then calls the subclass init. If init throws, the error is logged and cleanup
 * runs, but the constructor still returns normally, so a resource can exist with init unfinished.
 * prepareInitialContext creates the naming context once, and it stays until cleanup clears it.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.XATransactional;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.transaction.xa.XAResource;

/**
 * 
 * Base JMSAdapterResource class
 * 
 * 
 */
public abstract class JMSResource implements Resource, XATransactional {
    /**
     * Created by the first successful prepareInitialContext, reused afterwards, and reset to null
     * by cleanup.
     */
    private javax.naming.InitialContext initCtx;

    /**
     * Null until a subclass assigns it; initXAResource throws while it is still null.
     */
    protected JMSAdapterProperties jmsAdapterProps = null;

    /**
     * Set only through setXAResource; initXAResource returns it only when XA support is enabled.
     */
    protected XAResource xaResource;

    protected final static String PREFIX = "*******[JMSAdapter]";

    protected final ResourceContext context;

    protected final ResourceConfiguration conf;

    protected final static String RESOURCE_NAME = "jms_resource";

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.spi.Resource#getResourceName()
     */
    public String getResourceName() {
        return RESOURCE_NAME;
    }

    /**
     * Constucture of JMSAdapterResource Initialize all asset
     * 
     * @param context
     * @param conf
     */
    public JMSResource(ResourceContext context, ResourceConfiguration conf) {

        this.context = context;
        this.conf = conf;

        try {
            // init runs inside this constructor, before any subclass field initializers, so a
            // subclass init cannot rely on values from its own field initializers.
            init();
        } catch (Exception e) {
            getContext().log().error(
                    "Exception occured in JMSAdapterResouce init.", e);
            try {
                // On failure the naming context is released; the original exception is not
                // rethrown.
                cleanup();
            } catch (Exception e1) {
                getContext().log().error(Messages.getString("JMSResource.3"),
                        e1);
            }
        }
    }

    abstract void init() throws Exception;

    /**
     * Check resource properties
     * 
     * @throws InvalidPropertyConfigurationException
     */
    abstract void checkResourceProperties()
            throws InvalidPropertyConfigurationException;

    /**
     * Get resource context
     * 
     * @return ResourceContext
     */
    protected ResourceContext getContext() {
        return context;
    }

    /**
     * Get resource configuration
     * 
     * @return ResourceConfiguration
     */
    protected ResourceConfiguration getConf() {
        return conf;
    }

    /**
     * Prepare initial context
     * 
     * @param jmsAdapterProps
     * @throws Exception
     */
    protected synchronized void prepareInitialContext(
            JMSAdapterProperties jmsAdapterProps) throws Exception {

        LoggingContext log = context.log();
        log.info(JMSProperty.getString(JMSLocalKeys.OBTAINING_INI_CTX));

        // Later calls return at once and ignore the properties passed; the log line above is still
        // written on each call.
        if (initCtx != null) {
            return;
        }

        log.info(JMSProperty.getString(JMSLocalKeys.SETUP_INI_CTX));

        // make the naming lookup use this adapter's class loader
        Thread.currentThread().setContextClassLoader(
                this.getClass().getClassLoader());

        try {
            Hashtable hash = new Hashtable();

            // Hashtable rejects null values, so a null factory class or URL throws
            // NullPointerException, which the catch below logs and rethrows; credentials are added
            // only when set.
            hash.put("java.naming.factory.initial", jmsAdapterProps
                    .getInitialContextFactory());
            hash.put("java.naming.provider.url", jmsAdapterProps
                    .getContextProviderURL());
            if (jmsAdapterProps.getNamingServerUsername() != null) {
                hash.put("java.naming.security.principal", jmsAdapterProps
                        .getNamingServerUsername());
            }
            if (jmsAdapterProps.getNamingServerPassword() != null) {

                hash.put("java.naming.security.credentials", jmsAdapterProps
                        .getNamingServerPassword());
            }

            // Assigned only after construction succeeds, so a failed attempt leaves initCtx null
            // and the next call tries again.
            initCtx = new InitialContext(hash);
        } catch (Exception e) {
            if (initCtx != null) {
                initCtx.close();
                initCtx = null;
            }
            // The failure is logged only at finest level, then rethrown to the caller.
            log.finest(
                    "Exception occured while prepare InitialContext.",
                    e);
            throw e;
        }
    }

    /**
     * Returns the XA resource when XA support is enabled, otherwise null.
     */
    public XAResource initXAResource() throws Exception {
        LoggingContext log = context.log();
        if (jmsAdapterProps == null) {
            throw new IllegalStateException(
                    "JMS Adapter Resource hasn't been initiated yet. XA can not be setup.");
        }

        // Returns null when XA is disabled, even if an XA resource has been set.
        if (!jmsAdapterProps.isSupportXA()) {
            if (log.isDebugEnabled())
                log.debug("XA supporte is not enabled");
            return null;
        } else {
            if (log.isDebugEnabled())
                log.debug("setupXA....XA is supported");
            // Can still be null if setXAResource was never called.
            return xaResource;
        }
    }

    public XAResource getXAResource() {
        return xaResource;
    }

    public void setXAResource(XAResource xaResource) {
        this.xaResource = xaResource;
    }

    public void cleanup() throws Exception {
        LoggingContext log = context.log();
        log.info(PREFIX + "cleanup()");
        // Clearing the field lets a later prepareInitialContext build a fresh context; a second
        // cleanup finds null and closes nothing.
        if (initCtx != null) {
            initCtx.close();
            initCtx = null;
        }
    }

    public JMSAdapterProperties getJMSAdapterProperties()
            throws InvalidPropertyConfigurationException {
        // The properties are validated on each call, and an invalid configuration throws instead
        // of returning.
        checkResourceProperties();
        return jmsAdapterProps;
    }

    public InitialContext getInitContext() {
        // Null before prepareInitialContext succeeds and after cleanup.
        return initCtx;
    }

}
