package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.model.field.BooleanField;

import javax.swing.JCheckBox;

/**
 * A check box bound to a {@link BooleanField} in both directions.
 */
public class CheckBoxFieldEditor extends JCheckBox {

	public CheckBoxFieldEditor(final BooleanField field) {
		setSelected(field.getValue());
		addItemListener(e -> field.setValue(isSelected()));
		field.addFieldValueChangeListener(e -> {
			if (isSelected() != field.getValue()) {
				setSelected(field.getValue());
			}
		});
	}
}
