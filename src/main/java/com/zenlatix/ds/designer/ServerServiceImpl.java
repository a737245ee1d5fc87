/*
 * Serves a shell and mode to the designer, and lazily makes one LocalProjectManager for the shell,
 * shared until dispose.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.script.project.LocalProjectManager;

/**
 * ServerService over a logged-in shell. The project manager is made on first use and kept.
 */
public class ServerServiceImpl implements ServerService {

	private final DataSpiderShell shell;

	private final int mode;

	private LocalProjectManager localProjectManager;

	public ServerServiceImpl(DataSpiderShell shell, int mode) {
		this.shell = shell;
		this.mode = mode;
	}

	public DataSpiderShell getShell() {
		return shell;
	}

	int getMode() {
		return mode;
	}

	/**
	 * Synchronized so concurrent first calls make a single manager; after dispose the next call
	 * makes a new one.
	 */
	public synchronized LocalProjectManager getLocalProjectManager() throws Exception {
		if (localProjectManager == null) {
			localProjectManager = LocalProjectManager.getInstance(shell);
		}
		return localProjectManager;
	}

	public synchronized void dispose() {
		localProjectManager = null;
	}
}
