/*
 * Stand-in for a HCL Domino server (proprietary, no registry serves it): in-memory servers found by
 * host name, with users and database files (file name to title), answering the lotus.domino
 * stand-in's sessions.
 */
package com.lotus.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class DominoServerStandIn {

    /** Error numbers as Domino reports them. */
    public static final int NOTES_ERR_SERVER_NOT_FOUND = 4000;
    public static final int NOTES_ERR_BAD_PASSWORD = 4062;

    private static final Map<String, DominoServerStandIn> SERVERS = new ConcurrentHashMap<>();

    public final String name;
    public final Map<String, String> users = new LinkedHashMap<>();
    public final Map<String, String> databases = new LinkedHashMap<>();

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
        return new Session() {
            public String getUserName() {
                return user;
            }

            public String getServerName() {
                return server.name;
            }

            public Database getDatabase(String serverName, String file) {
                final String title = server.databases.get(file);
                return new Database() {
                    public String getFileName() {
                        return file;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public boolean isOpen() {
                        return title != null;
                    }

                    public void recycle() {
                    }
                };
            }

            public void recycle() {
            }
        };
    }
}
