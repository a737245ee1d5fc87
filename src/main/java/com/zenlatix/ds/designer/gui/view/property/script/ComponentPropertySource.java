/*
 * Builds the property table shown for one script component. It holds two basic rows, name and
 * label, then one settings row for each property name of the underlying process component, in the
 * order getPropertyNames returns them. Each row is a ValueProperty holding a fixed value.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of a script component: its name and type, then each setting of the server's
 * component model, in its order.
 */
public class ComponentPropertySource implements PropertySource {

	private final ProcessComponentModel component;

	public ComponentPropertySource(ProcessComponentModel component) {
		this.component = component;
	}

	public void init(Services services) {
	}

	public PropertyTableModel getInformationToBeOutput() {
		String basic = Messages.getString("ComponentPropertySource.Basic"); //$NON-NLS-1$
		String settings = Messages.getString("ComponentPropertySource.Settings"); //$NON-NLS-1$
		List<Property> properties = new ArrayList<Property>();
		properties.add(new ValueProperty(Messages.getString("ComponentPropertySource.Name"), basic, component.getName())); //$NON-NLS-1$
		properties.add(new ValueProperty(Messages.getString("ComponentPropertySource.Type"), basic, component.getLabel())); //$NON-NLS-1$
		// Each key is looked up through getProperty while the table is being built, so each row
		// holds the value the component has at that moment.
		for (String key : component.getProcessComponent().getPropertyNames()) {
			properties.add(new ValueProperty(key, settings, component.getProcessComponent().getProperty(key)));
		}
		return new PropertyTableModel(properties);
	}

	/**
	 * A Property that just stores its value; setValue changes only this row's value, not the
	 * component's.
	 */
	private static class ValueProperty extends Property {

		private Object value;

		ValueProperty(String name, String category, Object value) {
			super(name, category);
			this.value = value;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
	}
}
