package com.zenlatix.ds.common.kernel;

/**
 * Marker of a module interface that clients reach through the kernel.
 */
public interface Module {
}
