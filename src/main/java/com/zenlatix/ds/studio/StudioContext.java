package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.shell.DataSpiderShell;

/**
 * What every Studio screen shares: the shell connected to the server and the icons.
 */
public interface StudioContext {

	DataSpiderShell getShell();

	StudioResources getStudioResources();
}
