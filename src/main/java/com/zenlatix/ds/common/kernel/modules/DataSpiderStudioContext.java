package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.shell.DataSpiderShell;

/**
 * What the client node gives the Studio: its shell to the server and its module context.
 */
public interface DataSpiderStudioContext {

	DataSpiderShell getShell();

	ModuleContext getModuleContext();

	void close() throws Exception;
}
