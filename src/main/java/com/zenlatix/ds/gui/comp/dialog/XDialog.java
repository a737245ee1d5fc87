package com.zenlatix.ds.gui.comp.dialog;

import com.zenlatix.ds.gui.comp.SwingUtil;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A modal dialog owned by the window that holds the given component.
 */
public class XDialog extends JDialog {

	private boolean autoCentering;

	public XDialog(Component parent, String title) {
		super(parent instanceof Window ? (Window) parent
				: parent == null ? null : SwingUtilities.getWindowAncestor(parent), title, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** With true the dialog is centred on its owner each time it is shown. */
	public void setAutoCentering(boolean autoCentering) {
		this.autoCentering = autoCentering;
	}

	public void setVisible(boolean visible) {
		if (visible && autoCentering) {
			SwingUtil.toCenter(getOwner(), this);
		}
		super.setVisible(visible);
	}
}
