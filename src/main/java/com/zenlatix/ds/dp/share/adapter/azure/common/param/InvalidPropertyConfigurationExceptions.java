package com.zenlatix.ds.dp.share.adapter.azure.common.param;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;

/**
 * Static factories that build exceptions whose messages come from Messages, using the property
 * name as the argument.
 */
public class InvalidPropertyConfigurationExceptions {

	/**
	 * Only static methods, so no instances.
	 */
	private InvalidPropertyConfigurationExceptions() {

	}

	public static InvalidPropertyConfigurationException newNoRequiredPropertyException(String name) {
		return new InvalidPropertyConfigurationException(
				Messages.getString("InvalidPropertyConfigurationException.NoRequiredProperty.Message", name));
	}

	public static InvalidPropertyConfigurationException newInvalidNumberFormatPropertyException(String name,
			NumberFormatException cause) {
		// Keeps the parse failure as the cause.
		return new InvalidPropertyConfigurationException(Messages.getString(
				"InvalidPropertyConfigurationException.InvalidNumberFormatProperty.Message", name), cause);
	}

	public static InvalidPropertyConfigurationException newOutOfRangeNumberPropertyException(String name) {
		return new InvalidPropertyConfigurationException(
				Messages.getString("InvalidPropertyConfigurationException.OutOfRangeNumberProperty.Message", name));
	}

}
