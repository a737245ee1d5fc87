package com.zenlatix.ds.gui.comp.dialog;

import java.awt.Component;

/**
 * Shows a modal error dialog and waits until it is closed.
 */
public final class ErrorDialogUtil {

	private ErrorDialogUtil() {
	}

	public static void showDialog(Component parent, String title, String message, Throwable cause) {
		new ErrorDialog(parent, title, message, cause, true).setVisible(true);
	}
}
