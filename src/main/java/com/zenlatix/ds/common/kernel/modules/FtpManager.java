package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.license.LicenseException;

/**
 * The embedded FTP server: start and stop, and its settings (kept in the module attributes, read
 * when the server starts).
 */
public interface FtpManager {

	/** passive ports chosen by the server. */
	int PASSIVE_PORT_AUTO = 0;

	/** passive ports taken from {@link #getPassivePorts()}. */
	int PASSIVE_PORT_MANUAL = 1;

	/** Refused unless the licence includes the FTP server. */
	void start() throws ModuleNotFoundException, LicenseException;

	/** Throws unless the licence includes the FTP server. */
	void checkLicense() throws LicenseException;

	void stop();

	boolean isStopped();

	boolean isStartOptionEnabled();

	void setStartOptionEnabled(boolean startOptionEnabled);

	int getPort();

	void setPort(int port);

	int getIdleTimeout();

	void setIdleTimeout(int idleTimeout);

	int getActiveLocalPort();

	void setActiveLocalPort(int activeLocalPort);

	int getPassivePortOption();

	void setPassivePortOption(int passivePortOption);

	String getPassivePorts();

	void setPassivePorts(String passivePorts);

	int getMaxLogins();

	void setMaxLogins(int maxLogins);

	boolean isAnonymousLoginEnabled();

	void setAnonymousLoginEnabled(boolean anonymousLoginEnabled);

	int getMaxAnonymousLogins();

	void setMaxAnonymousLogins(int maxAnonymousLogins);
}
