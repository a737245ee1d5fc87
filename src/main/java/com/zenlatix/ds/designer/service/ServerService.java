package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.script.project.LocalProjectManager;

/**
 * The designer's access to the server it is logged into.
 */
public interface ServerService extends Service {

	public DataSpiderShell getShell();

	/**
	 * The projects of the logged-in user, held in the server's repository.
	 */
	public LocalProjectManager getLocalProjectManager() throws Exception;

	public void dispose() throws Exception;
}
