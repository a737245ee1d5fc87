/*
 * Reports whether the migration kit is installed, reading the "migration.activated" system
 * property once when the class loads; the lifecycle methods only store the module context.
 */
package com.zenlatix.ds.kernel.modules.mgr.migration;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;

public class MigrationManagerImpl implements MigrationManager {

	private ModuleContext	context	= null;

	/**
	 * Boolean.valueOf yields true only for "true" in any letter case, so a missing property or any
	 * other text gives false.
	 */
	private static final boolean	MIGRATION_KIT_INSTALLED;

	static {
		boolean activated = false;
		try {
			// If getProperty throws, the false default above stays in effect.
			activated = Boolean.valueOf(System.getProperty("migration.activated"));
		} catch (Exception ex) {
			// property not readable: treat the migration kit as not installed
		}

		MIGRATION_KIT_INSTALLED = activated;
	}

	/**
	 * Instantiates a new migration manager impl.
	 */
	public MigrationManagerImpl() {
	}

	/*
	 * ====================================================================
	 * Module lifecycle
	 * ====================================================================
	 */

	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	public void init() throws Exception {
	}

	public void destroy() throws Exception {
	}

	/*
	 * ==================================================
	 * Implementation of (com.zenlatix.ds.common.kernel.modules.) MigrationManager
	 * ==================================================
	 */

	public boolean isMigrationKitInstalled() {
		// Changing the property after the class has loaded has no effect here.
		return MIGRATION_KIT_INSTALLED;
	}

}
