/*
 * Binds a key to an information constraint; getConstraint narrows the stored constraint back to
 * that type, which the constructor requires.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.InformationConstraint;

/**
 * A read-only message.
 */
public class InformationParameter extends ParameterObject {

	public InformationParameter(String key, InformationConstraint constraint) {
		super(key, constraint);
	}

	public InformationConstraint getConstraint() {
		return (InformationConstraint) super.getConstraint();
	}
}
