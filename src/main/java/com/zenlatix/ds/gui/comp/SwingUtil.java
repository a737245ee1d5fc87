package com.zenlatix.ds.gui.comp;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

/**
 * Small Swing helpers.
 */
public final class SwingUtil {

	private SwingUtil() {
	}

	/**
	 * Makes the Enter key press the button while it has the focus.
	 */
	public static void addEnterKeyListener(final AbstractButton button) {
		button.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && button.isEnabled()) {
					button.doClick();
				}
			}
		});
	}

	/**
	 * Centres the component over its owner, or over the screen when there is no owner.
	 */
	public static void toCenter(Component owner, Component component) {
		Dimension size = component.getSize();
		Point origin;
		Dimension area;
		if (owner != null && owner.isShowing()) {
			origin = owner.getLocationOnScreen();
			area = owner.getSize();
		} else {
			origin = new Point(0, 0);
			area = Toolkit.getDefaultToolkit().getScreenSize();
		}
		component.setLocation(origin.x + (area.width - size.width) / 2,
				origin.y + (area.height - size.height) / 2);
	}
}
