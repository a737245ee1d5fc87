package com.zenlatix.ds.common.script;

/**
 * The execution types a run can carry in its TYPE option, and their display names.
 */
public final class ExecutionTypes {

	public static final String TEST = "test";
	public static final String PRODUCTION = "production";

	private static final String[] TYPES = { TEST, PRODUCTION };

	private ExecutionTypes() {
	}

	public static String toDisplayName(String type) {
		for (String t : TYPES) {
			if (t.equals(type)) {
				return Messages.getString("ExecutionTypes." + t);
			}
		}
		return type;
	}

	/**
	 * Takes a type or its display name; anything else is returned unchanged.
	 */
	public static String toType(String displayNameOrType) {
		for (String t : TYPES) {
			if (t.equals(displayNameOrType) || toDisplayName(t).equals(displayNameOrType)) {
				return t;
			}
		}
		return displayNameOrType;
	}
}
