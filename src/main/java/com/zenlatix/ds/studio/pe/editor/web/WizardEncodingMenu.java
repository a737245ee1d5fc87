/*
 * Builds a menu of input encodings. When one is chosen, it stores that encoding in the shared web
 * context and reloads the document. The constructor fills the menu once from the configured
 * encoding keys. Each item carries its key as action command, and its listener turns that key back
 * into the encoding name before pressing the viewer panel's load button.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.Encoding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * WizardEncodingMenu class. 
 *
 */
class WizardEncodingMenu extends JMenu {

    private AdpWizardMediator mediator;
    /**
     * This is an instance field, so it is set after super(menu) returns but before initialize()
     * runs in the constructor body.
     */
    private final String[] ENCODING_KEYS = Encoding.getEncodingKeys("input.encoding"); 


    /**
     * Constructor of WizardEncodingMenu.
     */
    WizardEncodingMenu(String menu, AdpWizardMediator mediator) {
        super(menu);
        this.mediator = mediator;
        initialize();
    }


    /**
     * Initialize encoding menu items
     */
    private void initialize() {
        JMenuItem[] items = createEncodingMenuItems();
        for (int i=0; i<items.length; i++) {
            this.add(items[i]);
        }
    }


    /**
     * Create Encoding Menu Items
     */
    private JMenuItem[] createEncodingMenuItems() {
        ArrayList list = new ArrayList(20);
        for (int i=0; i<ENCODING_KEYS.length; i++) {
            String encoding = Res.getString(ENCODING_KEYS[i]);
            // Keys whose resource text is null or empty get no menu item, so the menu can hold
            // fewer items than there are keys.
            if (encoding != null && !encoding.equals("")) { 
                JMenuItem item = new JMenuItem(Res.getString(ENCODING_KEYS[i]));
                item.addActionListener(new EncodingMenuListener());
                // The key, not the shown text, is the command, and the listener resolves it
                // through Res again.
                item.setActionCommand(ENCODING_KEYS[i]);
                list.add(item);
            }
        }
        return (JMenuItem[]) list.toArray(new JMenuItem[0]);
    }


    /**
     * ActionListener for Encoding Menu
     */
    private class EncodingMenuListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            String key = evt.getActionCommand();
            if (key != null) {
                CompatWebContext ctx = (CompatWebContext) mediator.getWizardClass(CompatWebContext.class);
                ctx.setInputHtmlEncoding(Res.getString(key));
                // Reload the document
                AdpWizardViewerPanel viewer = (AdpWizardViewerPanel) mediator.getWizardClass(AdpWizardViewerPanel.class);
                // doClick fires the load button's own listeners, so the reload follows the same
                // path as a user click and reads the encoding just set.
                viewer.getLoadButton().doClick();
            }
        }

    }

}
