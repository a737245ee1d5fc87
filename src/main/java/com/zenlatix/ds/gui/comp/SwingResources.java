package com.zenlatix.ds.gui.comp;

/**
 * Common button texts.
 */
public interface SwingResources {

	String OK_BUTTON_TEXT = Messages.getString("SwingResources.OK"); //$NON-NLS-1$

	String CANCEL_BUTTON_TEXT = Messages.getString("SwingResources.Cancel"); //$NON-NLS-1$
}
