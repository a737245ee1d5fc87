package com.zenlatix.notes;

import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

/**
 * The Notes runtime of a thread: each thread that calls Notes is initialized first and terminated
 * afterwards; it then holds its own session of the local Notes client.
 */
public final class Environment {

	private static final ThreadLocal<Session> SESSION = new ThreadLocal<Session>();

	private static volatile String libraryPath;

	private Environment() {
	}

	/** Sets the folder the Notes client libraries are loaded from (kept for the Domino objects). */
	public static void setLibraryPath(String path) {
		libraryPath = path;
	}

	public static void initThread() throws NotesException {
		NotesThread.sinitThread();
		try {
			SESSION.set(NotesFactory.createSession());
		} catch (lotus.domino.NotesException e) {
			NotesThread.stermThread();
			throw new NotesException(e);
		}
	}

	/** Readies the thread with the given session, e.g. one signed in on a Domino server. */
	public static void initThread(Session session) {
		NotesThread.sinitThread();
		SESSION.set(session);
	}

	public static void termThread() {
		Session session = SESSION.get();
		SESSION.remove();
		try {
			if (session != null) {
				session.recycle();
			}
		} catch (lotus.domino.NotesException e) {
			// the session is gone either way
		} finally {
			NotesThread.stermThread();
		}
	}

	static Session session() throws NotesException {
		Session session = SESSION.get();
		if (session == null) {
			throw new NotesException(NotesException.ERR_NOT_INITIALIZED, "The thread is not initialized for Notes.");
		}
		return session;
	}
}
