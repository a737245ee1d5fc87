package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

/**
 * What every Studio screen shares: the shell connected to the server and the icons.
 */
public interface StudioContext {

	DataSpiderShell getShell();

	StudioResources getStudioResources();

	/** The user of the session, as the server's user manager tells it. */
	default LoginInfo getLoginInfo() throws Exception {
		return new LoginInfo(getShell().getProxy(UserManager.class).getUser().getName());
	}
}
