package com.zenlatix.ds.common.kernel;

/**
 * A module whose service its parent container starts and stops.
 */
public interface ModuleService extends ModuleComponent {

    void startService() throws Exception;

    void stopService() throws Exception;
}
