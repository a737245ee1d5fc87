/*
 * Builds the FTP server control panel: a status row followed by start, restart and stop sections,
 * each with a description and a button. A button's action fetches the FTP manager proxy from the
 * shell, runs the matching start or stop calls, shows a completion dialog and then fires the
 * matching event on the controller. The panel is itself registered as a listener on that
 * controller, so each fired event comes back through stateChanged, which flips the three buttons
 * and refreshes the status text. Every lookup of the FTP or user manager goes through the shell
 * again, and a failed lookup shows an error dialog and yields null, which callers treat as "do
 * nothing" or "stopped".
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.studio.cp.ftp.DSFtpServerStateEvent.Type;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.Transient;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * FTPサーバー制御パネル.
 */
class OtherPanel extends JPanel implements DSFtpServerStateListener {

    /**
     * Status texts for the two server states; createStatusLabel picks the stop text when the
     * server is stopped or its manager cannot be obtained, and the start text otherwise.
     */
    private static final String DISPLAY_LABEL_START =
        Messages.getString("OtherPanel.displayName.start"); //$NON-NLS-1$

    private static final String DISPLAY_LABEL_STOP =
        Messages.getString("OtherPanel.displayName.stop"); //$NON-NLS-1$

    /**
     * Border titles of the three titled sections that initGUI stacks under the status row.
     */
    private static final String TITLE_START =
        Messages.getString("OtherPanel.title.ftpServerStart"); //$NON-NLS-1$

    private static final String TITLE_RESTART =
        Messages.getString("OtherPanel.title.ftpServerRestart"); //$NON-NLS-1$

    private static final String TITLE_SHUTDOWN =
        Messages.getString("OtherPanel.title.ftpServerStop"); //$NON-NLS-1$

    /**
     * Supplies the FtpManager and UserManager proxies; no proxy is cached, so each action, status
     * refresh and enablement check asks the shell again.
     */
    private final DataSpiderShell shell;

    /**
     * Used in both directions: the action methods fire state events on it after success, and this
     * panel receives those events through stateChanged.
     */
    private final DSFtpServerManagerController controller;

    /**
     * Created by the create*ButtonPanel methods during initGUI and later switched on or off
     * directly by stateChanged.
     */
    private JButton startButton;

    private JButton restartButton;

    private JButton stopButton;

    private StatusPanel statusPanel;

    OtherPanel(DSFtpServerManagerController controller, DataSpiderShell shell) {
        Assert.notNull(controller, "DSFtpServerManagerController"); //$NON-NLS-1$
        Assert.notNull(shell, "DataSpiderShell"); //$NON-NLS-1$

        // shell must be assigned before initGUI, because constructing StatusPanel already calls
        // getFtpManager through it to choose the first status text.
        this.controller = controller;
        this.shell = shell;

        initGUI();

        // Registered only after initGUI, so the buttons and statusPanel that stateChanged touches
        // already exist when an event arrives.
        controller.addDSFtpServerStateListener(this);
    }

    public void stateChanged(DSFtpServerStateEvent event) {

        Type type = event.getType();
        // START and RESTART both leave the server running, so start is disabled and restart and
        // stop are enabled; STOP gives the reverse set.
        if (type == Type.RESTART || type == Type.START) {

            startButton.setEnabled(false);
            restartButton.setEnabled(true);
            stopButton.setEnabled(true);

        } else if (type == Type.STOP) {

            startButton.setEnabled(true);
            restartButton.setEnabled(false);
            stopButton.setEnabled(false);
        }

        // Runs for every event type, including any that matches neither branch, and re-queries the
        // FTP manager rather than trusting the event type.
        statusPanel.ftpStatusChanged();
    }

    private void initGUI() {

        statusPanel = new StatusPanel();

        JPanel startPanel = new JPanel();
        startPanel.setBorder(new TitledBorder(TITLE_START));
        startPanel.setLayout(new BoxLayout(startPanel, BoxLayout.Y_AXIS));

        startPanel.add(createStartDescPanel());
        startPanel.add(createStartButtonPanel());
        // Capping the height at the preferred height keeps the vertical BoxLayout from stretching
        // this section; the width cap is left as it was.
        startPanel.setMaximumSize(new Dimension(startPanel.getMaximumSize().width,
                startPanel.getPreferredSize().height));

        JPanel restartPanel = new JPanel();
        restartPanel.setBorder(new TitledBorder(TITLE_RESTART));
        restartPanel.setLayout(new BoxLayout(restartPanel, BoxLayout.Y_AXIS));

        restartPanel.add(createRestartDescPanel());
        restartPanel.add(createRestartButtonPanel());
        restartPanel.setMaximumSize(new Dimension(restartPanel.getMaximumSize().width,
                restartPanel.getPreferredSize().height));

        JPanel shutdownPanel = new JPanel();
        shutdownPanel.setBorder(new TitledBorder(TITLE_SHUTDOWN));
        shutdownPanel.setLayout(new BoxLayout(shutdownPanel, BoxLayout.Y_AXIS));

        shutdownPanel.add(createShutdownDescPanel());
        shutdownPanel.add(createShutdownButtonPanel());
        shutdownPanel.setMaximumSize(new Dimension(shutdownPanel.getMaximumSize().width,
                shutdownPanel.getPreferredSize().height));

        setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(statusPanel);
        add(startPanel);
        add(restartPanel);
        add(shutdownPanel);
        // The glue takes up any extra height, so the four rows stay packed at the top instead of
        // spreading apart.
        add(Box.createVerticalGlue());
    }

