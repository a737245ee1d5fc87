package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * What a handler sees of one relay request: the shell of the logged-in session, the session's
 * objects and local projects, and the response for resource handlers.
 */
public class CommandContext {

	static final String KEY_SHELL = CommandContext.class.getName() + ".shell";

	private static final String KEY_PROJECT_MANAGER = CommandContext.class.getName() + ".projects";

	private final Map<String, Object> session;
	private final HttpServletResponse response;

	CommandContext(Map<String, Object> session, HttpServletResponse response) {
		this.session = session;
		this.response = response;
	}

	public DataSpiderShell getDataSpiderShell() {
		return (DataSpiderShell) session.get(KEY_SHELL);
	}

	/**
	 * The session's projects: repository paths are read through the session's project repository
	 * manager, and projects are opened in the session's working folder.
	 */
	public synchronized LocalProjectManager getLocalProjectManager() throws Exception {
		LocalProjectManager manager = (LocalProjectManager) session.get(KEY_PROJECT_MANAGER);
		if (manager == null) {
			DataSpiderShell shell = getDataSpiderShell();
			manager = new LocalProjectManager(shell.getProxy(ProjectRepositoryManager.class),
					RelayServerWorkingDir.getForSession(shell.getSessionID()), (String) shell.getAttribute("currentUserId"));
			session.put(KEY_PROJECT_MANAGER, manager);
		}
		return manager;
	}

	public Object getSessionObject(String key) {
		return session.get(key);
	}

	public void setSessionObject(String key, Object value) {
		if (value == null) {
			session.remove(key);
		} else {
			session.put(key, value);
		}
	}

	public void setContentType(String contentType) {
		response.setContentType(contentType);
	}

	public void setNoCache() {
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
	}

	public OutputStream getOutputStream() throws IOException {
		return response.getOutputStream();
	}
}
