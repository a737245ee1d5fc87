package com.zenlatix.ds.common.kernel;

/**
 * Paths of the kernel's servlets on the server's web container.
 */
public final class WebNames {

    public static final String REMOTE_KERNEL_PATH = "/dataspider/naming/RemoteKernel";

    private WebNames() {
    }
}
