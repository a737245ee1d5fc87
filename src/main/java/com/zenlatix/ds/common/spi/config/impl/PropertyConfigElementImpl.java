/*
 * Edits a SimpleParameter: setValue stores the new value and then runs the provider's observers,
 * and verify checks a candidate value without storing it.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.io.IOException;

/**
 * A simple parameter: its value, its items and its checks.
 */
public class PropertyConfigElementImpl extends ConfigElementImpl implements PropertyConfigElement {

	/**
	 * Typed reference that gives access to the SimpleParameter methods without a cast.
	 */
	private final SimpleParameter param;

	public PropertyConfigElementImpl(SimpleParameter param, ConfigElementProvider provider) {
		super(param, provider);
		this.param = param;
	}

	public String getValue() {
		return param.getCurrentValue();
	}

	public void setValue(String value) {
		// The new value is set on the parameter before the provider hears of the change.
		param.setNewValue(value);
		valueChanged(value);
	}

	public Item[] getItems() {
		return param.getConstraint().getItems();
	}

	/**
	 * The constraint's check, then the parameter's verifier; a failure is a PlugInException.
	 */
	public void verify(String value) throws PlugInException, IOException {
		try {
			param.getConstraint().verify(value);
			if (param.getVerifier() != null) {
				param.getVerifier().verify(value, getProvider().getConfigurator());
			}
		} catch (IOException e) {
			// IOException passes through unchanged; every other exception from either check,
			// runtime ones included, is wrapped in a PlugInException.
			throw e;
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}
}
