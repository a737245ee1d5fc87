/*
 * A read-only view of the container's ports, its SSL choice, its context name and a store password
 * held as characters.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.Module;

/**
 * Settings of the server's web container.
 */
public interface WebContainer extends Module {

    int getPort();

    int getSSLPort();

    boolean useSSL();

    String getDataspiderContextName();

    char[] getStoreRawPassword();
}
