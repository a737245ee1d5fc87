/*
 * Holds the kernel's two loggers, boot and kernel, each created once from the resource manager
 * when the class loads and shared by every caller.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of the kernel.
 */
final class Res {

    private static final LogAPI BOOT = ResourceManager.getInstance().createLogAPI("dataspider.boot");

    private static final LogAPI KERNEL = ResourceManager.getInstance().createLogAPI("dataspider.kernel");

    private Res() {
    }

    static LogAPI boot() {
        return BOOT;
    }

    static LogAPI kernel() {
        return KERNEL;
    }
}
