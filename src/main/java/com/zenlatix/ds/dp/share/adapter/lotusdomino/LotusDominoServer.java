package com.zenlatix.ds.dp.share.adapter.lotusdomino;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.LotusNotesServer;
import com.zenlatix.notes.Environment;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lotus.domino.NotesFactory;
import lotus.domino.Session;

/**
 * The Notes server of a domino_server resource: a thread that connects signs in on the Domino
 * server with the resource's user and password, and the Notes operations run on that session
 * until the thread terminates.
 */
class LotusDominoServer extends LotusNotesServer {

	private final String user;
	private final String password;
	private final Set<Thread> connectedThreads = ConcurrentHashMap.newKeySet();

	LotusDominoServer(String host, String databaseName, String user, String password, LoggingContext log)
			throws InvalidPropertyConfigurationException {
		super(host, databaseName, log);
		this.user = user;
		this.password = password;
	}

	/** A new session on the server, signed in with the resource's user and password. */
	Session signIn() throws lotus.domino.NotesException {
		return NotesFactory.createSession(getHost(), user, password);
	}

	public void connectServer() throws Exception {
		if (isConnected()) {
			return;
		}
		Environment.initThread(signIn());
		connectedThreads.add(Thread.currentThread());
	}

	public void terminateServer() throws Exception {
		if (connectedThreads.remove(Thread.currentThread())) {
			Environment.termThread();
		}
	}

	public boolean isConnected() {
		return connectedThreads.contains(Thread.currentThread());
	}
}
