package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * What a handler sees of one relay request: the shell of the logged-in session, the session's
 * objects and local projects, and the response for resource handlers.
 */
public class CommandContext {

	static final String KEY_SHELL = CommandContext.class.getName() + ".shell";

	private static final String KEY_PROJECT_MANAGER = CommandContext.class.getName() + ".projects";

	private final HttpSession session;
	private final HttpServletResponse response;

	CommandContext(HttpSession session, HttpServletResponse response) {
		this.session = session;
		this.response = response;
	}

	public DataSpiderShell getDataSpiderShell() {
		return (DataSpiderShell) session.getAttribute(KEY_SHELL);
	}

	/**
	 * The session's projects: repository paths are read below the DataSpider home, and projects
	 * are opened in the session's working folder.
	 */
	public synchronized LocalProjectManager getLocalProjectManager() {
		LocalProjectManager manager = (LocalProjectManager) session.getAttribute(KEY_PROJECT_MANAGER);
		if (manager == null) {
			DataSpiderShell shell = getDataSpiderShell();
			manager = new LocalProjectManager(new File(LocalSystem.getDataSpiderHomeDir()),
					RelayServerWorkingDir.getForSession(shell.getSessionID()), (String) shell.getAttribute("currentUserId"));
			session.setAttribute(KEY_PROJECT_MANAGER, manager);
		}
		return manager;
	}

	public Object getSessionObject(String key) {
		return session.getAttribute(key);
	}

	public void setSessionObject(String key, Object value) {
		session.setAttribute(key, value);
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
