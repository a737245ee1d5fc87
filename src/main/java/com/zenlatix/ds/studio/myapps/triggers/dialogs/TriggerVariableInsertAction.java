package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Inserts a trigger variable reference, such as ${trigger.fileName}, at the caret of the text
 * component that has the focus, in place of any selected text.
 */
public class TriggerVariableInsertAction extends TextAction {

	private final String variableName;

	public TriggerVariableInsertAction(String label, String variableName) {
		super(label);
		this.variableName = variableName;
	}

	public String getVariableName() {
		return variableName;
	}

	public void actionPerformed(ActionEvent e) {
		JTextComponent target = getTextComponent(e);
		if (target != null && target.isEditable()) {
			target.replaceSelection("${" + variableName + "}"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
