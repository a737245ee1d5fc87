package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.shell.DataSpiderShell;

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
}
