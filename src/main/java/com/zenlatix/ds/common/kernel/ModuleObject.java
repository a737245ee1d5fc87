package com.zenlatix.ds.common.kernel;

/**
 * A loaded module as its parent container sees it.
 */
public interface ModuleObject {

    Object getObject();

    ModuleConfiguration getConf();

    boolean isService();
}
