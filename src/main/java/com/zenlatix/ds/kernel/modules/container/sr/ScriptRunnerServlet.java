/*
 * Accepts POSTed Java-serialized requests and answers each with one serialized object, with the
 * X-ScriptRunner-Operation header choosing the action. A login stores a new session from the
 * factory in a shared concurrent map under a random UUID key. Later execute and logout requests
 * find that session through the X-ScriptRunner-Session header, so login must come first. Any
 * exception, including an unknown operation or an unknown session, is logged and sent back in
 * place of the answer.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSession;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The server side of common.script.http.HttpProxy, at /scriptrunner: "login" opens a script runner
 * session (answer: its ID), "execute" runs a ScriptRunnerParam in the session named by the session
 * header (answer: the ScriptRunnerResult), "logout" closes it. A failure is answered with the
 * exception.
 */
class ScriptRunnerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private final transient ScriptRunnerSessionFactory factory;
	/**
	 * Keyed by the UUID string returned at login; concurrent because the servlet container may run
	 * requests for different sessions on separate threads.
	 */
	private final transient Map<String, ScriptRunnerSession> sessions = new ConcurrentHashMap<String, ScriptRunnerSession>();

	ScriptRunnerServlet(ScriptRunnerSessionFactory factory) {
		this.factory = factory;
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Serializable answer;
		try (ObjectInputStream in = new ObjectInputStream(req.getInputStream())) {
			Object request = in.readObject();
			String operation = req.getHeader("X-ScriptRunner-Operation");
			if ("login".equals(operation)) {
				// The login body must be a three-element string array whose second element becomes
				// a char array; a wrong type or a shorter array throws and is answered with that
				// exception.
				String[] credentials = (String[]) request;
				String id = UUID.randomUUID().toString();
				sessions.put(id, factory.newSession(credentials[0], credentials[1].toCharArray(), credentials[2]));
				answer = id;
			} else {
				// String.valueOf turns a missing header into the text "null", so the lookup simply
				// misses instead of passing null to ConcurrentHashMap, which would throw.
				ScriptRunnerSession session = sessions.get(String.valueOf(req.getHeader("X-ScriptRunner-Session")));
				if (session == null) {
					throw new ScriptRunnerException(Messages.getString("ScriptRunnerSession.closed"));
				}
				if ("execute".equals(operation)) {
					answer = session.execute((ScriptRunnerParam) request);
				} else if ("logout".equals(operation)) {
					// Removed before closing, so the ID stops resolving even if close throws.
					sessions.remove(req.getHeader("X-ScriptRunner-Session"));
					session.close();
					answer = Boolean.TRUE;
				} else {
					throw new ScriptRunnerException(operation);
				}
			}
		} catch (Exception e) {
			Res.sr().warn("Script runner request failed.", e);
			answer = e;
		}
		resp.setContentType("application/x-java-serialized-object");
		try (ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream())) {
			out.writeObject(answer);
		}
	}
}
