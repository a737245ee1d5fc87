package com.zenlatix.ds.script.testingfw;

import java.util.Map;

/**
 * Input parameters of script test operations, found by key or by type.
 */
public final class OperationParameterUtil {

	private OperationParameterUtil() {
	}

	/**
	 * The first input value of the type, or null.
	 */
	public static <T> T getParameter(Map input, Class<T> type) {
		for (Object value : input.values()) {
			if (type.isInstance(value)) {
				return type.cast(value);
			}
		}
		return null;
	}

	/**
	 * Refuses an input without a value of the type under the key.
	 */
	public static void validateParameter(Map input, Class<?> type, String key) {
		if (input == null || !type.isInstance(input.get(key))) {
			throw new ScriptTestErrorException(Messages.getString("OperationParameterUtil.invalidParameter", key, type.getSimpleName()));
		}
	}
}
