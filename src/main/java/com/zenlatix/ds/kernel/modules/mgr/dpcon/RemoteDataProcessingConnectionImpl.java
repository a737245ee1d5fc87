/*
 * Exposes a server-side DataProcessingConnectionImpl to remote clients by checking that the
 * connection is still open and forwarding each call to it, some through doAsLoginUser so the work
 * runs as the login user. Factory methods wrap the local metadata, configurators and operations
 * they get back in new remote wrappers that share the same local connection. Each instance
 * registers itself in a static ObjectReference when built. On close it closes the connection,
 * drops its reference, deregisters and unexports itself, and every later call then fails with
 * AlreadyClosedException.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingConnectionStub;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingOperation;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingOperationConfigurator;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingResourceConfigurator;
import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.KeyObject;
import com.zenlatix.ds.common.fw.util.ObjectReference;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

import javax.transaction.xa.Xid;

class RemoteDataProcessingConnectionImpl extends RemoteDataProcessingConnectionStub {

    /**
     * Shared by every instance of this class. add returns the KeyObject kept in key, which close
     * passes back to remove exactly this instance's entry.
     */
    private static ObjectReference<RemoteDataProcessingConnectionImpl> ref = new ObjectReference();

    /**
     * Set to null by close, and getConnection treats null as the closed state, so this field is
     * the only open/closed flag the wrapper has.
     */
    private DataProcessingConnectionImpl con;

    private KeyObject key;

    RemoteDataProcessingConnectionImpl(final DataProcessingConnectionImpl con)
            throws RemoteException {
        // A null connection is rejected before registration, so a registered instance always
        // starts with a non-null con.
        Assert.notNull(con, "Connection");
        this.con = con;
        this.key = ref.add(this);
    }

    public String[] getModuleNames() throws PlugInException,IOException  {
        return getConnection().getModuleNames();
    }

    /**
     * The client's environment is the connection's option map: getEnv reads it through getOption
     * and setEnv passes the client's map to setOption.
     */
    public Map getEnv() {
        return getConnection().getOption();
    }

    public void setEnv(final Map map) {
        getConnection().setOption(map);
    }

    public RemoteDataProcessingModuleMetaData createMetaData(final String moduleName)
            throws PlugInException,IOException  {
        final DataProcessingConnectionImpl con = getConnection();
        // The metadata lookup runs inside doAsLoginUser, whose Object result is cast back to
        // DataProcessingModuleMetaData.
        DataProcessingModuleMetaData meta = (DataProcessingModuleMetaData) con.doAsLoginUser(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                return con.getMetaData(moduleName);
            }
        });
        
        // The wrapper receives the local connection rather than this remote object, so it can run
        // its own info lookups through doAsLoginUser and keeps that reference independently of
        // this wrapper's close.
        return new RemoteDataProcessingModuleMetaDataImpl(meta, con);
    }

    public RemoteDataProcessingResourceConfigurator createResourceConfigurator(
            final String moduleName, final String resourceName)
            throws PlugInException, IOException {
        final DataProcessingConnectionImpl con = getConnection();
        // This overload calls the connection directly, while the overload taking
        // resourceProperties runs the same creation inside doAsLoginUser.
        DataProcessingResourceConfigElementProvider resource = con
                .createResourceConfigurator(moduleName, resourceName);
        return new RemoteDataProcessingResourceConfiguratorImpl(resource, con);
    }

    public RemoteDataProcessingResourceConfigurator createResourceConfigurator(
            final String moduleName, final String resourceName, final Map resourceProperties)
            throws PlugInException, IOException {
        final DataProcessingConnectionImpl con = getConnection();
        DataProcessingResourceConfigElementProvider resource = (DataProcessingResourceConfigElementProvider) con
                .doAsLoginUser(new DataSpiderSessionManager.Action() {
                    public Object run() throws Exception {
                        return con.createResourceConfigurator(moduleName,
                                resourceName, resourceProperties);
                    }
                });
        return new RemoteDataProcessingResourceConfiguratorImpl(resource, con);
    }

    public RemoteDataProcessingOperationConfigurator createOperationConfigurator(
            final String moduleName, final String operationName)
            throws PlugInException, IOException  {

        // Passes null operation properties to the three-argument overload, so both entry points
        // share its doAsLoginUser call and wrapping.
        return this.createOperationConfigurator(moduleName, operationName, null);
    }
    
    public RemoteDataProcessingOperationConfigurator createOperationConfigurator(
            final String moduleName, final String operationName, final Map operationProperties)
            throws PlugInException, IOException  {

        final DataProcessingConnectionImpl con = getConnection();
        
        DataProcessingOperationConfigElementContainer operation = 
            (DataProcessingOperationConfigElementContainer) con.doAsLoginUser(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                return con.createOperationConfigurator(moduleName, operationName, operationProperties);
            }
        });
        
        return new RemoteDataProcessingOperationConfiguratorImpl(operation, con);
    }

    public boolean isResourceInitialized(final String referenceNamespace, final String referenceName)
            throws PlugInException, IOException  {

        return getConnection().isResourceInitialized(referenceNamespace, referenceName);
    }

    public void initResource(final String referenceNamespace, final String referenceName, final String moduleName, final String resourceName, Map resourceProperties)
            throws PlugInException, IOException  {

        getConnection().initResource(referenceNamespace, referenceName, moduleName, resourceName, resourceProperties);
    }

    public void initResource(final String referenceNamespace, final String referenceName, final String poolName)
            throws PlugInException, IOException  {

        getConnection().initResource(referenceNamespace, referenceName, poolName);
    }

    public boolean closeResource(final String referenceName) {
        // Passes a null namespace to the two-argument overload.
        return this.closeResource(null, referenceName);
    }
    
    public boolean closeResource(final String referenceNamespace, final String referenceName) {
 
        return getConnection().closeResource(referenceNamespace, referenceName);
    }

    public RemoteDataProcessingOperation createOperation(final String referenceNamespace, final String moduleName, final String operationName,
            Map operationProperties)
            throws PlugInException, IOException  {

        final DataProcessingConnectionImpl con = getConnection();
        // Created directly on the connection rather than through doAsLoginUser, then wrapped so
        // the client can execute it remotely.
        DataProcessingOperation operation = con.createOperation(referenceNamespace, moduleName, operationName, operationProperties);
        return new RemoteDataProcessingOperationImpl(operation, con);
    }

    /**
     * Transaction calls are forwarded unchanged to the one wrapped connection, so begin, commit
     * and rollback must all be made on the same remote wrapper.
     */
    public void beginTransaction() throws PlugInException, IOException  {
        getConnection().beginTransaction();
    }

    public Xid beginXATransaction() throws PlugInException, IOException  {
        return getConnection().beginXATransaction();
    }

    public boolean commit() throws PlugInException, IOException  {

        return getConnection().commit();
    }

    public boolean rollback() throws PlugInException, IOException  {

        return getConnection().rollback();
    }

    public void close() throws PlugInException,IOException  {
        // A second close finds con already null and returns without error, so close may be called
        // more than once.
        if(con ==null) return;
        try{
            con.close();
        }finally{
            con=null;
            ref.remove(key);
            // The false argument means the unexport is not forced, and its result is not checked.
            unexportObject(this, false);
        }
    }

    /**
     * Every public method except close reaches the connection through here, so after close each of
     * them throws AlreadyClosedException naming this class instead of dereferencing null.
     */
    private DataProcessingConnectionImpl getConnection(){
        if(con==null) throw new AlreadyClosedException("RemoteDataProcessingConnectionImpl");
        return con;
    }
    
}
