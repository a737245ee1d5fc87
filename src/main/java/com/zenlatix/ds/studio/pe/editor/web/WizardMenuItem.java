package com.zenlatix.ds.studio.pe.editor.web;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/** 
 * This class implements the command holder interface so that
 * it can appear in a menu and its command can be executed.
 */
@SuppressWarnings("serial")
class WizardMenuItem extends JMenuItem implements InfCommandHolder {

	private InfCommand menuCommand;
	
	/**
	 * The given listener, normally the menu bar, runs the command set through setCommand. Until
	 * that call, getCommand returns null.
	 */
	WizardMenuItem(ActionListener menuBar, String str) {
		super(str);
		
		addActionListener(menuBar);
	}// end of WizardMenuItem()
	
	public void setCommand(InfCommand command) {
		this.menuCommand = command;
	}
	
	public InfCommand getCommand() {
		return this.menuCommand;
	}
	
}// end of class WizardMenuItem
