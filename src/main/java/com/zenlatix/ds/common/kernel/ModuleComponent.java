package com.zenlatix.ds.common.kernel;

/**
 * Lifecycle of a kernel module bean: the kernel sets the context, then calls init, and destroy at
 * shutdown.
 */
public interface ModuleComponent {

    void setModuleContext(ModuleContext context) throws Exception;

    void init() throws Exception;

    void destroy() throws Exception;
}
