/*
 * Operations a settings panel can call on the owner of the FTP server settings: start or stop the
 * server, stage option values, manage state listeners and enable applying. In DSFtpServerManager
 * the option setters only stage values until Apply or OK, and start can throw
 * ModuleNotFoundException.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.kernel.ModuleNotFoundException;

public interface DSFtpServerManagerController {

    //
    // Action
    //
    public void start() throws ModuleNotFoundException;
    public void stop();

    //
    // Option
    //
    public void setStartOptionEnabled(boolean enabled);
    public void setPort(int port);
    public void setIdleTimeout(int timeoutSeconds);
    public void setActiveLocalPort(int activePort);
    public void setPassivePorts(String passivePorts);
    public void setPassivePortOption(int option);
    public void setMaxLogins(int max);
    public void setAnonymousLoginEnabled(boolean enabled);
    public void setMaxAnonymousLogins(int max);

    //
    // Event
    //
    public void addDSFtpServerStateListener(DSFtpServerStateListener listener);
    public void removeDSFtpServerStateListener(DSFtpServerStateListener listener);
    public void fireDSFtpServerStarted();
    public void fireDSFtpServerRestarted();
    public void fireDSFtpServerStopped();

    //
    // State
    //
    public boolean isStopped();
    /**
     * Enables or disables the Apply button and sets whether OK writes the staged values.
     */
    public void setCanApplyChanges(boolean enabled);
}
