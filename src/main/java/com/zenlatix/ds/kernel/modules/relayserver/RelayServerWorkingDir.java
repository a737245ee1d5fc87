/*
 * Resolves per-session directories under a "sessions" folder inside the relay server work
 * directory, whose path is computed once when the class loads.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;

public class RelayServerWorkingDir {
	private RelayServerWorkingDir() {
	}

	private static final File BASE = new File(new File(LocalSystem.getWorkDir("relayServer")), "sessions");

	public static File getBase() {
		return BASE;
	}

	public static File getForSession(String sessionId) {
		return new File(getBase(), sessionId);
	}
}
