package com.zenlatix.ds.common.migration;

/**
 * Names shared by the settings that only the migration kit shows.
 */
public final class MigrationUtil {

	/** Label of the settings group of the compatibility options. */
	public static final String TAB_NAME_COMPATTIBILITY = "Compatibility"; //$NON-NLS-1$

	private MigrationUtil() {
	}

	/** Name of the script variable a migrated script reads its standard input from. */
	public static String getStandardInputVariableName() {
		return "standardInput"; //$NON-NLS-1$
	}

	/** Name of the script variable a migrated script writes its standard output to. */
	public static String getStandardOutputVariableName() {
		return "standardOutput"; //$NON-NLS-1$
	}
}
