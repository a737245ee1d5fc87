/*
 * Wraps a LotusNotesServer connection together with a server name and a preload level.
 * getDatabaseMap lists the server's databases by display name and maps each one to a
 * NotesDatabaseMetaData built at the same level. connectDatabase and terminateDatabase change the
 * connection only when its state differs, and they keep serverStarts in step. openDatabase passes
 * straight through to the wrapped server.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.LotusNotesServer;
import com.zenlatix.notes.Database;
import com.zenlatix.notes.DatabaseInfo;
import com.zenlatix.notes.NotesException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Notesサーバへの接続を扱うクラス<br>
 */
public class NotesServer implements Serializable {

    private final String serverName;

    /**
     * Compared with PreLoadLevelProperty.NONE to decide whether getDatabaseMap lists databases,
     * and passed to each NotesDatabaseMetaData.
     */
    private final int level;

    private boolean serverStarts = false;

    private LotusNotesServer lotusNotesServer;

    public NotesServer(String serverName, int level, LotusNotesServer lotusNotesServer) {
        // level is checked with Assert.notLessThan against 0 before any field is set; serverName
        // and lotusNotesServer are not checked.
        Assert.notLessThan(0, level, "level");
        this.serverName = serverName;
        this.level = level;
        this.lotusNotesServer = lotusNotesServer;
    }

    NotesServer getServer() {
        return this;
    }

    Map getDatabaseMap() throws Exception {
        Map databasesMap = new HashMap();

        try {
            // プリロードレベルがNONEのときはDBを取得しない
            if (this.level == PreLoadLevelProperty.NONE) {
                // At level NONE, an empty map is returned without contacting the server.
                return databasesMap;
            }

            String[] dbDisplayNames = getDatabaseNames();

            for (int i = 0; i < dbDisplayNames.length; i++) {
                try {
                    // A NotesException for one database only leaves that entry out, so the map
                    // holds the databases whose metadata could be built.
                    String databaseFileName =
                            LotusNotesUtil.getFilePath(dbDisplayNames[i]);
                    NotesDatabaseMetaData dbMeta =
                            new NotesDatabaseMetaData(databaseFileName, this.serverName,
                                    this.level, this.lotusNotesServer);

                    // Keys are display names as built by getDisplayName, not file paths.
                    databasesMap.put(dbDisplayNames[i], dbMeta);
                } catch (NotesException e) {
                    // 認証エラーなどの場合はMapに入れない
                }
            }
        } catch (NotesException e) {
            // A server-not-found error is rethrown as DataSpiderNotesException naming the server;
            // any other NotesException is rethrown unchanged.
            if (e.is(NotesException.ERR_SERVER_NOT_FOUND)) {
                throw new DataSpiderNotesException(e, Messages.getString(
                    "msg.exception.server.cannot.found", this.serverName));
            }
            throw e;
        }
        return databasesMap;
    }

    /**
     * DB表示名の一覧を取得します。
     * 
     * @return
     * @throws Exception
     */
    private String[] getDatabaseNames() throws Exception {
        DatabaseInfo[] dbinfo = lotusNotesServer.getDatabaseInfo();

        // A null list is reported as a missing database file, while an empty array gives an empty
        // name list.
        if (dbinfo == null) {
            throw new InvalidPropertyException(Messages
                    .getString("msg.exception.db.file.not.found"));
        }
        String[] array = new String[dbinfo.length];
        for (int i = 0; i < dbinfo.length; i++) {
            array[i] =
                    LotusNotesUtil.getDisplayName(dbinfo[i].title, dbinfo[i].path);
        }
        return array;
    }

    void connectDatabase() throws Exception {
        // Connects only when not already connected, so serverStarts is set only by an actual
        // connect.
        if (!this.lotusNotesServer.isConnected()) {
            this.lotusNotesServer.connectServer();
            this.serverStarts = true;
        }
    }

    void terminateDatabase() throws Exception {
        // Terminates only a live connection and clears serverStarts only in that case.
        if (this.lotusNotesServer.isConnected()) {
            lotusNotesServer.terminateServer();
            this.serverStarts = false;
        }
    }

    Database openDatabase(String dbName) throws Exception {
        return this.lotusNotesServer.openDatabase(dbName);
    }

    /**
     * @return Returns the serverName.
     */
    String getServerName() {
        return this.serverName;
    }
}
