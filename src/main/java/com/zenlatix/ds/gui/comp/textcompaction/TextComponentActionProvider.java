package com.zenlatix.ds.gui.comp.textcompaction;

/**
 * Hands a text editor the groups of actions its popup menu offers.
 */
public interface TextComponentActionProvider {

	TextComponentActionGroup[] getActionGroups();
}
