/*
 * Lets remote clients run an operation: execute and next forward to the wrapped
 * DataProcessingOperation after checking that it is still open. An instance registers in a static
 * ObjectReference when built. close closes the operation, clears its fields, deregisters and
 * unexports the wrapper, and afterwards execute and next throw AlreadyClosedException.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingOperationStub;
import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.KeyObject;
import com.zenlatix.ds.common.fw.util.ObjectReference;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

class RemoteDataProcessingOperationImpl extends
        RemoteDataProcessingOperationStub {

    private static ObjectReference<RemoteDataProcessingOperationImpl> ref = new ObjectReference();

    private DataProcessingOperation operation;

    private DataProcessingConnectionImpl con;

    private KeyObject key;

    RemoteDataProcessingOperationImpl(final DataProcessingOperation operation,
            final DataProcessingConnectionImpl con) throws RemoteException {

        Assert.notNull(operation, "DataProcessingOperation");
        Assert.notNull(con, "DataProcessingConnectionImpl");
        this.operation = operation;
        this.con = con;
        this.key = ref.add(this);
    }

    public Map execute(final Map inputData) 
            throws PlugInException, IOException {

        // The input and output maps pass through unchanged, and next below is forwarded the same
        // way.
        return getOperation().execute(inputData);
    }
    
    public Map next() throws PlugInException, IOException {
        return getOperation().next();
    }    
    
    public void close() throws PlugInException, IOException {
        // A null operation means close already ran, so extra calls return quietly.
        if (operation == null)
            return;
        try {
            operation.close();
        } finally {
            // In finally, so the wrapper is always cleared, deregistered and unexported, even if
            // operation.close throws.
            operation = null;
            con = null;
            ref.remove(key);
            unexportObject(this, false);
        }
    }

    private DataProcessingConnectionImpl getConnection() {
        if (con == null)
            throw new AlreadyClosedException("RemoteDataProcessingOperationImpl");
        return con;
    }

    private DataProcessingOperation getOperation() {
        if (operation == null)
            throw new AlreadyClosedException("RemoteDataProcessingOperationImpl");
        return operation;
    }

}
