/*
 * Shows a completion notice for an upload or a download, with a single OK button. The type given
 * at construction picks both the title and the message, and any value other than TYPE_UPLOAD or
 * TYPE_DOWNLOAD makes the constructor throw IllegalArgumentException. The project name is used
 * only in the download message. Pressing OK, pressing Enter through the default button, or closing
 * the frame all simply dispose the frame.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class UploadDownloadCompletedDialog
                      extends StudioInternalFrame {
    /**
     * Accepted values for the type argument.
     */
    public static final int TYPE_UPLOAD = 0;
    public static final int TYPE_DOWNLOAD = 1;
    /**
     * Extra pixels added to the OK button's preferred width.
     */
    private static final int BUFFER_WIDTH = 30;

    private JButton okButton;
    private String projectName;

    /**
     * Creates an instance of UploadDownloadCompletedDialog.
     */
    public UploadDownloadCompletedDialog(int type,
                                         StudioManager studioManager,
                                         DataSpiderInternalFrame owner) {
        // Passes no project name; suited to uploads, whose message does not use one.
        this(type, studioManager, owner, null);
    }

    public UploadDownloadCompletedDialog(int type,
                                         StudioManager studioManager,
                                         DataSpiderInternalFrame owner,
                                         String projectName) {
        // The title starts empty and is set in initGUI once the type has been checked.
        super(studioManager, "", owner, false, true, false, false);
        this.projectName = projectName;

        initGUI(type);
        addListeners();
    }

    /**
     * Closes the dialog.
     */
    private void ok() {
        dispose();
    }

    /**
     * Initializes gui components.
     */
    private void initGUI(int type) {
        setName("UploadDownloadCompletedDialog");
        String title = null;
        switch (type) {
        case TYPE_UPLOAD:
            title = Messages.getString("title.upload.completed");
            break;
        case TYPE_DOWNLOAD:
            title = Messages.getString("title.download.completed");
            break;
        default:
            // Rejecting the type here stops construction before any components are built.
            throw new IllegalArgumentException("Unknown type: " + type);
        }

        setTitle(title);
        setFrameIcon(getStudioResources().getProjectSmallIcon());

      	Container contentPane = getContentPane();
       	contentPane.setLayout(new BorderLayout());
       	contentPane.add(createMessagePanel(type), BorderLayout.CENTER);
       	contentPane.add(createBottomPanel(), BorderLayout.SOUTH);
       	// okButton exists only after createBottomPanel has run, so the default button is set after
       	// the panels are added.
       	getRootPane().setDefaultButton(okButton);
       	pack();
        this.okButton.requestFocus();      
    }

    private JPanel createMessagePanel(int type) {
        String message = null;
        switch (type) {
        case TYPE_UPLOAD:
            message = Messages.getString("message.upload.completed");
            break;
        case TYPE_DOWNLOAD:
            // Only the download message takes the project name as an argument.
            message = Messages.getString("message.download.completed", this.projectName);
            break;
        default:
            throw new IllegalArgumentException("Unknown type: " + type);
        }

        JLabel messageLabel = new JLabel(message);
        messageLabel.setName("UploadDownloadCompletedDialog.JLabel.messageLabel");

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.add(messageLabel);

        return panel;
    }

    private JPanel createBottomPanel() {
        this.okButton = new JButton(new OKAction());
        this.okButton.setPreferredSize(new Dimension(this.okButton.getPreferredSize().width + BUFFER_WIDTH, this.okButton.getPreferredSize().height));
        this.okButton.setName("UploadDownloadCompletedDialog.okButton");

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout());
        panel.add(this.okButton);

        return panel;
    }
    
    private StudioResources getStudioResources() {
        return this.studioManager.getStudioContext().getStudioResources();
    }

    /**
     * Adds listeners that needed for control.
     */
    private void addListeners() {
        addInternalFrameListener(new UploadDownloadCompletedDialogListener());
    }
    
    private class UploadDownloadCompletedDialogListener
                      implements InternalFrameListener {

        /**
         * Closing the frame behaves like OK.
         */
        public void internalFrameClosing(InternalFrameEvent event) {
            ok();
        }

        public void internalFrameActivated(InternalFrameEvent event) {
        }

        public void internalFrameClosed(InternalFrameEvent event) {
        }

        public void internalFrameDeactivated(InternalFrameEvent event) {
        }

        public void internalFrameDeiconified(InternalFrameEvent event) {
        }

        public void internalFrameIconified(InternalFrameEvent event) {
        }

        public void internalFrameOpened(InternalFrameEvent event) {
        }
    }

    private class OKAction
                      extends AbstractAction {

        private OKAction() {
            super(UIManager.getString("OptionPane.okButtonText"));
        }

        public void actionPerformed(ActionEvent event) {
            ok();
        }
    }
}
