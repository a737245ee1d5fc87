package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.ClientModel;

/**
 * A component of a script in the designer: a box of the script's picture with a name and a label
 * (its kind), linked to the components that run after it. The script's start and end are plain
 * ComponentModels; the script's own components are ProcessComponentModels.
 */
public class ComponentModel extends ClientModel {

	public static final String START = "Start"; //$NON-NLS-1$

	public static final String END = "End"; //$NON-NLS-1$

	private final ScriptModel parentScript;

	private final String kind;

	private boolean visible = true;

	ComponentModel(ScriptModel parentScript, String kind) {
		super(false);
		this.parentScript = parentScript;
		this.kind = kind;
	}

	public ScriptModel getParentScript() {
		return parentScript;
	}

	public ProjectModel getParentProject() {
		return parentScript.getParentProject();
	}

	public String getKind() {
		return kind;
	}

	public String getName() {
		return getLabel();
	}

	/**
	 * The name of the component's kind; the kind itself when it has none.
	 */
	public String getLabel() {
		String label = Messages.getString("ComponentModel." + kind); //$NON-NLS-1$
		return label.startsWith("!") ? kind : label; //$NON-NLS-1$
	}

	/**
	 * The name of the data the component reads, or null.
	 */
	public String getInputFrom() {
		return null;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
