package com.zenlatix.ds.gui.comp.hyperlink;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button drawn as a link: underlined blue text with a hand cursor and no border.
 */
public class HyperLinkButton extends JButton {

	public HyperLinkButton(Action action) {
		super(action);
		setText("<html><u>" + getText() + "</u></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		setForeground(Color.BLUE);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
