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
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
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
 * resource handler.
 */
class RelayServerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private final ModuleContext moduleContext;
	private final Map<String, CommandHandler> handlers;
	private final Map<String, ResourceCommandHandler> resourceHandlers;
	private final Object listener;

	/**
	 * @param listener the relay webapp's listener: told of start, stop and new sessions
	 */
	RelayServerServlet(ModuleContext moduleContext, Map<String, CommandHandler> handlers,
			Map<String, ResourceCommandHandler> resourceHandlers, Object listener) {
		this.moduleContext = moduleContext;
		this.handlers = handlers;
		this.resourceHandlers = resourceHandlers;
		this.listener = listener;
	}

	@Override
	public void init() throws ServletException {
		if (listener instanceof ServletContextListener) {
			((ServletContextListener) listener).contextInitialized(new ServletContextEvent(getServletContext()));
		}
	}

	@Override
	public void destroy() {
		if (listener instanceof ServletContextListener) {
			((ServletContextListener) listener).contextDestroyed(new ServletContextEvent(getServletContext()));
		}
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		handleResource(req, resp, false);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if (!"/command".equals(req.getPathInfo())) {
			handleResource(req, resp, true);
			return;
		}
		Result result;
		try {
			Command command = ParamXml.readCommand(req.getInputStream());
			result = handleCommand(new CommandContext(session(req), resp), command);
		} catch (Exception e) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			Res.log().warn(e.getMessage(), e);
			result = Result.createError(e, trace.toString());
		}
		resp.setContentType("text/xml; charset=UTF-8");
		try {
			ParamXml.write(result, resp.getOutputStream());
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	private Result handleCommand(final CommandContext context, final Command command) throws Exception {
		String name = command.getName();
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
		if (name.equals("logout")) {
			context.setSessionObject(CommandContext.KEY_SHELL, null);
			shell.logout();
			return new Result();
		}
		final CommandHandler handler = handlers.get(name);
		if (handler == null) {
			throw new IllegalArgumentException("Unknown command: " + name);
		}
		DataSpiderSessionManager sessionManager = moduleContext.getModuleProxy(DataSpiderSessionManager.class);
		DataSpiderSessionManager.Action action = () -> handler.handleCommand(context, command);
		if (handler instanceof Concurrentable) {
			return sessionManager.doWithSession(shell.getSessionID(), action);
		}
		synchronized (shell) {
			return sessionManager.doWithSession(shell.getSessionID(), action);
		}
	}

	private void handleResource(HttpServletRequest req, HttpServletResponse resp, boolean post)
			throws ServletException, IOException {
		String[] path = req.getPathInfo() == null ? new String[0] : req.getPathInfo().substring(1).split("/");
		ResourceCommandHandler handler = path.length > 1 && path[0].equals("resource") ? resourceHandlers.get(path[1]) : null;
		HttpSession session = session(req);
		DataSpiderShell shell = (DataSpiderShell) session.getAttribute(CommandContext.KEY_SHELL);
		if (handler == null || shell == null) {
			resp.sendError(handler == null ? HttpServletResponse.SC_NOT_FOUND : HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		CommandContext context = new CommandContext(session, resp);
		String[] paths = Arrays.copyOfRange(path, 2, path.length);
		try {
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
	 * The request's session; a new one is announced to the listener first.
	 */
	private HttpSession session(HttpServletRequest req) {
		HttpSession session = req.getSession();
		if (session.isNew() && listener instanceof HttpSessionListener) {
			synchronized (session) {
				if (session.getAttribute(RelayServerServlet.class.getName()) == null) {
					session.setAttribute(RelayServerServlet.class.getName(), Boolean.TRUE);
					((HttpSessionListener) listener).sessionCreated(new HttpSessionEvent(session));
				}
			}
		}
		return session;
	}
}
