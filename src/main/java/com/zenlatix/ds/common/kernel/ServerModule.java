package com.zenlatix.ds.common.kernel;

/**
 * Marker of a module interface that only runs on the server node; client nodes may not use it.
 */
public interface ServerModule extends Module {
}
