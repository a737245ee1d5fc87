package com.zenlatix.ds.dp.share.adapter.lotusdomino;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

/**
 * A session on a Domino server with its database open; opened by setup, recycled by cleanup.
 */
public class LotusDominoServerResource implements Resource {

	private final ResourceConfiguration conf;
	private final ResourceContext context;
	private Session session;
	private Database database;

	public LotusDominoServerResource(ResourceConfiguration conf, ResourceContext context) {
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
		Configuration.Value password = conf.getValue("PASSWORD"); //$NON-NLS-1$
		String host = conf.getValue("HOST").toString(); //$NON-NLS-1$
		session = NotesFactory.createSession(host, conf.getValue("USER").toString(), //$NON-NLS-1$
				password.isEncrypted() ? password.decryptPassword() : password.toString(""));
		Database db = session.getDatabase(null, getDatabaseName());
		if (db == null || !db.isOpen()) {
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
	}
}
