package com.zenlatix.ds.studio.pe.editor.web;

import java.awt.event.MouseListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * WizardList class. 
 * This class implements the listener for JList.
 *
 */
class WizardList extends JList implements InfCommandHolder {

    /** InfCommand instance */
    private InfCommand _infCommand = null;


    /**
     * Constructor of WizardList. 
     * @param listener
     */
    WizardList(MouseListener listener, ListModel model) {
        // The list shows the given model. The listener receives the mouse events that run the held
        // command.
        super(model);
        addMouseListener(listener);
        // A plain text renderer, with no icons.
        setCellRenderer(new DefaultListCellRenderer());
    }


    /**
     * Set InfCommand instance
     * @param comd InfCommand instance
     */     
    public void setCommand(InfCommand comd) {
        // Stored only; a mouse listener such as WizardListMouseAdapter reads it back through
        // InfCommandHolder.
        this._infCommand = comd;
    }


    /**
     * Get InfCommand instance
     * @return InfCommand instance
     */     
    public InfCommand getCommand() {
        return this._infCommand;
    }
    
}
