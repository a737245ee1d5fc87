/*
 * Tests a Notes server connection by connecting, opening and closing its configured database, then
 * terminating the session. Any NotesException raised on the way is rethrown wrapped in a
 * LotusNotesException.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.LotusNotesException;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesServer;
import com.zenlatix.notes.Database;
import com.zenlatix.notes.NotesException;

public class DefaultCheckConnAvailabilityAction implements Actions.CheckConnAvailability {

	
	@Override
	public void run(NotesServer conn) throws Exception {
		if (conn == null) {
			throw new IllegalStateException("Connection is null.");
		}
		
		try {
			try {
				conn.connectServer();
				// Throws if connectServer returned without an active connection.
				if (!conn.isConnected()) {
					throw new AlreadyClosedException("Connection");
				}
				
				Database db = conn.openDatabase(conn.getDatabaseName());
				conn.closeDatabase(db);
				conn.terminateServer();
			} finally {
				// This runs even when opening the database fails, so a session left connected is
				// terminated.
				if (conn.isConnected()) {
					conn.terminateServer();
				}
			}
		} catch (NotesException ne) {
			throw new LotusNotesException(ne);
		}
	}
	
}
