package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * A node that works against a remote server through a shell; Bootstrap runs it once the kernel has
 * started.
 */
public abstract class DataSpiderClientNode extends DataSpiderNode implements Runnable {

    private DataSpiderShell shell;

    @Override
    public int getNodeType() {
        return 2;
    }

    protected synchronized DataSpiderShell getShell() {
        if (shell == null) {
            shell = DataSpiderShellFactory.createDefaultDataSpiderShell(this);
        }
        return shell;
    }

    @Override
    protected Session getSession() {
        return null;
    }

    @Override
    public String getSessionID() {
        return shell == null ? null : shell.getSessionID();
    }

    @Override
    public void run() {
    }

    /** Ends the client: the kernel shuts down, then the process exits. */
    public void shutdown() throws GeneralSecurityException, IOException {
        shutdownKernel(0, false);
    }
}
