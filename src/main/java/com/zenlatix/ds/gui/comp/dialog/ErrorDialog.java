/*
 * Builds an error dialog with a message label, a hidden stack-trace area, and Details and OK
 * buttons. Toggling Details shows or hides the trace and repacks the window; OK disposes it. The
 * dialog is packed and centred during construction, so callers only make it visible.
 */
package com.zenlatix.ds.gui.comp.dialog;

import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Shows an error message; the details button shows the stack trace of the cause.
 */
public class ErrorDialog extends JDialog {

	public ErrorDialog(Component parent, String title, String message, Throwable cause, boolean modal) {
		// The owner is the parent when it is a window, otherwise its window ancestor; the modal
		// flag picks application-wide modality or none.
		super(parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent), title,
				modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		// The trace text is built now even while hidden; a null cause gives an empty 12 by 60
		// area.
		final JScrollPane details = new JScrollPane(new JTextArea(stackTrace(cause), 12, 60));
		details.setVisible(false);
		panel.add(details, BorderLayout.CENTER);
		final JToggleButton detailButton = new JToggleButton(Messages.getString("ErrorDialog.Details")); //$NON-NLS-1$
		// Without a cause there is no trace, so Details stays disabled.
		detailButton.setEnabled(cause != null);
		detailButton.addActionListener(e -> {
			details.setVisible(detailButton.isSelected());
			// Repacking resizes the dialog to fit the trace as it appears or disappears.
			pack();
		});
		JButton okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
		okButton.addActionListener(e -> dispose());
		SwingUtil.addEnterKeyListener(okButton);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(detailButton);
		buttons.add(okButton);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);
		// Enter presses OK wherever the focus is in the dialog.
		getRootPane().setDefaultButton(okButton);
		pack();
		// Centring comes after pack so the final size is used.
		SwingUtil.toCenter(getOwner(), this);
	}

	private static String stackTrace(Throwable cause) {
		if (cause == null) {
			return ""; //$NON-NLS-1$
		}
		StringWriter out = new StringWriter();
		cause.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
