package com.zenlatix.ds.gui.comp.dialog;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A modal dialog owned by the window that holds the given component.
 */
public class XDialog extends JDialog {

	public XDialog(Component parent, String title) {
		super(parent instanceof Window ? (Window) parent
				: parent == null ? null : SwingUtilities.getWindowAncestor(parent), title, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
