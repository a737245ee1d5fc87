/*
 * Holds a tree parameter; getConstraint narrows the constraint to FieldConstraint, so a constraint
 * of another type makes it throw ClassCastException.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * A tree of values.
 */
public class TreeParameter extends ParameterObject {

	public TreeParameter(String key, PropertyConstraint constraint) {
		super(key, constraint);
	}

	public FieldConstraint getConstraint() {
		return (FieldConstraint) super.getConstraint();
	}
}
