/*
 * Declares a serializable Lotus Notes server session: connect, terminate, open and close
 * databases, list database info and read metadata, plus access to the connection settings, the log
 * and two behaviour flags.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.notes.Database;
import com.zenlatix.notes.DatabaseInfo;

import java.io.Serializable;

public interface NotesServer extends Serializable {

	void connectServer() throws Exception;
	void terminateServer() throws Exception;
	Database openDatabase(String databaseName) throws Exception;
	DatabaseInfo[] getDatabaseInfo() throws Exception;
	NotesDatabaseMetaData getDatabaseMetaData(Database db,
											  int metaDataType,
											  boolean createDocument) throws Exception;
	void closeDatabase(Database db) throws Exception;
	/**
	 * The factory checks this before calling terminateServer.
	 */
	boolean isConnected();
	String getVersion();
	String getHost();
	String getPort();
	String getDatabaseName();
	String getUser();
	String getPassword();

	LoggingContext getLog();

	boolean isDateFormatCompatEnabled();

	boolean isErrorSearchfulltextNoMatch();

}
