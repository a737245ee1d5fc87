/*
 * Turns each parameter of a ConfiguratorComponent into a typed config element, keyed by parameter
 * key, and serves those elements to local callers and, through
 * RemoteDataProcessingMarshalledObject wrappers, to remote ones. init must run first: until then,
 * and again after close, the configurator field is null and getConfiguratorComponent throws
 * AlreadyClosedException. Typed lookups find an element by key and check its subtype before
 * delegating, throwing IllegalArgumentException on a missing key or wrong type. As the elements'
 * ConfigElementProvider, it sends value changes to ParameterObservers and actions to
 * ParameterActionHandlers, then refreshes every element whose key they report.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.connection.DataProcessingConfigElementContainer;
import com.zenlatix.ds.common.dp.remote.ConfigParam;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingMarshalledObject;
import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.Node;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.config.impl.ActionConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.ConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.InformationConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.PropertyConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.ResourceConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.TableConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.TreeConfigElementImpl;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.TreeParameter;
import com.zenlatix.ds.dp.mgr.ConfiguratorComponent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

class DataProcessingConfigElementProviderImpl
    implements DataProcessingConfigElementContainer,
        ConfigElementProvider {

    /**
     * Holds every element built in init, keyed by parameter key; filled once and then only read,
     * so it is the single source for all key lookups below.
     */
    private final Map allElements = new HashMap();
    /**
     * Lazy cache from group key to the element array built by getElements; an entry is added the
     * first time a group is asked for.
     */
    private final Map groupElements = new HashMap();
    private String moduleName;
    /**
     * Null before init and after close; getConfiguratorComponent turns that null into
     * AlreadyClosedException.
     */
    private ConfiguratorComponent configurator;
    /**
     * Cleared by close; getConnectionImpl treats null as closed.
     */
    private DataProcessingConnectionImpl connection;

    /**
     * Rejects a null or blank module name and a null connection; the configurator is not set here,
     * so the object is unusable until init.
     */
    DataProcessingConfigElementProviderImpl(String moduleName, DataProcessingConnectionImpl connection) {
        Assert.notNullNorBlank(moduleName, "moduleName");
        Assert.notNull(connection, "DataProcessingConnectionImpl");
        this.moduleName = moduleName;
        this.connection = connection;
    }

    /**
     * Each element is built with this provider as its callback target. If two parameters share a
     * key, the later one replaces the earlier in allElements. An unsupported parameter type makes
     * createConfigElement throw, which leaves init before lock with only part of the elements
     * stored.
     */
    void init(final ConfiguratorComponent configurator) throws PlugInException, IOException {
        Assert.notNull(configurator, "ConfiguratorComponent");
        this.configurator = configurator;
        ParameterObject[] params = getConfiguratorComponent().getParameters();
        for (int i = 0; i < params.length; ++i) {
            ConfigElementImpl elem = createConfigElement(params[i]);
            allElements.put(elem.getKey(), elem);
        }
        // Called only after every parameter has become an element.
        getConfiguratorComponent().lock();
    }

    public ParameterGroup[] getGroups() throws PlugInException, IOException {
        return getConfiguratorComponent().getGroups();
    }

    /**
     * The first call for a group asks the configurator for that group's parameters and maps each
     * one to the element built in init; later calls return the cached array, the same instance
     * each time. The Assert fails if the group names a parameter that init did not see.
     */
    public ConfigElement[] getElements(final String groupKey) throws PlugInException, IOException {
        ConfigElement[] elements = (ConfigElement[])groupElements.get(groupKey);
        if (elements == null) {
            ParameterObject[] params = getConfiguratorComponent().getGroupParams(groupKey);
            elements = new ConfigElement[params.length];
            for (int i = 0; i < params.length; ++i) {
                ParameterObject param = params[i];
                ConfigElementImpl elem = (ConfigElementImpl)allElements.get(param.getKey());
                Assert.notNull(elem, "ConfigElementImpl[" + param.getKey() + "]");
                elements[i] = elem;
            }
            groupElements.put(groupKey, elements);
        }
        return elements;
    }

    /**
     * Unlike the typed accessors, an unknown key gives null here rather than an exception.
     */
    public ConfigElement getElement(final String key) throws PlugInException, IOException {
        return (ConfigElement)allElements.get(key);
    }

    /**
     * Throws IllegalArgumentException when the key is unknown or is not a table element; getNodes
     * below does the same for tree elements.
     */
    public Column[] getColumns(final String key) throws PlugInException, IOException {
        return getTableConfigElement(key).getColumns();
    }

    public Node[] getNodes(final String key) throws PlugInException, IOException {
        return getTreeConfigElement(key).getNodes();
    }

    /**
     * The configurator's properties are read inside connection.doAsLoginUser, so the call runs
     * under the login user's session; the Object returned by the action is cast to Properties.
     */
    public Properties getProperties() throws PlugInException, IOException {
        return (Properties)
        connection.doAsLoginUser(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                return DataProcessingConfigElementProviderImpl.this.getConfiguratorComponent().getProperties();
            }
        });
    }

    /**
     * A second call does nothing because configurator is already null. The finally block clears
     * both fields even when close fails, so the provider counts as closed either way; any other
     * exception is wrapped in PlugInException.
     */
    public void close() throws PlugInException, IOException {
        if (configurator != null) {
            try {
                configurator.close();
            } catch (PlugInException e) {
                throw e;
            } catch (Exception e) {
                throw new PlugInException(e);
            } finally {
                configurator = null;
                connection = null;
            }
        }
    }

    /**
     * A PlugInException is returned as the marshalled payload instead of being thrown, so the
     * remote side receives the error as data; IOException and runtime exceptions still propagate.
     * A null group array gives null.
     */
    RemoteDataProcessingMarshalledObject getGroupsMarshalledObject() throws IOException {
        try {
            ParameterGroup[] groups = getGroups();
            if (groups == null) {
                return null;
            }
            return new RemoteDataProcessingMarshalledObject(groups);
        } catch (PlugInException e) {
            return new RemoteDataProcessingMarshalledObject(e);
        }
    }

    /**
     * Each element is reduced to its key and field constraint, e.g. a group holding elements a and
     * b yields a two-entry ConfigParam array in the same order as getElements.
     */
    RemoteDataProcessingMarshalledObject getConfigParamsMarshalledObject(final String groupKey) throws IOException {
        try {
            ConfigElement[] elements = getElements(groupKey);
            if (elements == null) {
                return null;
            }
            ConfigParam[] params = new ConfigParam[elements.length];
            for (int i = 0; i < params.length; ++i) {
                ConfigElementImpl elem = (ConfigElementImpl)elements[i];
                params[i] = new ConfigParam(elem.getKey(), elem.getFieldConstraint());
            }

            return new RemoteDataProcessingMarshalledObject(params);
        } catch (PlugInException e) {
            return new RemoteDataProcessingMarshalledObject(e);
        }
    }
    
    /**
     * An unknown key gives null, because getElement returns null, rather than a wrapped error.
     */
    RemoteDataProcessingMarshalledObject getConfigParamMarshalledObject(final String key) throws IOException {
        try {
            ConfigElement elem = getElement(key);
            if (elem == null) {
                return null;
            }
            ConfigParam param = new ConfigParam(elem.getKey(), elem.getFieldConstraint());
            return new RemoteDataProcessingMarshalledObject(param);
            
        } catch (PlugInException e) {
            return new RemoteDataProcessingMarshalledObject(e);
        }
    }
    
    /**
     * An unknown key or a non-table element raises IllegalArgumentException from
     * getTableConfigElement, which is not caught here and so is not marshalled;
     * getNodesMarshalledObject behaves the same for tree elements.
     */
    RemoteDataProcessingMarshalledObject getColumnsMarshalledObject(final String key) throws PlugInException, IOException {
        try {
            Column[] columns = getColumns(key);
            if (columns == null) {
                return null;
            }
            return new RemoteDataProcessingMarshalledObject(columns);
        } catch (PlugInException e) {
            return new RemoteDataProcessingMarshalledObject(e);
        }
    }

    RemoteDataProcessingMarshalledObject getNodesMarshalledObject(final String key) throws PlugInException, IOException {
        try {
            Node[] nodes = getNodes(key);
            if (nodes == null) {
                return null;
            }
            return new RemoteDataProcessingMarshalledObject(nodes);
        } catch (PlugInException e) {
            return new RemoteDataProcessingMarshalledObject(e);
        }
    }

    /**
     * Items come from a property element; getNodeItems and the column-index overload take them
     * from a tree node or a table column instead.
     */
    Item[] getItems(final String key) throws PlugInException, IOException {
        return getPropertyConfigElement(key).getItems();
    }

    Item[] getNodeItems(final String key, final String nodeKey) throws PlugInException, IOException {
        return getTreeConfigElement(key).getItems(nodeKey);
    }
    
    Item[] getItems(final String key, final String constituentKey) throws PlugInException, IOException {
        throw new UnsupportedOperationException("aggregation");
    }
    
    Item[] getItems(final String key, final int columnIndex) throws PlugInException, IOException {
        return getTableConfigElement(key).getItems(columnIndex);
    }

    /**
     * Validation is delegated to the typed element; the key must name a property element, and the
     * tree and table overloads below require a tree or table element.
     */
    void verify(final String key, final String value) throws PlugInException, IOException {
        getPropertyConfigElement(key).verify(value);
    }

    void verifyNodeValue(final String key, final String nodeKey, final String value) throws PlugInException, IOException {
        getTreeConfigElement(key).verify(nodeKey, value);
    }

    void verify(final String key, final String constituentKey, final String value) throws PlugInException, IOException {
        throw new UnsupportedOperationException("aggregation");
    }
    
    void verify(final String key, final int columnIndex, final String value) throws PlugInException, IOException {
        getTableConfigElement(key).verify(columnIndex, value);
    }

    /**
     * Each value getter requires the matching element subtype: property for a single value, table
     * for a row-and-column string array, tree for a NodeValue.
     */
    String getValue(final String key) throws PlugInException, IOException {
        return getPropertyConfigElement(key).getValue();
    }

    String[][] getTableValues(final String key) throws PlugInException, IOException {
        return getTableConfigElement(key).getValues();
    }

    NodeValue getNodeValues(final String key) throws PlugInException, IOException {
        return getTreeConfigElement(key).getValues();
    }

    /**
     * The key must name a resource element; getAvailableResources below uses the same lookup.
     */
    String getReferenceName(final String key) throws PlugInException, IOException {
        return getResourceConfigElement(key).getReferenceName();
    }

    public ResourceIdentifier[] getAvailableResources(final String key) throws PlugInException, IOException {
        return getResourceConfigElement(key).getAvailableResources();
    }

    String getModuleName() {
        return moduleName;
    }

    /**
     * The connection is null only after close, which this guard reports as AlreadyClosedException.
     */
    DataProcessingConnectionImpl getConnectionImpl() {
        if (connection == null) {
            throw new AlreadyClosedException(getClass().getName());
        }
        return connection;
    }

    /**
     * Nearly every public call goes through this guard, so using the provider before init or after
     * close fails here.
     */
    ConfiguratorComponent getConfiguratorComponent() {
        if (configurator == null) {
            throw new AlreadyClosedException(getClass().getName());
        }
        return configurator;
    }

    /**
     * Looks up the observer by the event's key; with none, the change is ignored. The observer
     * returns the keys of other elements whose parameters it changed, and those elements are
     * refreshed. If it throws, any Throwable is sent back to the source element as an error event,
     * the keys stay null and nothing is refreshed.
     */
    public void configElementUpdated(final ConfigEvent evt, final ParameterObject param) {
        ParameterObserver observer = getConfiguratorComponent().getObserver(evt.getKey());
        if (observer == null) {
            return;
        }
        String[] updatedElementKeys = null;
        try {
            updatedElementKeys = observer.valueChanged(param, getConfiguratorComponent().getConfigurator());
        } catch (Throwable t) {
            ConfigElement elem = (ConfigElement)evt.getSource();
            elem.notify(new ConfigEvent(elem, evt.getKey(), t));
        }
        updateElements(updatedElementKeys);
    }

    /**
     * With no handler for the element's key, the result is null. A throwing handler has its
     * Throwable sent to the element as an error event, and null is returned. Otherwise the
     * reported keys are refreshed first, then a non-null action response is both sent to the
     * element and returned: a response with keys {x} and value "ok" refreshes x, notifies the
     * element with "ok" and returns "ok".
     */
    public Object actionPerformed(final Object arg, final ConfigElement elem)
        throws PlugInException, IOException {
        ParameterActionHandler handler = getConfiguratorComponent().getActionHandler(elem.getKey());
        if (handler == null) {
            return null;
        }

        ParameterActionResponse response = null;
        try {
            response
                = handler.actionPerformed(arg, elem.getParameterObject(), getConfiguratorComponent().getConfigurator());
        } catch (Throwable t) {
            elem.notify(new ConfigEvent(elem, elem.getKey(), t));
        }
        if (response == null) {
            return null;
        }

        updateElements(response.getUpdatedParameterKeys());
        Object ret = response.getActionResponse();
        if (ret != null) {
            elem.notify(new ConfigEvent(elem, elem.getKey(), ret));
        }
        return ret;
    }

    /**
     * A null array is a no-op, and keys with no stored element are skipped silently.
     */
    private void updateElements(final String[] updatedElementKeys) {
        if (updatedElementKeys == null) {
            return;
        }
        for (int i = 0; i < updatedElementKeys.length; ++i) {
            ConfigElementImpl elem = (ConfigElementImpl)allElements.get(updatedElementKeys[i]);
            if (elem != null) {
                elem.parameterUpdated();
            }
        }
    }

    /**
     * The first matching instanceof test wins, so a parameter implementing more than one of these
     * interfaces is built as the earliest type in this chain, starting with SimpleParameter. Any
     * other type raises IllegalArgumentException, which stops init.
     */
    private ConfigElementImpl createConfigElement(final ParameterObject param) throws PlugInException, IOException {
        if (param instanceof SimpleParameter) {
            return new PropertyConfigElementImpl((SimpleParameter)param, this);
        } else if (param instanceof ActionParameter) {
            return new ActionConfigElementImpl((ActionParameter)param, this);
        } else if (param instanceof InformationParameter) {
            return new InformationConfigElementImpl((InformationParameter)param, this);
        } else if (param instanceof TableParameter) {
            return new TableConfigElementImpl((TableParameter)param, this);
        } else if (param instanceof TreeParameter) {
            return new TreeConfigElementImpl((TreeParameter)param, this);
        } else if (param instanceof ResourceParameter) {
            return new ResourceConfigElementImpl((ResourceParameter)param, this);
        } else {
            throw new IllegalArgumentException("Unexpected param [" + param.getClass().getName() + "]");
        }
    }

    private ConfigElementImpl getConfigElementImpl(final String key) {
        ConfigElementImpl elem = (ConfigElementImpl)allElements.get(key);
        if (elem == null) {
            throw new IllegalArgumentException("Key[" + key + "] not found.");
        }
        return elem;
    }

    private ActionConfigElementImpl getActionConfigElement(final String key) {
        ConfigElementImpl elem = (ConfigElementImpl)allElements.get(key);
        if (elem == null) {
            throw new IllegalArgumentException("Key[" + key + "] not found.");
        }
        if (!(elem instanceof ActionConfigElementImpl)) {
            throw new IllegalArgumentException("Key[" + key + "] not ActionConfigElement.");
        }
        return (ActionConfigElementImpl)elem;
    }

    /**
     * The typed lookups all follow one pattern: a missing key gives "not found", and an element of
     * another subtype gives a message naming the expected type, both as IllegalArgumentException.
     */
    private PropertyConfigElementImpl getPropertyConfigElement(final String key) {
        ConfigElementImpl elem = (ConfigElementImpl)allElements.get(key);
        if (elem == null) {
            throw new IllegalArgumentException("Key[" + key + "] not found.");
        }
        if (!(elem instanceof PropertyConfigElementImpl)) {
            throw new IllegalArgumentException("Key[" + key + "] not PropertyConfigElement.");
        }
        return (PropertyConfigElementImpl)elem;
    }

    private TableConfigElementImpl getTableConfigElement(final String key) {
        ConfigElementImpl elem = (ConfigElementImpl)allElements.get(key);
        if (elem == null) {
            throw new IllegalArgumentException("Key[" + key + "] not found.");
        }
        if (!(elem instanceof TableConfigElementImpl)) {
            throw new IllegalArgumentException("Key[" + key + "] not TableConfigElement.");
        }
        return (TableConfigElementImpl)elem;
    }

    private TreeConfigElementImpl getTreeConfigElement(final String key) {
        ConfigElementImpl elem = (ConfigElementImpl)allElements.get(key);
        if (elem == null) {
            throw new IllegalArgumentException("Key[" + key + "] not found.");
        }
        if (!(elem instanceof TreeConfigElementImpl)) {
            throw new IllegalArgumentException("Key[" + key + "] not TreeConfigElement.");
        }
        return (TreeConfigElementImpl)elem;
    }

    private ResourceConfigElementImpl getResourceConfigElement(final String key) {
        ConfigElementImpl elem = (ConfigElementImpl)allElements.get(key);
        if (elem == null) {
            throw new IllegalArgumentException("Key[" + key + "] not found.");
        }
        if (!(elem instanceof ResourceConfigElementImpl)) {
            throw new IllegalArgumentException("Key[" + key + "] not ResourceConfigElement.");
        }
        return (ResourceConfigElementImpl)elem;
    }

    /**
     * Passes the constraint to the connection together with this provider's module name.
     */
    public ResourceIdentifier[] findAvailableResources(final ResourceConstraint constraint) throws Exception {
        return connection.findAvailableResources(constraint, getModuleName());
    }

    /**
     * Both accessors read the configurator field directly and return what the
     * ConfiguratorComponent provides.
     */
    public Configuration getConfiguration() {
        return configurator.getConfigurationImpl();
    }

    public Configurator getConfigurator() {
        return configurator.getConfigurator();
    }

}
