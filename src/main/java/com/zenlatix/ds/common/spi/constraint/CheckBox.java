package com.zenlatix.ds.common.spi.constraint;

/**
 * A check box; its value is "true" or "false".
 */
public class CheckBox extends FieldConstraint {

	private static final long serialVersionUID = 1L;

	private boolean checked;
	private boolean selective;

	public CheckBox() {
	}

	public CheckBox(boolean checked) {
		setChecked(checked);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Also sets the initial value to "true" or "false".
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		setInitialValue(String.valueOf(checked));
	}

	public boolean isSelective() {
		return selective;
	}

	public void setSelective(boolean selective) {
		this.selective = selective;
	}
}
