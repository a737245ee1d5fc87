package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.ProcessComponent;

/**
 * A component holding flows of its own (branch, loop, group, try/catch, concurrent...). Collapsed,
 * it is drawn as one box; expanded, its flows are drawn below it. The state is kept in the
 * component's attribute "expanded" (expanded when unset).
 */
public class ControlComponentStartModel extends ProcessComponentModel {

	ControlComponentStartModel(ScriptModel parentScript, ProcessComponent component) {
		super(parentScript, component);
	}

	public boolean isExpanded() {
		return getProcessComponent().getAttributes().getBoolean("expanded", true); //$NON-NLS-1$
	}

	public void setExpanded(boolean expanded) {
		getProcessComponent().getAttributes().setBoolean("expanded", expanded); //$NON-NLS-1$
	}
}
