package com.zenlatix.ds.common.kernel.modules;

import java.net.InetAddress;

/**
 * The node module at the root of a kernel's module tree.
 */
public interface NodeModule {

    /**
     * 1 for the server node, 2 and 3 for nodes that reach a remote server.
     */
    int getNodeType();

    InetAddress getInetAddress();
}