    private JPanel createStartDescPanel() {

        MultilineLabel startDescLabel = new MultilineLabel(
                Messages.getString("OtherPanel.desc.ftpServerStart"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.add(startDescLabel, BorderLayout.CENTER);

        return panel;
    }

    private JPanel createStartButtonPanel() {

        // The fixed preferred width of 175 gives all three buttons the same width whatever their
        // label lengths; only the height comes from the button's own size.
        startButton = new JButton(new StartAction()) {

            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(175, pref.height);
            }
        };
        SwingUtil.addEnterKeyListener(startButton);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(startButton);

        return panel;
    }

    private JPanel createRestartDescPanel() {

        MultilineLabel restartDescLabel = new MultilineLabel(
                Messages.getString("OtherPanel.desc.ftpServerRestart"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.add(restartDescLabel, BorderLayout.CENTER);

        return panel;
    }

    private JPanel createRestartButtonPanel() {

        restartButton = new JButton(new RestartAction()) {

            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(175, pref.height);
            }
        };
        SwingUtil.addEnterKeyListener(restartButton);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(restartButton);

        return panel;
    }

    private JPanel createShutdownDescPanel() {

        MultilineLabel shutdownDescLabel = new MultilineLabel(
                Messages.getString("OtherPanel.desc.ftpServerStop"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.add(shutdownDescLabel, BorderLayout.CENTER);

        return panel;
    }

    private JPanel createShutdownButtonPanel() {

        stopButton = new JButton(new StopAction()) {

            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(175, pref.height);
            }
        };
        SwingUtil.addEnterKeyListener(stopButton);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(stopButton);

        return panel;
    }

    /**
     * Does nothing beyond the error dialog when the proxy lookup fails, because getFtpManager has
     * already reported it and returned null.
     */
    private void startFtpServer() {

        FtpManager ftpManager = getFtpManager();
        if (ftpManager != null) {

            try {

                // The completion dialog and the STARTED event come only after start returns
                // normally; if start throws, neither happens and the buttons keep their state.
                ftpManager.start();
                new StartCompletedDialog().setVisible(true);

                controller.fireDSFtpServerStarted();

            } catch (Exception e) {
                // Also catches exceptions from the completion dialog or from the listeners
                // notified by the event, which are then reported with the start failure message.
                new ErrorDialog(this, Messages.getString("OtherPanel.title.error"), //$NON-NLS-1$
                        Messages.getString("OtherPanel.error.message.ftpServerStart"), e, true) //$NON-NLS-1$
                        .setVisible(true);
            }
        }
    }

    private void restartFtpServer() {

        FtpManager ftpManager = getFtpManager();
        if (ftpManager != null) {

            try {

                // A restart is a stop followed by a start on the same proxy; if start throws after
                // the stop succeeded, no event is fired, so the buttons are not updated from here.
                ftpManager.stop();
                ftpManager.start();
                new RestartCompletedDialog().setVisible(true);

                controller.fireDSFtpServerRestarted();

            } catch (Exception e) {
                new ErrorDialog(this, Messages.getString("OtherPanel.title.error"), //$NON-NLS-1$
                        Messages.getString("OtherPanel.error.message.ftpServerreStart"), e, true) //$NON-NLS-1$
                        .setVisible(true);
            }
        }
    }

    private void stoppedFtpServer() {

        FtpManager ftpManager = getFtpManager();
        if (ftpManager != null) {

            try {

                // Same pattern as startFtpServer: stop, then the completion dialog, then the
                // STOPPED event, with any exception routed to one error dialog.
                ftpManager.stop();
                new StoppedCompletedDialog().setVisible(true);

                controller.fireDSFtpServerStopped();

            } catch (Exception e) {
                new ErrorDialog(this, Messages.getString("OtherPanel.title.error"), //$NON-NLS-1$
                        Messages.getString("OtherPanel.error.message.ftpServerStop"), e, true) //$NON-NLS-1$
                        .setVisible(true);
            }
        }
    }

    /**
     * Returns null after showing an error dialog when the shell cannot supply the proxy;
     * isLoginUserRoot treats that null as "not root".
     */
    private UserManager getUserManager() {

        UserManager userManager = null;

        try {
            userManager = this.shell.getProxy(UserManager.class);
        } catch (Exception e) {
            new ErrorDialog(this, Messages.getString("OtherPanel.title.error"), //$NON-NLS-1$
                    Messages.getString("OtherPanel.error.message.userManager"), e, true) //$NON-NLS-1$
                    .setVisible(true);
        }

        return userManager;
    }

    /**
     * Called from the actions, their isEnabled checks and the status label, so a failing lookup
     * can show an error dialog from any of these paths; each returns null in that case.
     */
    private FtpManager getFtpManager() {

        FtpManager ftpManager = null;

        try {
            ftpManager = this.shell.getProxy(FtpManager.class);
        } catch (Exception e) {
            new ErrorDialog(this, Messages.getString("OtherPanel.title.error"), //$NON-NLS-1$
                    Messages.getString("OtherPanel.error.message.fileManager"), e, true) //$NON-NLS-1$
                    .setVisible(true);
        }

        return ftpManager;
    }

    /**
     * Gives true only when a user manager is available and its logged-in user is root; no user
     * manager or a LoginIsRequiredException (no login) both give false.
     */
    private boolean isLoginUserRoot() {

        UserManager userManager = getUserManager();
        if (userManager != null) {

            try {
                return userManager.getUser().isRoot();
            } catch (LoginIsRequiredException e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Shows a fixed caption with the FTP icon next to a text that reflects the server's current
     * state.
     */
    private class StatusPanel extends JPanel {

        private final JLabel statusLabel1 = new JLabel(
                Messages.getString("OtherPanel.label.ftpServerStatus"), ResourceManager //$NON-NLS-1$
                        .getFtpIcon(), SwingConstants.LEFT);

        /**
         * Evaluated when OtherPanel.initGUI constructs this panel, so it reaches the outer
         * getFtpManager and needs the outer shell already set.
         */
        private final JLabel statusLabel2 = new JLabel(createStatusLabel());

        private StatusPanel() {

            setLayout(new FlowLayout(FlowLayout.LEFT));
            add(statusLabel1);
            add(statusLabel2);
        }

        @Transient
        @Override
        public Dimension getMaximumSize() {

            Dimension d = super.getMaximumSize();
            d.height = getPreferredSize().height;

            return d;
        }

        /**
         * Called by stateChanged after each server event; the text is rebuilt from the manager's
         * current state rather than from the event.
         */
        private void ftpStatusChanged() {
            statusLabel2.setText(createStatusLabel());
        }

        private String createStatusLabel() {

            FtpManager ftpManager = getFtpManager();
            // A manager that cannot be obtained is shown as stopped, the same as a manager that
            // reports isStopped.
            if (ftpManager == null || ftpManager.isStopped()) {
                return DISPLAY_LABEL_STOP;

            } else {
                return DISPLAY_LABEL_START;
            }
        }
    }

    /**
     * Message-only dialog telling the user the start succeeded; it asks for no input.
     */
    private class StartCompletedDialog extends XInputDialog {

        private StartCompletedDialog() {

            super(OtherPanel.this, Messages.getString("OtherPanel.title.ftpServerStartCompleted")); //$NON-NLS-1$
            initGUI();
        }

        /**
         * Nothing is collected, so the required input result is an empty string.
         */
        protected Object handleUserInput() {
            return ""; //$NON-NLS-1$
        }

        private void initGUI() {

            setName("StartCompletedDialog"); //$NON-NLS-1$

            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
            mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);

            // A 1x1 GridLayout makes mainPanel fill the whole content pane.
            getContentPane().setLayout(new GridLayout(1, 1));
            getContentPane().add(mainPanel);

            // pack sizes the dialog to its message and button before resizing is switched off, so
            // the fixed size fits its content.
            pack();

            setResizable(false);
        }

        private JPanel createMessagePanel() {

            JLabel messageLabel = new JLabel(
                    Messages.getString("OtherPanel.message.ftpServerStartCompleted")); //$NON-NLS-1$
            messageLabel.setName("StartCompletedDialog.JLabel.messageLabel"); //$NON-NLS-1$

            JPanel panel = new JPanel();
            panel.add(messageLabel);

            return panel;
        }

        private JPanel createButtonPanel() {

            JButton okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
            // The only button is bound to the dialog's cancel listener, since there is no input to
            // confirm.
            okButton.addActionListener(new XInputDialog.CancelListener(this));
            SwingUtil.addEnterKeyListener(okButton);

            JPanel panel = new JPanel();
            panel.add(okButton);

            return panel;
        }
    }

    /**
     * Same layout and behaviour as StartCompletedDialog, with the restart title and message.
     */
    private class RestartCompletedDialog extends XInputDialog {

        private RestartCompletedDialog() {

            super(OtherPanel.this, Messages.getString("OtherPanel.title.ftpServerRestartCompleted")); //$NON-NLS-1$
            initGUI();
        }

        protected Object handleUserInput() {
            return ""; //$NON-NLS-1$
        }

        private void initGUI() {

            setName("RestartCompletedDialog"); //$NON-NLS-1$

            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
            mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);

            getContentPane().setLayout(new GridLayout(1, 1));
            getContentPane().add(mainPanel);

            pack();

            setResizable(false);
        }

        private JPanel createMessagePanel() {

            JLabel messageLabel1 = new JLabel(
                    Messages.getString("OtherPanel.message.ftpServerRestartCompleted")); //$NON-NLS-1$
            messageLabel1.setName("RestartCompletedDialog.JLabel.messageLabel1"); //$NON-NLS-1$

            JPanel panel = new JPanel();
            panel.add(messageLabel1);

            return panel;
        }

        private JPanel createButtonPanel() {

            JButton okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
            okButton.addActionListener(new XInputDialog.CancelListener(this));
            SwingUtil.addEnterKeyListener(okButton);

            JPanel panel = new JPanel();
            panel.add(okButton);

            return panel;
        }
    }

    /**
     * Same layout and behaviour as StartCompletedDialog, with the stop title and message.
     */
    private class StoppedCompletedDialog extends XInputDialog {

        private StoppedCompletedDialog() {

            super(OtherPanel.this, Messages.getString("OtherPanel.title.ftpServerStopCompleted")); //$NON-NLS-1$
            initGUI();
        }

        protected Object handleUserInput() {
            return ""; //$NON-NLS-1$
        }

        private void initGUI() {

            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
            mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);

            getContentPane().setLayout(new GridLayout(1, 1));
            getContentPane().add(mainPanel);

            pack();

            setResizable(false);
        }

        private JPanel createMessagePanel() {

            JLabel messageLabel = new JLabel(
                    Messages.getString("OtherPanel.message.ftpServerStopCompleted")); //$NON-NLS-1$

            JPanel panel = new JPanel();
            panel.add(messageLabel);

            return panel;
        }

        private JPanel createButtonPanel() {

            JButton okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
            okButton.addActionListener(new XInputDialog.CancelListener(this));
            SwingUtil.addEnterKeyListener(okButton);

            JPanel panel = new JPanel();
            panel.add(okButton);

            return panel;
        }
    }

    /**
     * The button built from this action takes its label from the constructor and its initial
     * enabled state from isEnabled below.
     */
    private class StartAction extends AbstractAction {

        private StartAction() {
            super(Messages.getString("OtherPanel.label.ftpServerStart")); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent event) {
            startFtpServer();
        }

        @Override
        public boolean isEnabled() {

            // Non-root users never get an enabled start button from this check, whatever the
            // server state.
            if (!isLoginUserRoot()) {
                return false;
            }

            FtpManager ftpManager = getFtpManager();
            if (ftpManager != null) {
                // Start is offered only while the server reports it is stopped; a missing manager
                // disables it.
                return ftpManager.isStopped();
            }

            return false;
        }
    }

    private class RestartAction extends AbstractAction {

        private RestartAction() {
            super(Messages.getString("OtherPanel.label.ftpServerRestart")); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent event) {
            restartFtpServer();
        }

        @Override
        public boolean isEnabled() {

            // Restart requires root and a running server, so it is the reverse of the start
            // condition for the server state.
            if (!isLoginUserRoot()) {
                return false;
            }

            FtpManager ftpManager = getFtpManager();
            if (ftpManager != null) {
                return !ftpManager.isStopped();
            }

            return false;
        }
    }

    private class StopAction extends AbstractAction {

        private StopAction() {
            super(Messages.getString("OtherPanel.label.ftpServerStop")); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent event) {
            stoppedFtpServer();
        }

        @Override
        public boolean isEnabled() {

            // Stop uses the same condition as restart: root and a server that does not report
            // itself stopped.
            if (!isLoginUserRoot()) {
                return false;
            }

            FtpManager ftpManager = getFtpManager();
            if (ftpManager != null) {
                return !ftpManager.isStopped();
            }

            return false;
        }
    }
}
