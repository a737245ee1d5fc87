/*
 * Serves the relay protocol over HTTP. doPost reads a command as XML, takes or creates a session
 * through the RELAYSESSIONID cookie, runs the command through handleCommand and writes the Result
 * back as XML; any exception on the way becomes an error Result. A GET, or a POST to any path
 * other than /command, goes through handleResource to a named resource handler. Sessions are
 * attribute maps keyed by cookie id, created at login and dropped at logout, and the shell stored
 * in one marks it as logged in. Every handler runs inside the session manager's doWithSession for
 * the shell's session id.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.ModuleContextDataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.ParamXml;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * The relay server's web entry. POST .../command takes a command as XML and answers with the
 * result as XML; "login" and "logout" open and close the session's shell, every other name goes
 * to its registered handler. GET or POST .../resource/&lt;name&gt;/&lt;path...&gt; goes to a
 * resource handler. The web container keeps no sessions, so the servlet keeps its own, named by
 * the cookie RELAYSESSIONID, from login to logout, and tells the listener of each new one.
 */
class RelayServerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String COOKIE = "RELAYSESSIONID";

	private final ModuleContext moduleContext;
	private final Map<String, CommandHandler> handlers;
	private final Map<String, ResourceCommandHandler> resourceHandlers;
	private final ServletContextListener listener;
	private final HttpSessionListener sessionListener;
	/**
	 * Each value is the attribute map a CommandContext reads and writes, holding the shell under
	 * CommandContext.KEY_SHELL. Both levels are concurrent maps because requests arrive on many
	 * threads.
	 */
	private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<String, Map<String, Object>>();

	/**
	 * @param listener the relay webapp's listener: told of start, stop and new sessions
	 */
	<L extends ServletContextListener & HttpSessionListener> RelayServerServlet(ModuleContext moduleContext,
			Map<String, CommandHandler> handlers, Map<String, ResourceCommandHandler> resourceHandlers, L listener) {
		this.moduleContext = moduleContext;
		this.handlers = handlers;
		this.resourceHandlers = resourceHandlers;
		// One object is kept under two types, which is why the constructor takes a type bounded by
		// both listener interfaces.
		this.listener = listener;
		this.sessionListener = listener;
	}

	@Override
	public void init() throws ServletException {
		listener.contextInitialized(new ServletContextEvent(getServletContext()));
	}

	@Override
	public void destroy() {
		listener.contextDestroyed(new ServletContextEvent(getServletContext()));
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Every GET is a resource request; commands come only by POST.
		handleResource(req, resp, false);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Only a path info of exactly /command is a command; anything else, including no path
		// info, is treated as a resource.
		if (!"/command".equals(req.getPathInfo())) {
			handleResource(req, resp, true);
			return;
		}
		Result result;
		try {
			Command command = ParamXml.readCommand(req.getInputStream());
			// A login always gets a fresh session and cookie. Any other command uses the cookie's
			// session, which is null when there is no valid cookie.
			Map<String, Object> session = command.getName().equals("login") ? newSession(req, resp) : session(req);
			// Without a session an empty map is used, so handleCommand finds no shell and throws
			// "Login is required.".
			result = handleCommand(new CommandContext(session == null ? new HashMap<String, Object>() : session, resp), command);
		} catch (Exception e) {
			// Every failure, from parsing to the handler, is answered as an error Result with the
			// message and the full stack trace, so the client still gets XML.
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			Res.log().warn(e.getMessage(), e);
			result = Result.createError(e, trace.toString());
		}
		// The XML is written for errors too; only a failure while writing reaches the container,
		// as a ServletException.
		resp.setContentType("text/xml; charset=UTF-8");
		try {
			ParamXml.write(result, resp.getOutputStream());
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	private Result handleCommand(final CommandContext context, final Command command) throws Exception {
		String name = command.getName();
		// The shell is created and logged in first, then stored. A failed login therefore leaves
		// the new session without a shell, and a missing user or password param throws when
		// getText is called on null.
		if (name.equals("login")) {
			DataSpiderShell shell = new ModuleContextDataSpiderShell(moduleContext);
			String user = command.getParam("user").getText();
			String password = command.getParam("password").getText();
			shell.login(user, password.toCharArray(), "RelayServer");
			shell.setAttribute("currentUserId", user);
			shell.setAttribute("currentUserPassword", password);
			context.setSessionObject(CommandContext.KEY_SHELL, shell);
			return new Result().param("sessionID", shell.getSessionID());
		}
		final DataSpiderShell shell = context.getDataSpiderShell();
		if (shell == null) {
			throw new IllegalStateException("Login is required.");
		}
		DataSpiderSessionManager sessionManager = moduleContext.getModuleProxy(DataSpiderSessionManager.class);
		if (name.equals("logout")) {
			// The relay sessions holding this shell are removed before the logout, so their
			// cookies stop matching even if the logout throws.
			sessions.values().removeIf(session -> session.get(CommandContext.KEY_SHELL) == shell);
			sessionManager.doWithSession(shell.getSessionID(), () -> {
				shell.logout();
				return null;
			});
			return new Result();
		}
		final CommandHandler handler = handlers.get(name);
		if (handler == null) {
			throw new IllegalArgumentException("Unknown command: " + name);
		}
		DataSpiderSessionManager.Action action = () -> handler.handleCommand(context, command);
		// Concurrentable handlers run without a lock and may overlap other commands of the same
		// shell. All other handlers synchronize on the shell, so only one of them runs at a time
		// per shell.
		if (handler instanceof Concurrentable) {
			return sessionManager.doWithSession(shell.getSessionID(), action);
		}
		synchronized (shell) {
			return sessionManager.doWithSession(shell.getSessionID(), action);
		}
	}

	private void handleResource(HttpServletRequest req, HttpServletResponse resp, boolean post)
			throws ServletException, IOException {
		// Path info /resource/textLog/a/b becomes [resource, textLog, a, b]; with no path info the
		// array is empty and no handler matches.
		String[] path = req.getPathInfo() == null ? new String[0] : req.getPathInfo().substring(1).split("/");
		ResourceCommandHandler handler = path.length > 1 && path[0].equals("resource") ? resourceHandlers.get(path[1]) : null;
		Map<String, Object> session = session(req);
		DataSpiderShell shell = session == null ? null : (DataSpiderShell) session.get(CommandContext.KEY_SHELL);
		// An unknown resource gives 404 before the login is checked; a known resource without a
		// logged-in session gives 403.
		if (handler == null || shell == null) {
			resp.sendError(handler == null ? HttpServletResponse.SC_NOT_FOUND : HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		CommandContext context = new CommandContext(session, resp);
		// The handler gets only the elements after its name, e.g. [a, b], or an empty array for
		// /resource/textLog.
		String[] paths = Arrays.copyOfRange(path, 2, path.length);
		try {
			// Resource handlers run inside doWithSession but never synchronize on the shell,
			// unlike non-Concurrentable commands.
			moduleContext.getModuleProxy(DataSpiderSessionManager.class).doWithSession(shell.getSessionID(), () -> {
				if (post) {
					handler.handlePostResourceCommand(context, paths);
				} else {
					handler.handleGetResourceCommand(context, paths);
				}
				return null;
			});
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	/**
	 * The session named by the request's cookie, or null.
	 */
	private Map<String, Object> session(HttpServletRequest req) {
		// Takes the first RELAYSESSIONID cookie whose value names a live session and skips cookies
		// with unknown ids.
		if (req.getCookies() != null) {
			for (Cookie cookie : req.getCookies()) {
				if (cookie.getName().equals(COOKIE) && sessions.containsKey(cookie.getValue())) {
					return sessions.get(cookie.getValue());
				}
			}
		}
		return null;
	}

	/**
	 * A new session, whose cookie goes with the response.
	 */
	private Map<String, Object> newSession(HttpServletRequest req, HttpServletResponse resp) {
		// A random UUID string is both the key in sessions and the cookie value.
		String id = UUID.randomUUID().toString();
		Map<String, Object> session = new ConcurrentHashMap<String, Object>();
		sessions.put(id, session);
		Cookie cookie = new Cookie(COOKIE, id);
		// The cookie path is the context path, or "/" for the root context, so the cookie is sent
		// with every request under the webapp.
		cookie.setPath(req.getContextPath().length() == 0 ? "/" : req.getContextPath());
		resp.addCookie(cookie);
		// MapSession wraps the session's own map, so attributes the listener sets land in the
		// relay session.
		sessionListener.sessionCreated(new HttpSessionEvent(new MapSession(id, session, getServletContext())));
		return session;
	}

	/**
	 * A relay session seen as an HttpSession, for the webapp's session listener.
	 */
	private static class MapSession implements HttpSession {

		private final String id;
		private final Map<String, Object> attributes;
		private final ServletContext servletContext;
		/**
		 * Also reported as the last access time, because accesses are not tracked.
		 */
		private final long created = System.currentTimeMillis();

		MapSession(String id, Map<String, Object> attributes, ServletContext servletContext) {
			this.id = id;
			this.attributes = attributes;
			this.servletContext = servletContext;
		}

		public long getCreationTime() {
			return created;
		}

		public String getId() {
			return id;
		}

		public long getLastAccessedTime() {
			return created;
		}

		public ServletContext getServletContext() {
			return servletContext;
		}

		public void setMaxInactiveInterval(int interval) {
		}

		/**
		 * -1 reports a session that never times out; setMaxInactiveInterval ignores its argument.
		 */
		public int getMaxInactiveInterval() {
			return -1;
		}

		@SuppressWarnings("deprecation")
		public javax.servlet.http.HttpSessionContext getSessionContext() {
			return null;
		}

		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		public Object getValue(String name) {
			return getAttribute(name);
		}

		public Enumeration<String> getAttributeNames() {
			return Collections.enumeration(attributes.keySet());
		}

		public String[] getValueNames() {
			return attributes.keySet().toArray(new String[0]);
		}

		public void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}

		public void putValue(String name, Object value) {
			setAttribute(name, value);
		}

		public void removeAttribute(String name) {
			attributes.remove(name);
		}

		public void removeValue(String name) {
			removeAttribute(name);
		}

		/**
		 * Clears the attributes, shell included, but leaves the id in the servlet's session map.
		 */
		public void invalidate() {
			attributes.clear();
		}

		/**
		 * Always true: a MapSession is built only in newSession, for the sessionCreated call.
		 */
		public boolean isNew() {
			return true;
		}
	}
}
