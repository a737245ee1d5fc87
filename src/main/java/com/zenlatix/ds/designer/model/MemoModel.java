package com.zenlatix.ds.designer.model;

/**
 * A memo on a script, kept in the script's attributes "memo.N.text" and, when it belongs to a
 * component, "memo.N.component" (the component's ID).
 */
public class MemoModel extends ComponentModel {

	private final String text;

	private final String associatedComponentID;

	MemoModel(ScriptModel parentScript, String text, String associatedComponentID) {
		super(parentScript, "Memo"); //$NON-NLS-1$
		this.text = text;
		this.associatedComponentID = associatedComponentID;
	}

	public String getText() {
		return text;
	}

	public String getAssociatedComponentID() {
		return associatedComponentID;
	}
}
