/*
 * Lays out a modal input dialog: a centre panel that subclasses fill, above right-aligned OK and
 * Cancel buttons. OK submits through handleUserInput; Cancel closes with no input.
 */
package com.zenlatix.ds.gui.comp.dialog;

import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * An input dialog with OK and Cancel buttons under a centre panel that subclasses fill.
 */
public abstract class XSimpleInputDialog extends XInputDialog {

	/**
	 * Starts empty with its default layout; subclasses add their fields through getCenterPanel.
	 */
	private final JPanel centerPanel = new JPanel();

	protected XSimpleInputDialog(Component owner, String title) {
		super(owner, title);
		JButton ok = new JButton(SwingResources.OK_BUTTON_TEXT);
		ok.addActionListener(new OKListener(this));
		JButton cancel = new JButton(SwingResources.CANCEL_BUTTON_TEXT);
		cancel.addActionListener(new CancelListener(this));
		SwingUtil.addEnterKeyListener(ok);
		// Enter on a focused button clicks that button, so Enter on Cancel cancels instead of
		// submitting.
		SwingUtil.addEnterKeyListener(cancel);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Elsewhere in the dialog, Enter triggers OK.
		getRootPane().setDefaultButton(ok);
	}

	protected JPanel getCenterPanel() {
		return centerPanel;
	}
}
