package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * A parameter of one string value.
 */
public class SimpleParameter<C extends FieldConstraint> extends ParameterObject {

	private Verifier verifier;

	public SimpleParameter(String key, PropertyConstraint constraint) {
		super(key, constraint);
	}

	/**
	 * Every constraint but the bare PropertyConstraint is a FieldConstraint.
	 */
	@SuppressWarnings("unchecked")
	public C getConstraint() {
		return (C) super.getConstraint();
	}

	public Verifier getVerifier() {
		return verifier;
	}

	public void setVerifier(Verifier verifier) {
		this.verifier = verifier;
	}

	/**
	 * The value held by the configuration, or the constraint's initial value while none is set.
	 */
	public String getCurrentValue() {
		Configuration conf = getConfiguration();
		String value = conf == null ? null : conf.getRawString(getKey());
		if (value == null && getConstraint() != null) {
			value = getConstraint().getInitialValue();
		}
		return value;
	}

	public String getNewValue() {
		return getCurrentValue();
	}

	public void setNewValue(String value) {
		getConfiguration().setValue(getKey(), value);
	}
}
