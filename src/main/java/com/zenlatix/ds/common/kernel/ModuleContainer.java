package com.zenlatix.ds.common.kernel;

/**
 * A module that holds child modules.
 */
public interface ModuleContainer {

    ModuleConfiguration[] getChildConfigurations() throws Exception;

    void addChild(ModuleObject moduleObject) throws Exception;
}
