/*
 * Settings window for an FTP server. It copies the current values from an FtpManager fetched from
 * the shell into its own fields, and the two tab panels, which get this object as their
 * controller, change those fields through the setters. Nothing reaches the FtpManager until Apply
 * or OK calls applyChanges, which sends all nine values at once. Start, stop and isStopped go
 * straight to the same cached FtpManager. Server state listeners are kept in an EventListenerList
 * and called by the three fire methods.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

public class DSFtpServerManager extends StudioInternalFrame implements DSFtpServerManagerController {

    /**
     * Fixed preferred width given to OK, Cancel and Apply in createButtonPanel; the height still
     * comes from the look and feel, so the three buttons line up at 100 pixels wide.
     */
    static final int BUTTON_WIDTH_SMALL = 100;
    static final int BUTTON_WIDTH_LARGE = 175;

    /**
     * Key that joins the F1 entry in the input map to HelpAction in the action map; both maps must
     * use this same string.
     */
    private static final String HELP_ACTION = "help";

    //-------------------------------------------------------------------------
    //                              Fields
    //-------------------------------------------------------------------------

    //
    // Modules
    //
    private FtpManager ftpManager;

    /**
     * Used here only to open the license dialog when starting the server throws LicenseException.
     */
    private final LaunchManager launchManager;

    //
    // Buttons
    //
    private JButton applyButton;

    //
    // Option
    private boolean startOptionEnabled;
    /**
     * Working copies of the server settings. The setters only change these fields, so Cancel
     * simply drops any edits by closing the frame without calling applyChanges.
     */
    private int port;
    private int idleTimeout;
    private int maxLogins;
    private int activeLocalPort;
    private int passivePortOption;
    private String passivePorts;
    private boolean anonymousLoginEnabled;
    private int maxAnonymousLogins;

    //
    // Event
    //
    private EventListenerList eventListenerList = new EventListenerList();

    //
    // State
    private boolean canApplyChanges = true;

    //-------------------------------------------------------------------------
    //                              Constructor
    //-------------------------------------------------------------------------
    public DSFtpServerManager(StudioManager studioManager, LaunchManager launchManager) {
        super(studioManager,
            Messages.getString("DSFtpServerManager.title.ftpServerSettings"),
            true,
            true,
            false,
            true);
        this.launchManager = launchManager;

        // If the proxy can't be fetched, getFtpManager has already shown an error dialog and these
        // fields keep their Java defaults (false, 0 and null). applyChanges also checks for null,
        // so those defaults are never sent.
        FtpManager ftpManager = getFtpManager();
        if (ftpManager != null) {
            this.startOptionEnabled = ftpManager.isStartOptionEnabled();
            this.port = ftpManager.getPort();
            this.idleTimeout = ftpManager.getIdleTimeout();
            this.activeLocalPort = ftpManager.getActiveLocalPort();
            this.maxLogins = ftpManager.getMaxLogins();
            this.passivePortOption = ftpManager.getPassivePortOption();
            this.passivePorts = ftpManager.getPassivePorts();
            this.anonymousLoginEnabled = ftpManager.isAnonymousLoginEnabled();
            this.maxAnonymousLogins = ftpManager.getMaxAnonymousLogins();
        }

        initGUI(studioManager);
    }

    //-------------------------------------------------------------------------
    //                              Controller
    //-------------------------------------------------------------------------

    @Override
    public void setStartOptionEnabled(boolean startOptionEnabled) {
        // Each setter below only stores the value; the server is untouched until applyChanges
        // runs.
        this.startOptionEnabled = startOptionEnabled;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public void setIdleTimeout(int seconds) {
        this.idleTimeout = seconds;
    }

    @Override
    public void setMaxLogins(int max) {
        this.maxLogins = max;
    }

    @Override
    public void setActiveLocalPort(int activePort) {
        this.activeLocalPort = activePort;
    }

    @Override
    public void setPassivePortOption(int option) {
        this.passivePortOption = option;
    }

    @Override
    public void setPassivePorts(String passivePorts) {
        this.passivePorts = passivePorts;
    }

    @Override
    public void setAnonymousLoginEnabled(boolean enabled) {
        this.anonymousLoginEnabled = enabled;
    }

    @Override
    public void setMaxAnonymousLogins(int max) {
        this.maxAnonymousLogins = max;
    }

    @Override
    public void start() throws ModuleNotFoundException {
        try {
            // A LicenseException is turned into the license dialog and the method returns
            // normally, so a caller can't tell from the return alone that the start failed.
            // ModuleNotFoundException is still passed up.
            getFtpManager().start();
        } catch (LicenseException e) {
            new LicenseNotAvailableDialog(studioManager, launchManager).showDialog();
        }
    }

    @Override
    public void stop() {
        getFtpManager().stop();
    }

    @Override
    public boolean isStopped() {
        return getFtpManager().isStopped();
    }

    @Override
    public void addDSFtpServerStateListener(DSFtpServerStateListener listener) {
        // Listeners are stored under the DSFtpServerStateListener class key; the fire methods and
        // CancelAction read them back with the same key.
        eventListenerList.add(DSFtpServerStateListener.class, listener);
    }

    @Override
    public void removeDSFtpServerStateListener(DSFtpServerStateListener listener) {
        eventListenerList.remove(DSFtpServerStateListener.class, listener);
    }

    @Override
    public void fireDSFtpServerRestarted() {
        // getListeners returns a new array, so a listener that removes itself inside stateChanged
        // does not disturb this loop. A separate event object is built for each listener.
        EventListener[] listeners = eventListenerList.getListeners(DSFtpServerStateListener.class);
        for (EventListener l : listeners) {
            DSFtpServerStateListener listener = (DSFtpServerStateListener) l;
            listener.stateChanged(new DSFtpServerStateEvent(this, DSFtpServerStateEvent.Type.RESTART));
        }
    }

    @Override
    public void fireDSFtpServerStarted() {
        EventListener[] listeners = eventListenerList.getListeners(DSFtpServerStateListener.class);
        for (EventListener l : listeners) {
            DSFtpServerStateListener listener = (DSFtpServerStateListener) l;
            listener.stateChanged(new DSFtpServerStateEvent(this, DSFtpServerStateEvent.Type.START));
        }
    }

    @Override
    public void fireDSFtpServerStopped() {
        EventListener[] listeners = eventListenerList.getListeners(DSFtpServerStateListener.class);
        for (EventListener l : listeners) {
            DSFtpServerStateListener listener = (DSFtpServerStateListener) l;
            listener.stateChanged(new DSFtpServerStateEvent(this, DSFtpServerStateEvent.Type.STOP));
        }
    }

    @Override
    public void setCanApplyChanges(boolean enabled) {
        // Changes the button and the flag together. The flag alone decides whether OK applies.
        // applyChanges later turns the button off but leaves the flag as it is.
        applyButton.setEnabled(enabled);
        this.canApplyChanges = enabled;
    }

    //-------------------------------------------------------------------------
    //                              Private
    //-------------------------------------------------------------------------
    private void initGUI(StudioManager studioManager) {
        // Together with the next line, F1 pressed while any component inside this frame has focus
        // runs HelpAction.
        getActionMap().put(HELP_ACTION, new HelpAction());
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
            put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION);

        // The same shell is passed to both tab panels.
        DataSpiderShell shell = studioManager.getStudioContext().getShell();

        //
        // Tab
        //
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(
            Messages.getString("DSFtpServerManager.label.tab.basic"),
            new GeneralConfigurationPanel(this, shell));
        tabbedPane.addTab(
            Messages.getString("DSFtpServerManager.label.tab.other"),
            new OtherPanel(this, shell));

        //
        // Content
        //
        JPanel panel = new JPanel(new BorderLayout());
        // Gives a 5-pixel margin on every side between the frame edge and the tabs and buttons.
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.add(tabbedPane, BorderLayout.CENTER);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);

        getContentPane().add(panel);

        // Sizes the frame to the preferred sizes of its contents, including the fixed button
        // widths.
        pack();
    }

    private FtpManager getFtpManager() {
        // The proxy is fetched once and cached. If the lookup throws, an error dialog is shown and
        // null is returned; the field stays null, so the next call tries again and can show the
        // dialog again.
        if (ftpManager == null) {
            DataSpiderShell shell = studioManager.getStudioContext().getShell();
            try {
                ftpManager = shell.getProxy(FtpManager.class);
            } catch (Exception e) {
                new ErrorDialog(this, Messages.getString("DSFtpServerManager.title.error"),
                    Messages.getString("DSFtpServerManager.error.message.ftpManager"), e, true)
                    .setVisible(true);
            }
        }
        return ftpManager;
    }

    private JPanel createButtonPanel() {
        // Each anonymous subclass overrides only the preferred width and keeps the height from the
        // superclass.
        JButton okButton = new JButton(new OKAction()) {
            @Override
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
            }
        };
        JButton cancelButton = new JButton(new CancelAction()) {
            @Override
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
            }
        };
        this.applyButton = new JButton(new ApplyAction()) {
            @Override
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
            }
        };
        // Apply starts disabled and is only turned on by a call to setCanApplyChanges(true).
        applyButton.setEnabled(false);
        SwingUtil.addEnterKeyListener(okButton);
        SwingUtil.addEnterKeyListener(cancelButton);
        SwingUtil.addEnterKeyListener(applyButton);

        // The zero horizontal gap leaves the spacing to the 5-pixel struts between the buttons.
        // The 5-pixel vertical gap pads the row above and below.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        panel.add(okButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(cancelButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(this.applyButton);

        return panel;
    }

    private void applyChanges() {
        // When no manager is available, nothing is sent and the Apply button keeps its current
        // state.
        FtpManager ftpManager = getFtpManager();
        if (ftpManager != null) {

            // The nine values are pushed one setter at a time in a fixed order. A failure in the
            // middle would leave the earlier settings already changed.
            ftpManager.setStartOptionEnabled(startOptionEnabled);
            ftpManager.setPort(port);
            ftpManager.setIdleTimeout(idleTimeout);
            ftpManager.setMaxLogins(maxLogins);
            ftpManager.setActiveLocalPort(activeLocalPort);
            ftpManager.setPassivePortOption(passivePortOption);
            ftpManager.setPassivePorts(passivePorts);
            ftpManager.setAnonymousLoginEnabled(anonymousLoginEnabled);
            ftpManager.setMaxAnonymousLogins(maxAnonymousLogins);

            // After a push, Apply stays off until the next setCanApplyChanges(true), so a second
            // click can't resend the same values.
            applyButton.setEnabled(false);
        }
    }

    //-------------------------------------------------------------------------
    //                              Actions
    //-------------------------------------------------------------------------
    private class OKAction extends AbstractAction {
        private OKAction() {
            super(SwingResources.OK_BUTTON_TEXT);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // canApplyChanges starts true, so OK sends the loaded values back even if no edit was
            // reported. The frame closes either way.
            if (canApplyChanges)
                applyChanges();
            dispose();
        }
    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            super(SwingResources.CANCEL_BUTTON_TEXT);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            try {
                // Every state listener is detached before the frame closes. The finally block
                // makes sure dispose still runs if a removal throws.
                EventListener[] listeners = eventListenerList.getListeners(DSFtpServerStateListener.class);
                for (EventListener l : listeners)
                    removeDSFtpServerStateListener((DSFtpServerStateListener) l);
            } finally {
                dispose();
            }
        }
    }

    private class ApplyAction extends AbstractAction {
        private ApplyAction() {
            super(Messages.getString("DSFtpServerManager.label.apply"));
            // Lets Alt+A trigger Apply from the keyboard.
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            applyChanges();
        }
    }

    private class HelpAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            // Opens the help entry for this control panel through the studio's launcher.
            studioManager.launch("Help", new HelpCommand("studio.control_panel.ftp", false));
        }
    }
}
