/*
 * Exposes a module's metadata to remote callers by forwarding each query to a wrapped
 * DataProcessingModuleMetaData. Resource and operation detail lookups run through the connection's
 * doAsLoginUser, while the name and module-info queries go straight to the wrapped object. Each
 * instance registers itself in a shared static ObjectReference when built and leaves it in close,
 * which also closes the wrapped metadata, drops the connection and unexports the object; after
 * that the guarded accessors throw AlreadyClosedException.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingModuleMetaDataStub;
import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.KeyObject;
import com.zenlatix.ds.common.fw.util.ObjectReference;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.rmi.RemoteException;

class RemoteDataProcessingModuleMetaDataImpl extends
        RemoteDataProcessingModuleMetaDataStub {

    /**
     * Shared by all instances; each live wrapper stays registered under the key returned by add
     * until close removes it.
     */
    private static ObjectReference<RemoteDataProcessingModuleMetaDataImpl> ref = new ObjectReference();

    /**
     * Non-null until close; a null value is what marks this wrapper as closed for both close and
     * getMetaData.
     */
    private DataProcessingModuleMetaData meta;
    
    private DataProcessingConnectionImpl con;
    
    private KeyObject key;

    /**
     * Creates a remote wrapper for the given module metadata.
     * 
     * @param meta
     *            the wrapped module metadata
     * @param con
     *            the connection used to run calls as the login user
     * @throws RemoteException
     */
    RemoteDataProcessingModuleMetaDataImpl(final DataProcessingModuleMetaData meta,
            final DataProcessingConnectionImpl con) throws RemoteException {
        Assert.notNull(meta, "DataProcessingModuleMetaData");
        Assert.notNull(con, "DataProcessingConnectionImpl");
        this.meta = meta;
        this.con = con;
        // The key returned by the shared registry is kept so close can remove exactly this entry.
        this.key = ref.add(this);
    }

    public String getModuleName() throws PlugInException, IOException {
        return getMetaData().getModuleName();
    }
    
    public DataProcessingModuleInfo getModuleInfo() throws PlugInException, IOException {
        return getMetaData().getModuleInfo();
    }
    
    public String[] getResourceNames() throws PlugInException, IOException {
        return getMetaData().getResourceNames();
    }
    
    /**
     * The lookup runs as the login user; the closed check happens through getConnection and again
     * inside the action through getMetaData.
     */
    public ResourceInfo getResourceInfo(final String resourceName) throws PlugInException, IOException {
        return (ResourceInfo)getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                return getMetaData().getResourceInfo(resourceName);
            }
        });
    }
    
    public String[] getOperationNames() throws PlugInException, IOException {
        return getMetaData().getOperationNames();
    }

    public OperationInfo getOperationInfo(final String operationName) throws PlugInException, IOException {
        return (OperationInfo)getConnection().doAsLoginUser(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                return getMetaData().getOperationInfo(operationName);
            }
        });
    }
    
    public void close() throws PlugInException,IOException  {
        // A second close, or one after a close that threw, returns here without touching the
        // registry or unexporting again.
        if(meta ==null) return;
        try{
        	meta.close();
        }finally{
            meta=null;
            con=null;
            ref.remove(key);
            unexportObject(this, false);
        }
    }

    /**
     * Checks con rather than meta; close clears both together, so either check detects a closed
     * wrapper.
     */
    private DataProcessingConnectionImpl getConnection(){
        if(con==null) throw new AlreadyClosedException("RemoteDataProcessingModuleMetaDataImpl");
        return con;
    }


    private DataProcessingModuleMetaData getMetaData(){
        if(meta==null) throw new AlreadyClosedException("RemoteDataProcessingModuleMetaDataImpl");
        return meta;
    }

}
