package com.zenlatix.ds.common.spi.constraint;

/**
 * A button; pressing it calls the configurator's action handler of the same key.
 */
public class ActionConstraint extends FieldConstraint {

	private static final long serialVersionUID = 1L;

	private int buttonType;

	public int getButtonType() {
		return buttonType;
	}

	public void setButtonType(int buttonType) {
		this.buttonType = buttonType;
	}
}
