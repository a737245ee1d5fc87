/*
 * Two-stage modal error report for a wizard sheet. show() first pops a JOptionPane offering OK and
 * Detail. Only if Detail is chosen does it fill this dialog with the throwable's text and display
 * it; otherwise the dialog is disposed unseen. The message falls back to a resource string when
 * none is given, and the throwable may be null.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

class DefaultErrorDialog extends JDialog {

    private Throwable t;
    /**
     * Passed to the JDialog constructor, so the detail view blocks its owner while open.
     */
    private final static boolean isModal = true;
    private AdpWizardSheetPanel sheet;
    /**
     * Default text; setOptionMessage replaces it only when given a non-null message.
     */
    private String optionMsg = Res.getString(Res.SWING_OPTION_MSG_DEFAULT);
    
    DefaultErrorDialog(AdpWizardSheetPanel sheet, String title) {
        this(sheet, title, null);
    }
    
    DefaultErrorDialog(AdpWizardSheetPanel sheet, String title, String message) {
        this(sheet, title, message, null);
    }
    
    DefaultErrorDialog(AdpWizardSheetPanel sheet, String title, String message, Throwable t) {
        super(sheet, title, isModal);
        this.sheet = sheet;
        setOptionMessage(message);
        setThrowable(t);
    }
    private void setSheetPanel(AdpWizardSheetPanel sheet) {
        this.sheet = sheet;
    }
    
    private void setOptionMessage(String msg) {
        if(msg != null) {
            optionMsg = msg;
        }
    }
    
    private void setThrowable(Throwable t) {
        this.t = t;
    }

    /**
     * Overrides Dialog.show so that callers go through the option pane first; the actual display
     * is the super.show call inside initialize.
     */
    public void show() {        
        initialize();
    }
    
    private void initialize() {
        int ans = popupErrorDialog(sheet);
        
        // showOptionDialog returns the chosen index, 0 for OK and 1 for Detail, and -1
        // (CLOSED_OPTION) when the pane is closed, so closing the pane also takes this branch.
        if(ans != 0) {  // It means that user select "Detail" button.
            // The size must be set before locateAtCenter, because centering reads getSize.
            setSize(400, 350);
            locateAtCenter();
            
            Container ct = getContentPane();
            JTextArea errorArea = new JTextArea();
            if(t != null) {
                errorArea.append(StringUtil.toStringOfThrowable(t));
            } else {
                // With no throwable, the area holds a single space.
                errorArea.setText(" ");
            }
            
            JScrollPane scroll = new JScrollPane(errorArea);
            ct.add(scroll, BorderLayout.CENTER);
            
            JButton endButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
            endButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The OK button in the detail view disposes the dialog.
                    dispose();
                }
            });
            
            JPanel btnPanel = new JPanel();
            btnPanel.add(endButton);
            
            ct.add(btnPanel, BorderLayout.SOUTH);
            
            super.show();
        } else { // "OK" button
            dispose();
        }
    }
    
    private void locateAtCenter() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();

        // Each dimension is clamped to the screen so the offsets never go negative; e.g. a 400x350
        // dialog on a 1280x1024 screen lands at ((1280-400)/2, (1024-350)/2) = (440, 337).
        if(frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        
        if(frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        setLocation((screenSize.width - frameSize.width) /2, (screenSize.height - frameSize.height) /2);
    }
    
    private int popupErrorDialog(AdpWizardSheetPanel awsp) {
        // Index 0 is OK and index 1 is Detail; initialize relies on this order.
        Object[] options = {UIManager.getString("OptionPane.okButtonText"), Res.getString(Res.SWING_DIALOG_DETAIL)};//$NON-NLS-1$
        
        JOptionPane jop = new JOptionPane();
        return jop.showOptionDialog(awsp, 
                optionMsg,
                Res.getString(Res.SWING_DIALOG_ERR),
                JOptionPane.DEFAULT_OPTION, 
                JOptionPane.ERROR_MESSAGE,
                null,
                options, 
                options[0]);
    }
    
    
}
