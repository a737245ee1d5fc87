package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;

import javax.swing.JPopupMenu;

/**
 * An editor around a text component whose popup menu and text actions can be given.
 */
public interface TextEditableComponent {

	void setEditorActionProvider(TextComponentActionProvider actionProvider);

	void setEditorPopupMenu(JPopupMenu popup);
}
