/*
 * Serves a remote caller's configuration requests for one data-processing resource by forwarding
 * each call to a local config element provider. Reads go straight to the provider or through the
 * connection's doAsLoginUser, and every change goes through
 * RemoteDataProcessingUtil.processConfigElement so the caller gets back the ConfigEvents the
 * change produced. Each instance registers itself in a shared static ObjectReference when built
 * and keeps the returned key. close() closes the provider, drops both references, deregisters the
 * key and unexports the object. After close, every method that needs the provider or connection
 * throws AlreadyClosedException, so calls are only valid between construction and close.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingMarshalledObject;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingResourceConfiguratorStub;
import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.KeyObject;
import com.zenlatix.ds.common.fw.util.ObjectReference;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.config.TreeConfigElement;
import com.zenlatix.ds.common.spi.constraint.Item;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

class RemoteDataProcessingResourceConfiguratorImpl extends RemoteDataProcessingResourceConfiguratorStub {
    /**
     * Shared by all instances: the constructor adds each new instance and close removes it again
     * using the KeyObject that add returned.
     */
    private static ObjectReference<RemoteDataProcessingResourceConfiguratorImpl> ref = new ObjectReference<RemoteDataProcessingResourceConfiguratorImpl>();
    /**
     * Set to null by close, which makes it the closed flag: close checks it to run only once, and
     * getResourceConfigurator checks it to reject calls after close.
     */
    private DataProcessingResourceConfigElementProvider resource;
    /**
     * Cleared together with resource in close, so getConnection also throws AlreadyClosedException
     * once the object is closed.
     */
    private DataProcessingConnectionImpl con;
    private KeyObject key;

    RemoteDataProcessingResourceConfiguratorImpl(DataProcessingResourceConfigElementProvider resource,
            DataProcessingConnectionImpl con) throws RemoteException {
        // Both arguments are checked before anything is stored or registered, so a failed
        // construction leaves the shared ref unchanged.
        Assert.notNull(resource, "DataProcessingResourceConfigurator");
        Assert.notNull(con, "DataProcessingConnectionImpl");

        this.resource = resource;
        this.con = con;
        // Registration comes last, after both fields are set, so a registered instance always has
        // its provider and connection in place.
        key = ref.add(this);
    }

    public void close() throws PlugInException, IOException {
        // A second close finds resource already null and does nothing, so close can be called
        // repeatedly.
        if (resource != null) {
            try {
                resource.close();
            } finally {
                resource = null;
                con = null;
                ref.remove(key);

                // Unexporting is the final step, after the key has been removed from the shared
                // ref.
                unexportObject(this, false);
            }
        }
    }

    private DataProcessingConnectionImpl getConnection() {
        if (con == null) {
            throw new AlreadyClosedException("RemoteDataProcessingResourceConfiguratorImpl");
        }
        return con;
    }

    private DataProcessingResourceConfigElementProvider getResourceConfigurator() {
        if (resource == null) {
            throw new AlreadyClosedException("RemoteDataProcessingResourceConfiguratorImpl");
        }
        return resource;
    }

    /**
     * The provider is cast to the concrete implementation on every call, so a provider of another
     * class is accepted by the constructor and only fails here, with ClassCastException, on first
     * use.
     */
    private DataProcessingConfigElementProviderImpl getConfigurator() {
        return (DataProcessingConfigElementProviderImpl) getResourceConfigurator();
    }

    /**
     * This getter and the other plain getters (getConfigParams, getConfigParam, getColumns,
     * getNodes, getProperties, getAvailableResources, getValue, getReferenceName) call the
     * provider directly rather than through doAsLoginUser.
     */
    public RemoteDataProcessingMarshalledObject getGroups() throws IOException {
        return getConfigurator().getGroupsMarshalledObject();
    }

    public RemoteDataProcessingMarshalledObject getConfigParams(String groupKey) throws IOException {
        return getConfigurator().getConfigParamsMarshalledObject(groupKey);
    }

    public RemoteDataProcessingMarshalledObject getConfigParam(String key) throws IOException {
        return getConfigurator().getConfigParamMarshalledObject(key);
    }

    public RemoteDataProcessingMarshalledObject getColumns(String key) throws PlugInException, IOException {
        return getConfigurator().getColumnsMarshalledObject(key);
    }

    public RemoteDataProcessingMarshalledObject getNodes(String key) throws PlugInException, IOException {
        return getConfigurator().getNodesMarshalledObject(key);
    }

    public Properties getProperties() throws PlugInException, IOException {
        return getConfigurator().getProperties();
    }

    public Item[] getItems(final String key) throws PlugInException, IOException {
        // doAsLoginUser returns Object, so the value of run() is cast back to Item[]; the
        // anonymous Action reaches key through the final parameter.
        return (Item[]) getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                return getConfigurator().getItems(key);
            }
        });
    }

    /**
     * Calls the same two-string getItems overload as getItems(key, constituentKey); the two remote
     * methods differ only in name.
     */
    public Item[] getNodeItems(final String key, final String nodeKey) throws PlugInException, IOException {
        return (Item[]) getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                return getConfigurator().getItems(key, nodeKey);
            }
        });
    }

    public Item[] getItems(final String key, final String constituentKey) throws PlugInException, IOException {
        return (Item[]) getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                return getConfigurator().getItems(key, constituentKey);
            }
        });
    }

    /**
     * The int argument selects the column-index overload of getItems at compile time, apart from
     * the two String-keyed versions.
     */
    public Item[] getItems(final String key, final int columnIndex) throws PlugInException, IOException {
        return (Item[]) getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                return getConfigurator().getItems(key, columnIndex);
            }
        });
    }

    public void verify(final String key, final String value) throws PlugInException, IOException {
        getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                getConfigurator().verify(key, value);
                // run() must return a value, so the void verify calls return null, and the result
                // of doAsLoginUser is ignored.
                return null;
            }
        });
    }

    /**
     * Goes to the same three-argument verify(key, String, value) as verify(key, constituentKey,
     * value), so node and constituent checks share one provider method.
     */
    public void verifyNodeValue(final String key, final String nodeKey, final String value) throws PlugInException,
            IOException {
        getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                getConfigurator().verify(key, nodeKey, value);
                return null;
            }
        });
    }

    public void verify(final String key, final String constituentKey, final String value) throws PlugInException,
            IOException {
        getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                getConfigurator().verify(key, constituentKey, value);
                return null;
            }
        });
    }

    public void verify(final String key, final int columnIndex, final String value) throws PlugInException, IOException {
        getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                getConfigurator().verify(key, columnIndex, value);
                return null;
            }
        });
    }

    public ResourceIdentifier[] getAvailableResources(String key) throws PlugInException, IOException {
        return getConfigurator().getAvailableResources(key);
    }

    public String getValue(String key) throws PlugInException, IOException {
        return getConfigurator().getValue(key);
    }

    public String[][] getTableValues(final String key) throws PlugInException, IOException {
        // The table is returned as rows of string cells, cast from the Object that doAsLoginUser
        // returns.
        return (String[][]) getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                return getConfigurator().getTableValues(key);
            }
        });
    }

    public ConfigEvent[] actionPerformed(final String key, final Object arg) throws PlugInException, IOException {
        // The action is passed to whichever element key names, and the events from every element
        // of the container are collected while the action runs.
        ConfigEvent[] events = RemoteDataProcessingUtil.processConfigElement(getConnection(), getResourceConfigurator(), key,
                new ConfigElementProcessor() {
                    public void process(ConfigElement element) throws PlugInException, IOException {
                        element.actionPerformed(arg);
                    }
                });
        // Of all the change methods, only actionPerformed passes its events through
        // ExceptionConvertUtil.convert before returning them.
        ExceptionConvertUtil.convert(events);
        return events;
    }

    public ConfigEvent[] setValue(String key, final String value) throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(), getResourceConfigurator(), key, new ConfigElementProcessor() {
            public void process(ConfigElement element) throws PlugInException, IOException {
                // The cast assumes key names a property element; if it names another kind,
                // ClassCastException is thrown inside processConfigElement, whose finally block
                // still detaches the event listener.
                PropertyConfigElement e = (PropertyConfigElement) element;
                e.setValue(value);
            }
        });
    }

    public ConfigEvent[] setTableValues(String key, final String[][] values) throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(), getResourceConfigurator(), key, new ConfigElementProcessor() {
            public void process(ConfigElement element) throws PlugInException, IOException {
                // Replaces the whole table in one step; the single-cell, insert and swap changes
                // below also require key to name a TableConfigElement.
                TableConfigElement e = (TableConfigElement) element;
                e.setValues(values);
            }
        });
    }

    public ConfigEvent[] setTableValue(String key, final int rowIndex, final int columnIndex, final String value)
            throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(), getResourceConfigurator(), key, new ConfigElementProcessor() {
            public void process(ConfigElement element) throws PlugInException, IOException {
                TableConfigElement e = (TableConfigElement) element;
                e.setValue(rowIndex, columnIndex, value);
            }
        });
    }

    public ConfigEvent[] insertRow(String key, final int rowIndex) throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(), getResourceConfigurator(), key, new ConfigElementProcessor() {
            public void process(ConfigElement element) throws PlugInException, IOException {
                TableConfigElement e = (TableConfigElement) element;
                e.insertRow(rowIndex);
            }
        });
    }

    /**
     * Both row indexes go to TableConfigElement.swap unchanged; no range check is done here.
     */
    public ConfigEvent[] swap(String key, final int rowIndexA, final int rowIndexB) throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(), getResourceConfigurator(), key, new ConfigElementProcessor() {
            public void process(ConfigElement element) throws PlugInException, IOException {
                TableConfigElement e = (TableConfigElement) element;
                e.swap(rowIndexA, rowIndexB);
            }
        });
    }

    public NodeValue getNodeValues(final String key) throws PlugInException, IOException {
        return (NodeValue) getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                return getConfigurator().getNodeValues(key);
            }
        });
    }

    public ConfigEvent[] setNodeValues(String key, final NodeValue values) throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(), getResourceConfigurator(), key, new ConfigElementProcessor() {
            public void process(ConfigElement element) throws PlugInException, IOException {
                // The whole tree value is replaced at once; getNodeValues returns the same
                // NodeValue type for reading it back.
                TreeConfigElement e = (TreeConfigElement) element;
                e.setValues(values);
            }
        });
    }

    public String getReferenceName(String key) throws PlugInException, IOException {
        return getConfigurator().getReferenceName(key);
    }

    public ConfigEvent[] setReferenceName(String key, final String referenceName) throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(), getResourceConfigurator(), key, new ConfigElementProcessor() {
            public void process(ConfigElement element) throws PlugInException, IOException {
                // Only resource elements take a reference name, so key must name a
                // ResourceConfigElement, while getReferenceName reads the value through the
                // provider directly.
                ResourceConfigElement e = (ResourceConfigElement) element;
                e.setReferenceName(referenceName);
            }
        });
    }
}
