/*
 * Keeps an unbounded pool of resource entries. allResources holds every entry, whether in use or
 * idle, and passiveResources holds the idle ones in the order they were returned. Every access to
 * either list happens while holding mutex. Borrowing takes the most recently returned idle entry,
 * or creates a new one when none is idle. gc destroys expired entries from the oldest end, and
 * destroy sets passiveResources to null, which every later call treats as a destroyed pool.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.fw.AlreadyDestroyedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.ResourceComponent;

import java.util.LinkedList;
import java.util.NoSuchElementException;

class UnlimitedPool extends Pool {
    /**
     * Guards both lists; stop, destroy and every list access take this lock.
     */
    private final Object mutex = new Object();
    private final int initialCapacity;
    private final long lifetime;
    private LinkedList<Entry> allResources;
    private LinkedList<Entry> passiveResources;

    public UnlimitedPool(DataSpiderDataProcessingConnectionManagerImpl connectionManager, PoolConf conf)
            throws Exception {
        super(connectionManager, conf);
        initialCapacity = conf.getInitialCapacity();
        allResources = new LinkedList<Entry>();
        passiveResources = new LinkedList<Entry>();
        lifetime = conf.getLifetime();
        Assert.greaterThan(0.0d, (double) lifetime, "lifetime");
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getCurrentLoad() {
        synchronized (mutex) {
            // The load counts all entries, both in use and idle, not only active ones.
            return allResources.size();
        }
    }

    @Override
    public int getPassiveSize() {
        synchronized (mutex) {
            if (passiveResources == null) {
                return 0;
            }
            return passiveResources.size();
        }
    }

    @Override
    public void start() throws Exception {
        synchronized (mutex) {
            for (int i = 0; i < initialCapacity; i++) {
                // The start-up entries are created idle and listed in both lists, so the first
                // initialCapacity borrows need not create anything.
                Entry entry = createPassiveResourceEntry(lifetime);
                allResources.add(entry);
                passiveResources.add(entry);
            }
        }
    }

    @Override
    public void stop() {
        synchronized (mutex) {
            for (Entry resource : allResources) {
                // Entries that are still in use are only marked here; when they are returned,
                // resourceClosed sees isDestroyed and destroys them instead of pooling them.
                resource.setDestroy();
                if (!resource.isActive()) {
                    destroyResource(resource.get());
                }
            }

            allResources.clear();
            passiveResources.clear();
        }
    }

    @Override
    public int gc() {
        int ret = 0;

        synchronized (mutex) {
            if (passiveResources == null) {
                return ret;
            }

            long now = System.currentTimeMillis();

            // Returned entries are appended at the tail, so the head holds the longest-idle entry;
            // the loop stops at the first entry that has not expired.
            while (!passiveResources.isEmpty()) {
                Entry resource = passiveResources.getFirst();

                if (!resource.isExpired(now)) {
                    break;
                }

                ret++;
                passiveResources.removeFirst();
                destroyResource(resource.get());
                Res.pool().info("allList.remove=" + allResources.remove(resource));
            }
        }

        return ret;
    }

    @Override
    public void destroy() {
        synchronized (mutex) {
            stop();
            // A null passiveResources marks the pool as destroyed for getPassiveSize, gc,
            // getResourceComponent and resourceClosed.
            passiveResources = null;
        }
    }

    @Override
    public ResourceComponent getResourceComponent(ConnectionContext connectionContext) throws Exception {
        Entry resource = null;

        // The loop retries until an entry is obtained: an idle entry whose setup fails is
        // destroyed and the next one is tried.
        while (resource == null) {
            synchronized (mutex) {
                if (passiveResources == null) {
                    throw new AlreadyDestroyedException("Pool");
                }

                try {
                    // removeLast takes the most recently returned entry; with an empty list it
                    // throws NoSuchElementException, which leads to creating a new entry.
                    resource = passiveResources.removeLast();
                    resource.get().setup(connectionContext);
                    resource.activate();
                } catch (NoSuchElementException e) {
                    // An exception from newEntry is raised inside this catch block, so the sibling
                    // Throwable handler does not catch it and it propagates to the caller.
                    resource = newEntry(mutex, lifetime, connectionContext);
                } catch (Throwable t) {
                    Res.pool().warn("RESOURCE_SETUP_FAILED|POOL=" + getConf().getName(), t);
                    if (resource != null) {
                        allResources.remove(resource);
                        destroyResource(resource.get());
                        resource = null;
                    }
                }
            }
        }

        return resource.get();
    }

    protected Entry newEntry(Object mutex, long lifetime, ConnectionContext conContext) throws Exception {
        Entry resource = createActiveResourceEntry(lifetime, conContext);
        allResources.add(resource);
        return resource;
    }

    /**
     * An empty hook, called while holding mutex right after an entry has been appended to the idle
     * list.
     */
    protected void pooled(Object mutex, Entry entry) {
    }

    public void resourceClosed(Object key, ResourceComponent resource) throws Exception {
        Entry entry = (Entry) key;
        PlugInException dpe = null;

        // leaving this block without returning destroys the entry
        release: {
            try {
                // cleanup runs without holding mutex; only the list update afterwards is locked.
                resource.cleanup();

                if (!entry.isDestroyed()) {
                    synchronized (mutex) {
                        if (passiveResources == null) {
                            // If the pool was destroyed meanwhile, leaving the block falls through
                            // to the removal and destruction code below.
                            break release;
                        }

                        entry.setPooled();
                        passiveResources.addLast(entry);
                        pooled(mutex, entry);
                    }

                    return;
                }
            } catch (PlugInException e) {
                dpe = e;
            } catch (Throwable t) {
                dpe = new PlugInException(t);
            }
        }

        synchronized (mutex) {
            allResources.remove(entry);
        }

        destroyResource(entry.get());

        // Any cleanup failure is rethrown only after the entry has been removed and destroyed, and
        // a non-PlugInException failure is wrapped in PlugInException.
        if (dpe != null) {
            throw dpe;
        }
    }
}
