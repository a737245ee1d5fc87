package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.model.field.ListField;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * One radio button per item of a {@link ListField}; the selected button is the field's selected
 * item. The buttons follow the items the field holds whenever its value changes.
 */
public class RadioButtonFieldEditor extends JPanel {

	private final ListField field;

	private Object[] shownItems;

	public RadioButtonFieldEditor(ListField field) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.field = field;
		rebuild();
		field.addFieldValueChangeListener(e -> rebuild());
	}

	private void rebuild() {
		Object[] items = field.getItems();
		if (shownItems == null || !java.util.Arrays.equals(items, shownItems)) {
			removeAll();
			ButtonGroup group = new ButtonGroup();
			for (final Object item : items) {
				JRadioButton button = new JRadioButton(item.toString());
				button.addActionListener(e -> field.setSelectedItem(item));
				group.add(button);
				add(button);
			}
			shownItems = items;
			revalidate();
		}
		for (int i = 0; i < shownItems.length; i++) {
			((JRadioButton) getComponent(i)).setSelected(shownItems[i].equals(field.getSelectedItem()));
		}
	}
}
