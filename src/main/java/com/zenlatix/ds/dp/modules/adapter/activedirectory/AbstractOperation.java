/*
 * Each method here always throws an InvalidPropertyConfigurationException and never returns
 * normally. Its message is the text under a fixed key, with the item name as the first placeholder
 * argument and, for the length and set-value errors, a second argument. A caller still needs its
 * own return or throw after the call, since the compiler treats these as ordinary void methods.
 */
package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.spi.Operation;

/**
 * Base of the Active Directory operations: the errors raised for values the directory would refuse,
 * each naming the item (its display name).
 */
public abstract class AbstractOperation implements Operation {

	protected void throwInvalidEssentialValueException(String name) throws InvalidPropertyConfigurationException {
		throw new InvalidPropertyConfigurationException(Messages.getString("AbstractOperation.InvalidEssentialValue", name));
	}

	protected void throwInvalidMaxLengthException(String name) throws InvalidPropertyConfigurationException {
		throw new InvalidPropertyConfigurationException(Messages.getString("AbstractOperation.InvalidMaxLength", name));
	}

	/**
	 * The message gets the name then the length, the reverse of this method's parameter order, so
	 * placeholder 0 is the name and placeholder 1 the length.
	 */
	protected void throwInvalidLengthException(int length, String name) throws InvalidPropertyConfigurationException {
		throw new InvalidPropertyConfigurationException(Messages.getString("AbstractOperation.InvalidLength", name, length));
	}

	protected void throwInvalidSetValueException(String name, String value) throws InvalidPropertyConfigurationException {
		throw new InvalidPropertyConfigurationException(Messages.getString("AbstractOperation.InvalidSetValue", name, value));
	}

	protected void throwInvalidSingleByteCharAlphaException(String name) throws InvalidPropertyConfigurationException {
		throw new InvalidPropertyConfigurationException(Messages.getString("AbstractOperation.InvalidSingleByteCharAlpha", name));
	}

	protected void throwInvalidUpdateItemException(String name) throws InvalidPropertyConfigurationException {
		throw new InvalidPropertyConfigurationException(Messages.getString("AbstractOperation.InvalidUpdateItem", name));
	}
}
