/*
 * Opens a Domino session and its database for the resource's lifetime. The constructor hands the
 * HOST, DATABASE, USER and decrypted PASSWORD settings to a LotusDominoServer, and setup signs in
 * through that server and opens the database. Cleanup recycles the session and clears both fields,
 * so a later setup opens them again. The session here is its own, created by signIn, apart from
 * the per-thread sessions that the server's connectServer sets up.
 */
package com.zenlatix.ds.dp.share.adapter.lotusdomino;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.LotusNotesConnectionResource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * A session on a Domino server with its database open; opened by setup, recycled by cleanup. The
 * Notes operations reach the same server and database through {@link #getNotesServer()}.
 */
public class LotusDominoServerResource extends LotusNotesConnectionResource {

	private final ResourceConfiguration conf;
	private final ResourceContext context;
	/**
	 * Non-null between a successful setup and the next cleanup; setup checks it so it does not
	 * sign in twice.
	 */
	private Session session;
	private Database database;

	public LotusDominoServerResource(ResourceConfiguration conf, ResourceContext context)
			throws InvalidPropertyConfigurationException {
		super(new LotusDominoServer(conf.getValue("HOST").toString(), conf.getValue("DATABASE").toString(), //$NON-NLS-1$ //$NON-NLS-2$
				conf.getValue("USER").toString(), password(conf.getValue("PASSWORD")), context.log())); //$NON-NLS-1$ //$NON-NLS-2$
		this.conf = conf;
		this.context = context;
	}

	public String getDatabaseName() {
		return conf.getValue("DATABASE").toString(); //$NON-NLS-1$
	}

	public Session getSession() {
		return session;
	}

	public Database getDatabase() {
		return database;
	}

	public void setup() throws Exception {
		if (session != null) {
			return;
		}
		String host = conf.getValue("HOST").toString(); //$NON-NLS-1$
		session = ((LotusDominoServer) getNotesServer()).signIn();
		Database db = session.getDatabase(null, getDatabaseName());
		if (db == null || !db.isOpen()) {
			// Recycles the session just opened and resets the fields before failing, so a failed
			// setup leaves nothing open and can be retried.
			cleanup();
			throw new NotesException(0, Messages.getString("LotusDominoServerResource.DatabaseNotOpened.Message", //$NON-NLS-1$
					getDatabaseName(), host));
		}
		database = db;
		if (context.log().isDebugEnabled()) {
			context.log().debug(Messages.getString("LotusDominoServerResource.Opened.Message", getDatabaseName(), host)); //$NON-NLS-1$
		}
	}

	public void cleanup() throws Exception {
		if (session != null) {
			// The finally clears the fields even when recycle throws, so the next setup signs in
			// again.
			try {
				session.recycle();
			} finally {
				session = null;
				database = null;
			}
		}
	}

	public void destroy() throws Exception {
		cleanup();
		super.destroy();
	}

	private static String password(Configuration.Value password) {
		return password.isEncrypted() ? password.decryptPassword() : password.toString(""); //$NON-NLS-1$
	}
}
