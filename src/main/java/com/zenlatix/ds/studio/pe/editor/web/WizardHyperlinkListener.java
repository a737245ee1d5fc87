package com.zenlatix.ds.studio.pe.editor.web;

import java.util.HashMap;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * WizardHyperlinkListener class. Runs the command of the event source.
 *
 */
class WizardHyperlinkListener implements HyperlinkListener {

    /**
     * Receiver for hyperlink events.
     *
     * @param e the hyperlink event 
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // The source must be an InfCommandHolder; any other source fails with ClassCastException
        // before the try.
        InfCommandHolder obj = (InfCommandHolder) e.getSource();
        try {
            // Runs with an empty option map. Failures, including a holder with no command, are
            // only printed.
            obj.getCommand().execute(new HashMap());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
