/*
 * Wraps a plug-in OperationComponent so it runs inside a connection. Initialization and execute
 * run as the login user through doAsLoginUserForOperation. The wrapper itself is the
 * ConnectionContext the component uses to reach resources, options and attributes. On execute or
 * next it tries to enlist with the connection; while enlisted, close only marks the operation, and
 * the real close waits until the connection calls delisted. Resource names requested through
 * getResource are recorded for the connection, and after the component is closed getOperation
 * throws AlreadyClosedException.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.OperationComponent;
import com.zenlatix.ds.dp.mgr.ResourceComponent;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class DataProcessingOperationImpl implements DataProcessingOperation, ConnectionContext {

    private String namespace;
    private String moduleName;
    private DataProcessingConnectionImpl connection;
    private OperationComponent operation;
    /**
     * Reference names of every resource this operation has fetched; repeated names collapse
     * because it is a set.
     */
    private Set relevantResources = new HashSet();
    /**
     * True from a successful enlistOperation until the connection calls delisted; while set, close
     * defers the real close.
     */
    private boolean enlisted;
    /**
     * Set by close so that delisted knows it must finish the deferred close.
     */
    private boolean operationClosed;

    DataProcessingOperationImpl(String namespace, String moduleName,
        String operationName, final Map operationProperties, DataProcessingConnectionImpl connection)
        throws Exception {

        this.namespace = namespace;
        this.moduleName = moduleName;
        this.connection = connection;

        DataProcessingComponentManager mgr = connection.getDataProcessingComponentManager(moduleName);
        // The component gets this wrapper as its context, so its resource lookups pass through
        // getResource below.
        final OperationComponent initOperation = mgr.createOperationComponent(operationName, this);
        connection.doAsLoginUserForOperation(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                initOperation.init(operationProperties);
                return null;
            }
        });
        // Assigned only after init succeeds; if init throws, the constructor fails and no
        // component is kept.
        operation = initOperation;
    }

    public Map execute(final Map inputData) throws PlugInException,
        IOException {

        try {
            return (Map)connection.doAsLoginUserForOperation(new DataSpiderSessionManager.Action() {
                public Object run() throws Exception {
                    return doExecute(inputData);
                }
            });
        } catch (PlugInException e) {
            throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }
    }

    private Map doExecute(Map inputData) throws Exception {
        // Enlists at most once per enlistment; if enlistOperation returns false, the next call
        // tries again.
        if (!enlisted && connection.enlistOperation(this)) {
            enlisted = true;
        }
        return getOperation().execute(inputData);
    }

    /**
     * Fetches the next results directly, without the login-user wrapper used by execute, after the
     * same enlist attempt as doExecute.
     */
    public Map next() throws PlugInException, IOException {
        try {
            if (!enlisted && connection.enlistOperation(this)) {
                enlisted = true;
            }
            return getOperation().next();
        } catch (PlugInException e) {
            throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }
    }

    /**
     * Example: after execute enlisted this operation, close only sets operationClosed and returns;
     * the component is closed later when delisted runs.
     */
    public void close() throws PlugInException, IOException {
        operationClosed = true;
        if (enlisted) {
            return;
        }
        closeOperation();
    }

    public LoggingContext getLoggingContext() {
        return connection.getLoggingContext();
    }

    public ResourceComponent getResource(String referenceName)
        throws Exception {

        relevantResources.add(referenceName);
        return connection.getResource(namespace, referenceName);
    }

    public String getOption(String key) {
        return connection.getOption(key);
    }

    public Object getAttribute(Object key) {
        return connection.getAttribute(key);
    }

    public Object setAttribute(Object key, Object value) {
        return connection.setAttribute(key, value);
    }

    String getNamespace() {
        return namespace;
    }

    Set getRelevantResources() {
        return relevantResources;
    }

    /**
     * Called by the connection when it releases this operation; if close already ran, the deferred
     * close happens here.
     */
    void delisted() throws PlugInException, IOException {
        enlisted = false;
        if (operationClosed) {
            closeOperation();
        }
    }

    OperationComponent getOperation() {
        if (operation == null) {
            throw new AlreadyClosedException("DataProcessingOperationImpl");
        }
        return operation;
    }

    /**
     * The finally clears operation even when close fails, so the wrapper counts as closed and a
     * second call does nothing.
     */
    private void closeOperation() throws PlugInException, IOException {
        if (operation != null) {
            try {
                operation.close();
            } catch (PlugInException e) {
                throw e;
            } catch (Exception e) {
                throw new PlugInException(e);
            } finally {
                operation = null;
            }
        }
    }
}
