/*
 * Builds a panel with an option-pane icon on the left, a bold title on top and a wrapped read-only
 * message in the middle.
 */
package com.zenlatix.ds.gui.comp;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * A read-only message with a bold title and the icon of its type: 0 information, 1 error,
 * 2 warning.
 */
public class MessagePane extends JPanel {

	private static final String[] ICONS = {"OptionPane.informationIcon", "OptionPane.errorIcon", //$NON-NLS-1$ //$NON-NLS-2$
			"OptionPane.warningIcon"}; //$NON-NLS-1$

	public MessagePane(int type, String title, String message) {
		super(new BorderLayout(8, 4));
		setBorder(new EmptyBorder(5, 5, 5, 5));
		// A type outside 0 to 2 falls back to the information icon, e.g. type 5 uses index 0.
		add(new JLabel(UIManager.getIcon(ICONS[type >= 0 && type < ICONS.length ? type : 0])), BorderLayout.WEST);
		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(java.awt.Font.BOLD));
		add(titleLabel, BorderLayout.NORTH);
		JTextArea text = new JTextArea(message);
		text.setEditable(false);
		// Lines break at word boundaries, so long messages fit the panel's width.
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		// Not opaque, so the panel's background shows through the text area.
		text.setOpaque(false);
		add(text, BorderLayout.CENTER);
	}
}
