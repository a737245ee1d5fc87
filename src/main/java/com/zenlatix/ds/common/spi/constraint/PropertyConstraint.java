package com.zenlatix.ds.common.spi.constraint;

import java.io.Serializable;

/**
 * Describes how one parameter is shown and which values it accepts: the label, description and
 * shortcut of its field, whether a value is required, and its initial value.
 */
public abstract class PropertyConstraint implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String description;
	private String shortcut;
	private String initialValue;
	private boolean required;
	private boolean enabled = true;
	private boolean visible = true;
	private boolean editable = true;
	private boolean verifyTrimmedValue;
	private int indentDepth;
	private int labelPosition;
	private Item[] items = new Item[0];

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isVerifyTrimmedValue() {
		return verifyTrimmedValue;
	}

	public void setVerifyTrimmedValue(boolean verifyTrimmedValue) {
		this.verifyTrimmedValue = verifyTrimmedValue;
	}

	public int getIndentDepth() {
		return indentDepth;
	}

	public void setIndentDepth(int indentDepth) {
		this.indentDepth = indentDepth;
	}

	public int getLabelPosition() {
		return labelPosition;
	}

	public void setLabelPosition(int labelPosition) {
		this.labelPosition = labelPosition;
	}

	public Item[] getItems() {
		return items;
	}

	public void setItems(Item[] items) {
		this.items = items == null ? new Item[0] : items;
	}

	/**
	 * Checks a value against this constraint: a required field refuses a null or empty value
	 * (blank too when trimmed values are verified). Subclasses add their own rules.
	 */
	public void verify(String value) throws Exception {
		if (value != null && verifyTrimmedValue) {
			value = value.trim();
		}
		if (required && (value == null || value.length() == 0)) {
			throw new VerificationException(Messages.getString("PropertyConstraint.required", label));
		}
	}
}
