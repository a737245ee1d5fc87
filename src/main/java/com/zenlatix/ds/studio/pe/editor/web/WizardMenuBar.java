/*
 * Builds the wizard's menu bar and runs the command attached to whichever of its items fires. Each
 * WizardMenuItem gets this bar as its listener and a command built around the shared mediator.
 * actionPerformed takes that command back from the event source and executes it, showing an error
 * dialog over the sheet panel if the command throws. The bar registers itself with the mediator
 * under its own class, and the File menu starts disabled until showFileMenu(true) is called.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The menu bar of the wizard, holding the File and Display menus.
 */
@SuppressWarnings("serial")
class WizardMenuBar extends JMenuBar implements ActionListener {

	private AdpWizardMediator mediator;
	private JMenu fileMenu;

	WizardMenuBar(AdpWizardMediator mediator) {
		super();

		// Registered first so other wizard parts can fetch this bar through
		// mediator.getWizardClass(WizardMenuBar.class).
		mediator.setWizardClass(WizardMenuBar.class, this);
		this.mediator = mediator;

		add(this.createFileMenu());
		add(this.createDisplayMenu());
		// Must follow createFileMenu, which is what assigns fileMenu; calling it earlier would
		// dereference a null field.
		showFileMenu(false);
	}

    /**
     * Uses the first character of the resource string as the key code, e.g. "F" gives 70; an empty
     * resource string would throw StringIndexOutOfBoundsException.
     */
    private int getNemonicInt(String string) {
        return string.charAt(0);
    }
	/**
	 * This function creates the File Menu in the MenuBar, with the commit
	 * and preview items.
	 */
	private JMenu createFileMenu() {

		fileMenu = new JMenu(Res.getString(Res.SWING_FILE_MENU_NAME));
		fileMenu.setMnemonic(this.getNemonicInt(Res.getString(Res.SWING_FILE_MENU_NAME_NEMONIC)));
		
		WizardMenuItem commitMenuItem = new WizardMenuItem(this,
				Res.getString(Res.SWING_MENU_ITEM_COMMIT));
		commitMenuItem.setMnemonic(this.getNemonicInt(Res.getString(Res.SWING_MENU_ITEM_COMMIT_NEMONIC)));
		commitMenuItem.setCommand(new SaveRuleCommand(mediator));
		fileMenu.add(commitMenuItem);
		
		WizardMenuItem previewMenuItem = new WizardMenuItem(this,
				Res.getString(Res.SWING_MENU_ITEM_PREVIEW));
		previewMenuItem.setMnemonic(this.getNemonicInt(Res.getString(Res.SWING_MENU_ITEM_PREVIEW_NEMONIC)));
		previewMenuItem.setCommand(new PreviewCommand(mediator));
		fileMenu.add(previewMenuItem);

		return fileMenu;
	}

	void showFileMenu(boolean b) {
		fileMenu.setEnabled(b);
	}

	private JMenu createDisplayMenu() {
		JMenu displayMenu = new JMenu(Res.getString(Res.SWING_DISPLAY_MENU_NAME));
		displayMenu.setMnemonic(this.getNemonicInt(Res.getString(Res.SWING_DISPLAY_MENU_NAME_NEMONIC)));

		WizardEncodingMenu encMenu = new WizardEncodingMenu(
				Res.getString(Res.SWING_SELECT_ENCODING), mediator);
		encMenu.setMnemonic(this.getNemonicInt(Res.getString(Res.SWING_SELECT_ENCODING_NEMONIC)));

		WizardColorMenu colorMenu = new WizardColorMenu(
				Res.getString(Res.SWING_SELECT_COLOR), mediator);
		colorMenu.setMnemonic(this.getNemonicInt(Res.getString(Res.SWING_SELECT_COLOR_NEMONIC)));

		WizardMenuItem repaintMenuItem = new WizardMenuItem(this,
				Res.getString(Res.SWING_REPAINT_TREE_MENU_NAME));
		// Unlike the other entries, this item gets no mnemonic.
		repaintMenuItem.setCommand(new RepaintTreeCommand(mediator));

		displayMenu.add(encMenu);
		displayMenu.add(colorMenu);
		displayMenu.add(repaintMenuItem);

		return displayMenu;
	}

	/**
	 * This function will be called when a menu is fired.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object obj = evt.getSource();

		// Events from sources that are not command holders are ignored.
		if (InfCommandHolder.class.isInstance(obj)) {
			InfCommandHolder holder = (InfCommandHolder) obj;

			try {
				// Each run gets a fresh, empty parameter map.
				holder.getCommand().execute(new HashMap<Object, Object>());
			} catch (Exception t) {
				// Any exception from the command is caught here and shown in an error dialog owned
				// by the sheet panel, which is looked up from the mediator.
				AdpWizardSheetPanel sheet = (AdpWizardSheetPanel) mediator
						.getWizardClass(AdpWizardSheetPanel.class);
				ErrorDialog errorDialog = new ErrorDialog(sheet, Res
						.getString(Res.SWING_DIALOG_ERR), Res
						.getString(Res.SWING_OPTION_MSG_DEFAULT), t, true);

				errorDialog.show();
			}

		}// end of if
	}// end of actionPerformed()

}// end of class WizardMenuBar
