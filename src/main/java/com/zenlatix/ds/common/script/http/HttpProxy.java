/*
 * Sends each operation as an HTTP POST carrying one serialized Java object and reads one
 * serialized object back. login must come first: it stores the session ID the server answers with,
 * and call then adds it as a header to every later request, so execute and logout run in that
 * session.
 */
package com.zenlatix.ds.common.script.http;

import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the server's script runner servlet: login opens a script runner session for the user,
 * execute runs a script in it, logout closes it. Requests and answers are serialized objects; a
 * refusal comes back as the exception the server threw.
 */
class HttpProxy {

	static final String HEADER_OPERATION = "X-ScriptRunner-Operation";
	static final String HEADER_SESSION = "X-ScriptRunner-Session";

	private final URL url;
	/**
	 * Null until login succeeds; once set, it is sent on each request.
	 */
	private String sessionID;

	HttpProxy(URL url) {
		this.url = url;
	}

	void login(String user, char[] password, String description) throws IOException, ScriptRunnerException {
		// The password array becomes a String so that all three values travel as one serializable
		// String array.
		this.sessionID = (String) call("login", new String[] { user, new String(password), description });
	}

	ScriptRunnerResult execute(ScriptRunnerParam param) throws IOException, ScriptRunnerException {
		return (ScriptRunnerResult) call("execute", param);
	}

	void logout() throws IOException, ScriptRunnerException {
		call("logout", null);
	}

	private Object call(String operation, Serializable request) throws IOException, ScriptRunnerException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
		conn.setRequestProperty(HEADER_OPERATION, operation);
		if (sessionID != null) {
			conn.setRequestProperty(HEADER_SESSION, sessionID);
		}
		try (OutputStream out = conn.getOutputStream(); ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject(request);
		}
		// A status other than 200 becomes an IOException before any body is read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(url + ": HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
		}
		Object answer;
		try (InputStream in = conn.getInputStream(); ObjectInputStream ois = new ObjectInputStream(in)) {
			answer = ois.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		// A ScriptRunnerException is rethrown unchanged and any other Exception is wrapped with
		// its message, so callers only ever see IOException or ScriptRunnerException.
		if (answer instanceof ScriptRunnerException) {
			throw (ScriptRunnerException) answer;
		}
		if (answer instanceof Exception) {
			throw new ScriptRunnerException(((Exception) answer).getMessage(), (Exception) answer);
		}
		return answer;
	}
}
