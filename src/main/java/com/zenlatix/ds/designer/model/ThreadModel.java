/*
 * Designer-side model that wraps a script's ConcurrentFlow relation, reporting that flow's ID and
 * its "originalId" attribute as the server model identifiers. On disposal it removes the relation
 * from the owning script unless the project is closing. It accepts input and output flows from any
 * component, cannot catch, and needs no name.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.ConcurrentFlow;

import javax.swing.Icon;

public class ThreadModel extends ControlLogicModel implements ComponentWithServerModel {
	public static final String LABEL = Messages.getString("ThreadModel.Label"); //$NON-NLS-1$
	public static final Icon ICON = ResourceManager.getImageIcon(ThreadModel.class);
	
	private final ConcurrentFlow concurrentFlow;
	
	ThreadModel(ScriptModel parentScript, ThreadStartModel threadStart, ConcurrentFlow concurrentFlow) {
		this.concurrentFlow = concurrentFlow;
	}

	@Override
	public boolean canCatch() {
		return false;
	}

	@Override
	protected void disposeContent() throws Exception {
		super.disposeContent();
		// Parent cleanup runs first; the script relation is removed only while the project stays
		// open, so closing leaves the script unchanged.
		if (this.getParentProject() != null && !this.getParentProject().isClosing())
			this.getParentScript().getScript().removeRelation(this.concurrentFlow);
	}

	@Override
	public void resetOriginalServerModelID() {
		// Stores null under "originalId", which getOriginalServerModelID then reads back.
		this.concurrentFlow.getAttributes().setString("originalId", null); //$NON-NLS-1$
	}

	@Override
	public String getServerModelID() {
		return this.concurrentFlow.getID();
	}

	@Override
	public String getOriginalServerModelID() {
		return this.concurrentFlow.getAttributes().getString("originalId"); //$NON-NLS-1$
	}

	@Override
	public boolean canCreateInputFlow(ComponentModel source) {
		return true;
	}

	@Override
	public boolean canCreateOutputFlow(ComponentModel target) {
		return true;
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	@Override
	public String getLabel() {
		return LABEL;
	}

	@Override
	public boolean isNameRequired() {
		return false;
	}
}
