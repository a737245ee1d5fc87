/*
 * Serves one operation's configuration to remote callers by forwarding each call to a wrapped
 * DataProcessingOperationConfigElementContainer, which getConfigurator casts to
 * DataProcessingConfigElementProviderImpl. Item lists, verification, table values and node values
 * are read inside the connection's doAsLoginUser, while group, parameter, column, property, value
 * and resource queries call the provider directly. Each change to an element goes through
 * RemoteDataProcessingUtil.processConfigElement with a small ConfigElementProcessor that casts the
 * element and applies one change, and the resulting ConfigEvent array is returned. The instance
 * stays in a shared static ObjectReference from construction until close, after which the guarded
 * accessors throw AlreadyClosedException.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingMarshalledObject;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingOperationConfiguratorStub;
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

class RemoteDataProcessingOperationConfiguratorImpl extends
        RemoteDataProcessingOperationConfiguratorStub {

    /**
     * Shared by all instances; each live configurator stays registered under its key until close.
     */
    private static ObjectReference<RemoteDataProcessingOperationConfiguratorImpl> ref = new ObjectReference();

    /**
     * Null after close; close and getOperationConfigurator use this null to detect the closed
     * state.
     */
    private DataProcessingOperationConfigElementContainer operation;

    private DataProcessingConnectionImpl con;

    private KeyObject key;

    RemoteDataProcessingOperationConfiguratorImpl(
            final DataProcessingOperationConfigElementContainer operation,
            final DataProcessingConnectionImpl con) throws RemoteException {

        Assert.notNull(operation, "DataProcessingOperationConfigurator");
        Assert.notNull(con, "DataProcessingConnectionImpl");
        this.operation = operation;
        this.con = con;
        // The returned key is the only handle close has for removing this instance from ref.
        this.key = ref.add(this);
    }

    /**
     * The constraints come back wrapped in a RemoteDataProcessingMarshalledObject. A
     * PlugInException raised by the call is wrapped the same way instead of being thrown, so the
     * caller must inspect the returned object for a failure; IOException still propagates.
     */
    public RemoteDataProcessingMarshalledObject getIOConstraint() throws IOException {
        try {
            return (RemoteDataProcessingMarshalledObject) getConnection()
                    .doAsLoginUser(new DataSpiderSessionManager.Action() {
                        public Object run() throws Exception {
                            return new RemoteDataProcessingMarshalledObject(
                                    getOperationConfigurator()
                                            .getIOConstraints());
                        }
                    });
        } catch (PlugInException e) {
            return new RemoteDataProcessingMarshalledObject(e);
        }
    }

    /**
     * Once operation is null, repeated calls return immediately, so closing twice is harmless.
     */
    public void close() throws PlugInException, IOException {
        if (operation == null)
            return;
        try {
            operation.close();
        } finally {
            operation = null;
            con = null;
            ref.remove(key);
            unexportObject(this, false);
        }
    }

    private DataProcessingConnectionImpl getConnection() {
        if (con == null)
            throw new AlreadyClosedException(
                    "RemoteDataProcessingOperationConfiguratorImpl");
        return con;
    }

    /**
     * Every forwarding method reaches the container through this check, so a call after close
     * fails here with AlreadyClosedException rather than on a null field.
     */
    private DataProcessingOperationConfigElementContainer getOperationConfigurator() {
        if (operation == null)
            throw new AlreadyClosedException(
                    "RemoteDataProcessingOperationConfiguratorImpl");
        return operation;
    }

    /**
     * Precondition: the wrapped container must be a DataProcessingConfigElementProviderImpl,
     * otherwise each method using this throws ClassCastException; the closed check in
     * getOperationConfigurator still runs first.
     */
    private DataProcessingConfigElementProviderImpl getConfigurator() {
        return (DataProcessingConfigElementProviderImpl) getOperationConfigurator();
    }

    /**
     * The group, parameter, column and node queries return the provider's marshalled objects as
     * they are, without going through doAsLoginUser.
     */
    public RemoteDataProcessingMarshalledObject getGroups() throws IOException {
        return this.getConfigurator().getGroupsMarshalledObject();
    }

    public RemoteDataProcessingMarshalledObject getConfigParams(final String groupKey) 
            throws IOException {
        return this.getConfigurator().getConfigParamsMarshalledObject(groupKey);
    }

    public RemoteDataProcessingMarshalledObject getConfigParam(final String key) 
            throws IOException {
        return this.getConfigurator().getConfigParamMarshalledObject(key);
    }
    
    public RemoteDataProcessingMarshalledObject getColumns(final String key) 
            throws PlugInException, IOException {
        return this.getConfigurator().getColumnsMarshalledObject(key);
    }
    
    public RemoteDataProcessingMarshalledObject getNodes(final String key) 
            throws PlugInException, IOException {
        return this.getConfigurator().getNodesMarshalledObject(key);
    }
    
    public Properties getProperties() throws PlugInException,IOException  {
        return this.getConfigurator().getProperties();
    }

    /**
     * Runs as the login user. The closed check happens through getConnection and again in
     * getConfigurator inside the action.
     */
    public Item[] getItems(final String key) throws PlugInException,IOException  {
        return (Item[]) getConnection()
                .doAsLoginUser(new DataSpiderSessionManager.Action() {
                    public Object run() throws Exception {
                        return RemoteDataProcessingOperationConfiguratorImpl.this.getConfigurator().getItems(key);
                    }
                });
    }

    public Item[] getNodeItems(final String key, final String nodeKey) 
            throws PlugInException,IOException  {
        return (Item[]) getConnection().doAsLoginUser(
                new DataSpiderSessionManager.Action() {
                    public Object run() throws Exception {
                        return RemoteDataProcessingOperationConfiguratorImpl.this.getConfigurator().getItems(key, nodeKey);
                    }
                });
    }

    public Item[] getItems(final String key, final String constituentKey) 
            throws PlugInException,IOException {
        return (Item[]) getConnection().doAsLoginUser(
                new DataSpiderSessionManager.Action() {
                    public Object run() throws Exception {
                        return RemoteDataProcessingOperationConfiguratorImpl.this.getConfigurator().getItems(key, constituentKey);
                    }
                });
    }

    /**
     * columnIndex selects the int overload of the provider's getItems; the index is passed on
     * without a range check here.
     */
    public Item[] getItems(final String key, final int columnIndex) 
            throws PlugInException,IOException {
        return (Item[]) getConnection().doAsLoginUser(
                new DataSpiderSessionManager.Action() {
                    public Object run() throws Exception {
                        return RemoteDataProcessingOperationConfiguratorImpl.this.getConfigurator().getItems(key, columnIndex);
                    }
                });
    }

    public void verify(final String key, final String value) 
            throws PlugInException,IOException  {
        // verify has no result, so the action returns null only to satisfy Action.run, and that
        // null is discarded here.
        getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                RemoteDataProcessingOperationConfiguratorImpl.this.getConfigurator().verify(key, value);
                return null;
            }
        });
    }

    public void verifyNodeValue(final String key, final String nodeKey,final String value) 
            throws PlugInException,IOException {
        getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                RemoteDataProcessingOperationConfiguratorImpl.this.getConfigurator().verify(key, nodeKey, value);
                return null;
            }
        });
    }

    public void verify(final String key, final String constituentKey, final String value) 
            throws PlugInException,IOException  {
        getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                RemoteDataProcessingOperationConfiguratorImpl.this.getConfigurator().verify(key, constituentKey, value);
                return null;
            }
        });
    }

    public void verify(final String key, final int columnIndex, final String value) 
            throws PlugInException,IOException  {
        getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                RemoteDataProcessingOperationConfiguratorImpl.this.getConfigurator().verify(key, columnIndex, value);
                return null;
            }
        });
    }

    /**
     * Answered directly by the provider, outside doAsLoginUser, like getValue and getReferenceName
     * below.
     */
    public ResourceIdentifier[] getAvailableResources(final String key) 
            throws PlugInException,IOException  {
        return getConfigurator().getAvailableResources(key);
    }

    public String getValue(final String key) throws PlugInException,IOException  {
        return getConfigurator().getValue(key);
    }

    public String[][] getTableValues(final String key) 
            throws PlugInException,IOException  {
        return (String[][]) getConnection().doAsLoginUser(
                new DataSpiderSessionManager.Action() {
                    public Object run() throws Exception {
                        return RemoteDataProcessingOperationConfiguratorImpl.this.getConfigurator().getTableValues(key);
                    }
                });
    }

    public ConfigEvent[] actionPerformed(final String key,final Object arg) 
            throws PlugInException,IOException  {
        // getConnection and getOperationConfigurator are evaluated as arguments before
        // processConfigElement runs, so a closed configurator fails with AlreadyClosedException
        // before any element is touched.
        ConfigEvent[] events = RemoteDataProcessingUtil.processConfigElement(
                getConnection(), getOperationConfigurator(), key, new ConfigElementProcessor() {
                    public void process(ConfigElement element)
                            throws PlugInException, IOException {
                        element.actionPerformed(arg);
                    }
                });
        // Unlike the setters below, action events pass through ExceptionConvertUtil.convert before
        // being returned; the array returned is the same one handed to convert.
        ExceptionConvertUtil.convert(events);
        return events;
    }

    /**
     * The element under key must be a PropertyConfigElement; any other kind makes the cast in
     * process throw ClassCastException inside processConfigElement.
     */
    public ConfigEvent[] setValue(final String key, final String value)
            throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(),
                getOperationConfigurator(), key, new ConfigElementProcessor() {
                    public void process(ConfigElement element)
                            throws PlugInException, IOException {
                        ((PropertyConfigElement) element).setValue(value);
                    }
                });
    }

    /**
     * setTableValues, setTableValue, insertRow and swap all need the key to name a
     * TableConfigElement; their row and column indices are handed to the element unchecked, so any
     * range checking happens there.
     */
    public ConfigEvent[] setTableValues(final String key, final String[][] values)
            throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(),
                getOperationConfigurator(), key, new ConfigElementProcessor() {
                    public void process(ConfigElement element)
                            throws PlugInException, IOException {
                        ((TableConfigElement) element).setValues(values);
                    }
                });
    }

    public ConfigEvent[] setTableValue(final String key, final int rowIndex,
            final int columnIndex, final String value) throws PlugInException,
            IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(),
                getOperationConfigurator(), key, new ConfigElementProcessor() {
                    public void process(ConfigElement element)
                            throws PlugInException, IOException {
                        ((TableConfigElement) element).setValue(rowIndex,
                                columnIndex, value);
                    }
                });
    }

    public ConfigEvent[] insertRow(final String key, final int rowIndex)
            throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(),
                getOperationConfigurator(), key, new ConfigElementProcessor() {
                    public void process(ConfigElement element)
                            throws PlugInException, IOException {
                        ((TableConfigElement) element).insertRow(rowIndex);
                    }
                });
    }

    public ConfigEvent[] swap(final String key, final int rowIndexA, final int rowIndexB)
            throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(),
                getOperationConfigurator(), key, new ConfigElementProcessor() {
                    public void process(ConfigElement element)
                            throws PlugInException, IOException {
                        ((TableConfigElement) element).swap(rowIndexA, rowIndexB);
                    }
                });
    }
    
    /**
     * Read under doAsLoginUser; the matching setNodeValues writes through processConfigElement and
     * needs the key to name a TreeConfigElement.
     */
    public NodeValue getNodeValues(final String key)
            throws PlugInException, IOException{
        return (NodeValue) getConnection()
                .doAsLoginUser(
                        new DataSpiderSessionManager.Action() {
                            public Object run()
                                    throws Exception {
                                return RemoteDataProcessingOperationConfiguratorImpl.this.getConfigurator().getNodeValues(key);
                            }
                        });

    }

    public ConfigEvent[] setNodeValues(final String key, final NodeValue values)
            throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(),
                getOperationConfigurator(), key, new ConfigElementProcessor() {
                    public void process(ConfigElement element)
                            throws PlugInException, IOException {
                        ((TreeConfigElement) element).setValues(values);
                    }
                });
    }

    public String getReferenceName(final String key)
            throws PlugInException, IOException {
        return getConfigurator().getReferenceName(key);
    }

    /**
     * Requires the key to name a ResourceConfigElement; the events produced by the change are
     * returned without ExceptionConvertUtil conversion.
     */
    public ConfigEvent[] setReferenceName(final String key, final String referenceName)
            throws PlugInException, IOException {
        return RemoteDataProcessingUtil.processConfigElement(getConnection(),
                getOperationConfigurator(), key, new ConfigElementProcessor() {
                    public void process(ConfigElement element)
                            throws PlugInException, IOException {
                        ((ResourceConfigElement) element).setReferenceName(referenceName);
                    }
                });
    }

}
