/*
 * Exposes a boolean constant icon's "value" field as one property in a property grid. Its editors
 * are combo boxes offering true and false, preselected from the icon's current value. The inline
 * editor writes the chosen item back through setValue and fires a "value" property change.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.mapper.model.BooleanConstantIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public final class BooleanConstantIconPropertySource extends LogicIconPropertySource {
	public BooleanConstantIconPropertySource(LogicIcon model) {
		super(model);
	}

	protected Property[] getProperties() {
		// The cast assumes the model given to the constructor is a BooleanConstantIcon; any other
		// LogicIcon throws ClassCastException here.
		BooleanConstantIcon logic = (BooleanConstantIcon) getModel();
		List properties = new ArrayList();
		properties.add(new BooleanConstantProperty(logic));
		// The field backing the property is also passed to addMonitorField.
		addMonitorField(getModel().getField("value"));
		return (Property[]) properties.toArray(new Property[0]);
	}

	private class BooleanConstantProperty extends MapperFieldProperty {
		private final BooleanConstantIcon logic;

		public BooleanConstantProperty(BooleanConstantIcon logic) {
			super(LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED, Messages
					.getString("BooleanConstantIconPropertySource.Constant.Name"),
					Messages.getString("BooleanConstantIconPropertySource.Constant.Description"), logic.getField("value"));

			this.logic = logic;
			setMnemonic(Messages.getString("BooleanConstantIconPropertySource.Constant.Mnemonic"));
		}

		JComponent getEditor() {
			JComboBox comboboxEditor = createComboboxEditor();
			comboboxEditor.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					// The old value is read before setValue so the event carries both the previous
					// and the newly chosen item.
					Object oldValue = getValue();
					Object newValue = e.getItem();
					setValue(newValue);
					firePropertyChange("value", oldValue, newValue);
				}

			});
			return comboboxEditor;
		}

		public TableCellRenderer getTableCellRenderer() {
			return new DefaultTableCellRenderer();
		}

		public CellEditor getCellEditor() {

			// Unlike getEditor, this combo box gets no item listener, so choosing here fires no
			// "value" change event.
			return new GenericCellEditor(createComboboxEditor());
		}

		private JComboBox createComboboxEditor() {
			// True is listed before false; setSelectedItem then picks whichever item equals the
			// icon's current value.
			JComboBox comboboxEditor = new JComboBox(new Object[] { Boolean.valueOf(true), Boolean.valueOf(false) });
			comboboxEditor.setName("BooleanConstantIconPropertySource.comboboxEditor");
			comboboxEditor.setSelectedItem(logic.getValue());
			return comboboxEditor;
		}

	}

}
