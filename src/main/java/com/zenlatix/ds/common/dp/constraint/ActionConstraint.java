package com.zenlatix.ds.common.dp.constraint;

/**
 * A button; pressing it calls the configurator's action handler of the same key: the
 * old-generation name, and the base of {@link com.zenlatix.ds.common.spi.constraint.ActionConstraint}.
 */
public class ActionConstraint extends com.zenlatix.ds.common.spi.constraint.FieldConstraint {

	private static final long serialVersionUID = 1L;

	private int buttonType;

	public int getButtonType() {
		return buttonType;
	}

	public void setButtonType(int buttonType) {
		this.buttonType = buttonType;
	}
}
