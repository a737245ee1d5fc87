/*
 * Runs the command of an InfCommandHolder source when a mouse button is pressed on it with a click
 * count of one. Any failure is reported in an error dialog whose parent is the sheet panel taken
 * from the mediator.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

/**
 * WizardListMouseAdpater class. 
 * 
 *
 */
class WizardListMouseAdapter extends MouseAdapter {
    
    private Component comp;

    /** Instance of AdpWizardMediator  */
    private AdpWizardMediator mediator;

    
    /**
     * Constructor of WizardListMouseAdpater class.
     *
     */
    WizardListMouseAdapter(Component comp, AdpWizardMediator mediator) {
        this.comp = comp;
        this.mediator = mediator;
    }


    /**
     * Invoked when a mouse button has been pressed on a component.
     */
    public void mousePressed(MouseEvent evt) {

        // Single click event only.
        if (evt.getClickCount() == 1) {
            Object obj = evt.getSource();    
            // isInstance is false both for null and for sources that are not command holders, so
            // such presses are ignored.
            if (InfCommandHolder.class.isInstance(obj)) {

                // Handle event operation.
                InfCommandHolder holder = (InfCommandHolder) obj;
                try {
                    // The command gets a fresh, empty option map. If no command was set, the
                    // NullPointerException lands in the same catch block.
                    holder.getCommand().execute(new HashMap());
                } catch (Exception e) {
                    AdpWizardSheetPanel sheet = (AdpWizardSheetPanel) mediator.getWizardClass(AdpWizardSheetPanel.class);
                    ErrorDialog errorDialog = new ErrorDialog(
                            sheet, Res.getString(Res.SWING_DIALOG_ERR), 
                            Res.getString(Res.SWING_OPTION_MSG_DEFAULT), e, true);
                    errorDialog.show();
                }
            }
        }
    }

}
