/*
 * Adapts an in-process ModuleContext to the DataSpiderServerKernelContext interface, so the
 * AbstractDataSpiderShell subclass can reach modules without a remote server. The constructor
 * wraps the given context once in the nested ServerKernelContext, and getServerContext returns
 * that same wrapper on every call. Module lookups and invocations pass straight through to the
 * wrapped context, while the connection methods only keep a local observer list or do nothing.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleInternalException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class ModuleContextDataSpiderShell extends AbstractDataSpiderShell {

    // /////////////////////////////////////////////////////////////
    //
    // public methods
    //
    // /////////////////////////////////////////////////////////////

    public ModuleContextDataSpiderShell(ModuleContext context) {
        // The wrapping happens here, so a null context fails in the nested constructor's assertion
        // before the shell can be used.
        this.context = new ServerKernelContext(context);
    }

    // /////////////////////////////////////////////////////////////
    //
    // implements AbstractDataSpiderShell
    //
    // /////////////////////////////////////////////////////////////

    @Override
    DataSpiderServerKernelContext getServerContext()
            throws RemoteKernelClientException, RemoteKernelInternalException, RemoteException {
        // Returns the wrapper built in the constructor; no connection is opened and none of the
        // declared exceptions are thrown here.
        return context;
    }

    // /////////////////////////////////////////////////////////////
    //
    // private status
    //
    // /////////////////////////////////////////////////////////////

    private final DataSpiderServerKernelContext context;

    // /////////////////////////////////////////////////////////////
    //
    // private class ServerKernelContext
    //
    // /////////////////////////////////////////////////////////////

    private static class ServerKernelContext implements DataSpiderServerKernelContext {

        // /////////////////////////////////////////////////////////////
        //
        // constructor
        //
        // /////////////////////////////////////////////////////////////

        ServerKernelContext(ModuleContext context) {
            // Rejects a null context up front, so the delegating calls below need no null check.
            Assert.notNull(context, "Context");
            this.context = context;
        }

        // ///////////////////////////////////////////////////////////////
        //
        // implements DataSpiderServerKernelContext
        //
        // ///////////////////////////////////////////////////////////////
        @Override
        public void addConnectionObserver(DataSpiderServerConnectionObserver observer) {
            // Observers are only stored, and an observer added twice is stored twice; nothing in
            // this class reads the list or notifies them.
            observers.add(observer);
        }

        @Override
        public boolean removeConnectionObserver(DataSpiderServerConnectionObserver observer) {
            // Removes the first equal entry if there is one; the result is true whether or not the
            // observer was in the list.
            observers.remove(observer);
            return true;
        }

        /**
         * Does nothing and never throws; each module call below goes straight to the wrapped
         * ModuleContext.
         */
        @Override
        public void connect() throws Exception {
        }

        /**
         * Also a no-op, so a ping always succeeds.
         */
        @Override
        public void ping() throws Exception {

        }

        /**
         * The lookup is delegated unchanged, so ModuleNotFoundException comes from the wrapped
         * context.
         */
        public ModuleName getModuleName(Class type)
                throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException {
            return context.getModuleName(type);
        }

        @Override
        public <T> T getModuleProxy(Class<T> moduleInterface)
                throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException {
            return context.getModuleProxy(moduleInterface);
        }

        @Override
        public Object invoke(ModuleName modulename, Parameter parameter)
                throws RemoteKernelClientException, ModuleNotFoundException, NoSuchMethodException, RemoteKernelInternalException, RemoteException {
            try {
                return context.invoke(modulename, parameter);
            } catch (ModuleInternalException e) {
                // The wrapped context can throw ModuleInternalException, which this method does
                // not declare, so it is rethrown wrapped in RemoteKernelInternalException; other
                // exceptions propagate as they are.
                throw new RemoteKernelInternalException(e);
            }
        }

        // ///////////////////////////////////////////////////////////////
        //
        // private status
        //
        // ///////////////////////////////////////////////////////////////
        private final ModuleContext context;
        List<DataSpiderServerConnectionObserver> observers = new ArrayList<DataSpiderServerConnectionObserver>();
    }

}
