package com.zenlatix.ds.gui.comp.textcompaction;

import javax.swing.Action;

/**
 * A titled group of actions on a text component, shown together in its action menu.
 */
public class TextComponentActionGroup {

	private final String title;

	private final Action[] actions;

	public TextComponentActionGroup(String title, Action[] actions) {
		this.title = title;
		this.actions = actions.clone();
	}

	public String getTitle() {
		return title;
	}

	public Action[] getActions() {
		return actions.clone();
	}
}
