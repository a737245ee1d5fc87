package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.dp.share.adapter.lotusnotes.LotusNotesServer;
import com.zenlatix.notes.Database;

/**
 * A database of a server as the compatibility-mode settings list it: file name and title, read by
 * opening it (a database that cannot be opened throws).
 */
class NotesDatabaseMetaData {

	private final String fileName;

	private final String title;

	NotesDatabaseMetaData(String fileName, String serverName, int level, LotusNotesServer server) throws Exception {
		this.fileName = fileName;
		Database db = server.openDatabase(fileName);
		try {
			this.title = db.getTitle();
		} finally {
			server.closeDatabase(db);
		}
	}
}
