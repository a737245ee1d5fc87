/*
 * Base for resource pools: the constructor looks up the component manager for the configured
 * module, copies the resource properties with '%'-marked variables resolved against the connection
 * manager's environment, and logs the pool's creation. Subclasses supply the type, load and
 * lifecycle methods. The helpers here create resources three ways: unpooled with no Entry, passive
 * as an idle pooled Entry with an expiry time, or active as an Entry in use. The unpooled and
 * active helpers destroy the resource if setup fails. Entry keeps a resource's idle deadline,
 * where zero marks it active.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * DSP リソースプールの基底クラスです．
 */

abstract class Pool implements ResourceComponent.Pool {
    
    private final DataProcessingComponentManager componentManager;
    private final PoolConf conf;
    private final String name;
    private final String resourceName;
    private final Map<String, String> resourceProperties;

    Pool(DataSpiderDataProcessingConnectionManagerImpl connectionManager, PoolConf conf) throws Exception {

        Assert.notNull(connectionManager, "DataSpiderDataProcessingConnectionManagerImpl");
        Assert.notNull(conf, "PoolConf");

        // This may be null; that case surfaces only when a resource is created, as a
        // ModuleNotFoundException.
        componentManager = connectionManager.getComponentManager(conf.getModuleName());
        if (componentManager == null) {
        }

        this.conf = conf;
        this.name = conf.getName();
        this.resourceName = conf.getResourceName();
        this.resourceProperties = new HashMap<String, String>();

        // Each property is copied into this pool's own map with its '%'-marked variables resolved,
        // so the conf's map is not written to.
        for (Iterator i = conf.getResourceProperties().entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            resourceProperties.put(key, VariableUtil.resolveString(value, '%', connectionManager.getEnv()));
        }

        // The abstract getType is called from this constructor, so a subclass must return it
        // without relying on its own fields, which are not yet initialised at this point.
        Res.pool().info("INIT|TYPE=" + getType() + "|NAME=" + getName());
    }

    /**
     * Builds a snapshot of the config together with the current load and passive size as the
     * subclass reports them.
     */
    PoolInfo getInfo() {
        PoolInfo info = new PoolInfo();
        info.setConf(conf);
        info.setType(getType());
        info.setCurrentLoad(getCurrentLoad());
        info.setPassiveSize(getPassiveSize());
        return info;
    }

    PoolConf getConf() {
        return conf;
    }

    public String getName() {
        return name;
    }

    public abstract int getType();

    public abstract int getCurrentLoad();

    public abstract int getPassiveSize();

    public abstract void start() throws Exception;

    public abstract void stop();

    public abstract int gc();

    public abstract void destroy();

    public abstract ResourceComponent getResourceComponent(ConnectionContext connectionContext) throws Exception;


    /**
     * Creates a resource that belongs to no Entry: a new Object is passed to setPool as its key in
     * place of an Entry.
     */
    ResourceComponent createPoolDisabledResourceComponent(ConnectionContext connectionContext) throws Exception {
        
        if (componentManager == null) {
            throw new ModuleNotFoundException(conf.getModuleName());
        }

        // No connection context is given at creation; the context reaches the resource only
        // through setup.
        ResourceComponent resource = componentManager.createResourceComponent(resourceName, null);

        try {
            resource.setPool(this, new Object());
            resource.init(resourceProperties);
            resource.setup(connectionContext);
        } catch (Exception e) {
            destroyResource(resource);
            throw e;
        }

        return resource;
    }

    /**
     * Builds an idle resource that is initialised but not set up with a connection; setPooled
     * starts its lifetime, e.g. lifetime 60000 set at time T counts as expired once the clock
     * passes T+60000.
     */
    Entry createPassiveResourceEntry(long lifetime) throws Exception {

        if (componentManager == null) {
            throw new ModuleNotFoundException(conf.getModuleName());
        }

        ResourceComponent resource = componentManager.createResourceComponent(resourceName, null);
        Entry entry = new Entry(resource, lifetime);

        resource.setPool(this, entry);
        resource.init(resourceProperties);

        entry.setPooled();

        return entry;
    }

    Entry createActiveResourceEntry(long lifetime, ConnectionContext connectionContext) throws Exception {

        if (componentManager == null) {
            throw new ModuleNotFoundException(conf.getModuleName());
        }

        // Unlike the other helpers, this one passes the connection context at creation as well as
        // to setup.
        ResourceComponent resource = componentManager.createResourceComponent(resourceName, connectionContext);
        Entry entry = new Entry(resource, lifetime);

        // The entry is marked active (expiry 0) before setup, so isActive is already true when it
        // is returned.
        entry.activate();

        try {
            resource.setPool(this, entry);
            resource.init(resourceProperties);
            resource.setup(connectionContext);
        } catch (Exception e) {
            destroyResource(resource);
            throw e;
        }

        return entry;
    }

    /**
     * Any Throwable is logged and swallowed, so the failure paths that call this still rethrow
     * their original exception.
     */
    void destroyResource(ResourceComponent resource) {
        try {
            resource.destroy(Res.mgr());
        } catch (Throwable t) {
            Res.mgr().warn("RESOURCE_DESTROY_FAILED|POOL=" + getName(), t);
        }
    }

    /**
     * Holds one resource and its idle deadline: expired is 0 while in use and a wall-clock
     * millisecond deadline while pooled.
     */
    class Entry {

        private ResourceComponent component;
        private long lifetime;
        private long expired;
        private boolean destroy;

        Entry(ResourceComponent component, long lifetime) {
            this.component = component;
            this.lifetime = lifetime;
        }

        ResourceComponent get() {
            return component;
        }

        void activate() {
            expired = 0;
        }

        boolean isActive() {
            return expired == 0;
        }

        void setPooled() {
            expired = System.currentTimeMillis() + this.lifetime;
        }

        /**
         * An active entry (expired 0) counts as expired for any positive now, so this check alone
         * does not tell active entries from idle ones.
         */
        boolean isExpired(long now) {
            return expired < now;
        }

        /**
         * This only sets a flag; nothing here destroys the component.
         */
        void setDestroy() {
            destroy = true;
        }

        boolean isDestroyed() {
            return destroy;
        }
    }
}
