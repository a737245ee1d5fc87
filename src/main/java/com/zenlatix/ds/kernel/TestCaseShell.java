/*
 * Client shell for tests that connects to a server like a normal client and logs in with a user
 * and password through the inherited shell logic. It first defaults the dataspider.home system
 * property, then configures and connects a DataSpiderServerKernelContextImpl, which
 * getServerContext returns to AbstractDataSpiderShell. Class loaders are resolved as in
 * SessionIdShell: kernel modules come from ModuleLoader, and container modules get fresh loaders
 * under the home directory.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * for test
 */
class TestCaseShell extends AbstractDataSpiderShell implements OutboundSessionManager, ClassLoaderManager {

    // ///////////////////////////////////////////////////////////////
    //
    // package-local methods
    //
    // ///////////////////////////////////////////////////////////////

    TestCaseShell(String serverHost, int serverPort, boolean ssl, int connectionTimeoutMs, int readTimeoutMs) throws Exception {

        String dataSpiderHome = System.getProperty("dataspider.home");
        // Both a missing property and an empty string count as unset.
        if (null == dataSpiderHome || 0 == dataSpiderHome.length()) {

            // default dataspider.home to the local "client" directory when it is not set
            System.setProperty("dataspider.home", new File("client").getAbsolutePath());
        }

        // The property is set before the context is created, and the change applies to the whole
        // process, not just this shell.
        context = new DataSpiderServerKernelContextImpl(this, this);

        context.setServerHost(serverHost);
        context.setServerPort(serverPort);
        context.setRemoteKernelPath("/" + LocalSystem.getProductionContext() + "/naming/RemoteKernel");
        context.setSSLEnabled(ssl);
        context.setConnectionTimeout(connectionTimeoutMs);
        context.setReadTimeout(readTimeoutMs);

        // A failed connection aborts construction.
        context.connect();
    }

    void login(String user, char[] passwd) throws Exception {
        // The description is fixed to "TestCaseShell"; the three-argument login is not defined in
        // this class.
        login(user, passwd, "TestCaseShell");
    }

    // /////////////////////////////////////////////////////////////
    //
    // implements AbstractDataSpiderShell
    //
    // /////////////////////////////////////////////////////////////

    @Override
    DataSpiderServerKernelContext getServerContext() throws RemoteKernelClientException, RemoteKernelInternalException, RemoteException {
        return context;
    }

    // ///////////////////////////////////////////////////////////////
    //
    // implements ClassLoaderManager
    //
    // ///////////////////////////////////////////////////////////////

    /**
     * Returns a class loader for the module; modules without a container use the kernel module loader.
     */
    @Override
    public ClassLoader getClassLoaderFor(ModuleName name) throws IOException {
        ClassLoader entry = null;

        String container = name.getContainer();
        // A null container selects the kernel module loader; otherwise new loaders are built over
        // <home>/<container> and its modules/<type> directory on every call.
        if (container == null) {
            entry = ModuleLoader.getInstance().getModuleClassLoader(name);
        } else {
            File containerDir = new File(LocalSystem.getDataSpiderHomeDir(), container);
            ClassLoader sharedClassLoader = new SharedClassLoader(containerDir);
            entry = new ModuleClassLoader(new File(containerDir, "modules/" + name.getType()), sharedClassLoader);
        }
        return entry;
    }

    // /////////////////////////////////////////////////////////////
    //
    // private status
    //
    // /////////////////////////////////////////////////////////////

    private final DataSpiderServerKernelContextImpl context;
}
