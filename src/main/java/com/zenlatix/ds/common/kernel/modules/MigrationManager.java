package com.zenlatix.ds.common.kernel.modules;

/**
 * Tells whether the migration kit is installed.
 */
public interface MigrationManager {

	boolean isMigrationKitInstalled();
}
