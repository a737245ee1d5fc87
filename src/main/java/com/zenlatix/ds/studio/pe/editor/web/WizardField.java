package com.zenlatix.ds.studio.pe.editor.web;

import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * WizardField class. 
 * This class implements the listener for JTextField.
 *
 */
class WizardField extends JTextField implements InfCommandHolder {

    /** InfCommand instance */
    private InfCommand _infCommand;

    /**
     * Constructor of WizardField.
     * @param fr 
     * @param length
     */
    WizardField(ActionListener fr, int length) {
        // length is the column count that sets the preferred width.
        super(length);
        // The listener fires when Enter is pressed in the field.
        addActionListener(fr);
    }


    /**
     * Set InfCommand instance
     * @param comd InfCommand instance
     */     
    public void setCommand(InfCommand comd) {
        // Stored only; the field never runs the command itself, and readers reach it through
        // InfCommandHolder.
        _infCommand = comd;
    }


    /**
     * Get InfCommand instance
     * @return InfCommand instance
     */     
    public InfCommand getCommand() {
        return _infCommand;
    }

}
