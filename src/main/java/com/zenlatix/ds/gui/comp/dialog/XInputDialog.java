package com.zenlatix.ds.gui.comp.dialog;

import com.zenlatix.ds.gui.comp.SwingUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A modal dialog that collects one input. {@link #showDialog()} returns what
 * {@link #handleUserInput()} made of it when the user confirmed, or null when the dialog was
 * cancelled or closed.
 */
public abstract class XInputDialog extends XDialog {

	private Object input;

	protected XInputDialog(Component parent, String title) {
		super(parent, title);
	}

	protected abstract Object handleUserInput();

	public Object showDialog() {
		input = null;
		SwingUtil.toCenter(getOwner(), this);
		setVisible(true);
		return input;
	}

	/** Takes the input and closes the dialog, as OK does, then runs {@link #postSubmit()}. */
	public void submit() {
		input = handleUserInput();
		dispose();
		postSubmit();
	}

	/** Runs after the input has been taken and the dialog closed; does nothing here. */
	protected void postSubmit() {
	}

	/** Takes the input and closes the dialog. */
	public static class OKListener implements ActionListener {

		private final XInputDialog dialog;

		public OKListener(XInputDialog dialog) {
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			dialog.submit();
		}
	}

	/** Closes the dialog without input. */
	public static class CancelListener implements ActionListener {

		private final XInputDialog dialog;

		public CancelListener(XInputDialog dialog) {
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			dialog.input = null;
			dialog.dispose();
		}
	}
}
