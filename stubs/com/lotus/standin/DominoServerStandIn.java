/*
 * Stand-in for a HCL Domino server (proprietary, no registry serves it): in-memory servers found by
 * host name, with users and database files (file name to title), answering the lotus.domino
 * stand-in's sessions.
 */
package com.lotus.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lotus.domino.NotesException;
import lotus.domino.Session;

public class DominoServerStandIn {

    /** Error numbers as Domino reports them. */
    public static final int NOTES_ERR_SERVER_NOT_FOUND = 4000;
    public static final int NOTES_ERR_BAD_PASSWORD = 4062;
    public static final int NOTES_ERR_NOT_INITIALIZED = 4270;
    public static final int NOTES_ERR_FORMULA = 4005;
    public static final int NOTES_ERR_INVALID_ID = 4091;
    public static final int NOTES_ERR_DELETED = 4374;
    public static final int NOTES_ERR_VALIDATION = 4412;
    public static final int NOTES_ERR_DB_NOT_OPEN = 4063;

    private static final Map<String, DominoServerStandIn> SERVERS = new ConcurrentHashMap<>();

    public final String name;
    public final Map<String, String> users = new LinkedHashMap<>();
    public final Map<String, String> databases = new LinkedHashMap<>();
    /** The contents of the databases, by file name. */
    private final Map<String, DatabaseStandIn> stores = new ConcurrentHashMap<>();

    private DominoServerStandIn(String name) {
        this.name = name;
    }

    public static DominoServerStandIn start(String host, String serverName) {
        DominoServerStandIn server = new DominoServerStandIn(serverName);
        SERVERS.put(host, server);
        return server;
    }

    public static void stop(String host) {
        SERVERS.remove(host);
    }

    public static Session signIn(String host, String user, String password) throws NotesException {
        DominoServerStandIn server = SERVERS.get(host);
        if (server == null) {
            throw new NotesException(NOTES_ERR_SERVER_NOT_FOUND, "Could not open the ID file or server " + host);
        }
        if (!password.equals(server.users.get(user))) {
            throw new NotesException(NOTES_ERR_BAD_PASSWORD, "Wrong Password. (Passwords are case sensitive - be sure to use correct upper and lower case.)");
        }
        return new SessionStandIn(server, user);
    }

    /** The session of the local Notes client: it reaches any started server by its host name. */
    public static Session localSession() {
        return new SessionStandIn(null, "CN=Local User");
    }

    static DominoServerStandIn find(String host) throws NotesException {
        DominoServerStandIn server = SERVERS.get(host == null ? "" : host);
        if (server == null) {
            throw new NotesException(NOTES_ERR_SERVER_NOT_FOUND, "Server " + host + " not found");
        }
        return server;
    }

    /** The contents of a database file of this server (the file must be listed in databases). */
    public DatabaseStandIn store(String file) {
        return databases.containsKey(file) ? stores.computeIfAbsent(file, f -> new DatabaseStandIn(this, f)) : null;
    }
}
