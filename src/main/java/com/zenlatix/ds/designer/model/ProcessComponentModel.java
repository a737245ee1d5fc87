package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.ProcessComponent;

/**
 * A component of the server's script model in the designer. Its input is the data named by the
 * property "input" (adapter operations) or "data" (converters).
 */
public class ProcessComponentModel extends ComponentModel implements ComponentWithServerModel {

	private final ProcessComponent component;

	ProcessComponentModel(ScriptModel parentScript, ProcessComponent component) {
		super(parentScript, component.getKind());
		this.component = component;
	}

	public ProcessComponent getProcessComponent() {
		return component;
	}

	@Override
	public String getName() {
		return component.getName();
	}

	@Override
	public String getInputFrom() {
		String input = component.getProperty("input"); //$NON-NLS-1$
		return input != null ? input : component.getProperty("data"); //$NON-NLS-1$
	}

	public String getServerModelID() {
		return component.getID();
	}

	public String getOriginalServerModelID() {
		return component.getAttributes().getString("originalId"); //$NON-NLS-1$
	}

	public void resetOriginalServerModelID() {
		component.getAttributes().setString("originalId", null); //$NON-NLS-1$
	}
}
