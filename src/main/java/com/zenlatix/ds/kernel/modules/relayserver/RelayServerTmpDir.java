package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;

/**
 * The relay server's temporary folder, as a DataSpider path under /tmp and as the local folder
 * behind it.
 */
public class RelayServerTmpDir {

	private static final String NAME = "relayServer";

	public static final String PATH = "/tmp" + DataSpiderSystem.SEPARATOR + NAME;

	private RelayServerTmpDir() {
	}

	public static File getLocalFile() {
		return new File(LocalSystem.getTmpDir(), NAME);
	}
}
