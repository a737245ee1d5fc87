/*
 * Stand-in for a HCL Notes/Domino session (proprietary, no registry serves it): a session on one
 * in-memory Domino server, or the local Notes client's session that reaches every server by host.
 */
package com.lotus.standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.DbDirectory;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

class SessionStandIn implements Session {

    private final DominoServerStandIn server;
    private final String user;

    SessionStandIn(DominoServerStandIn server, String user) {
        this.server = server;
        this.user = user;
    }

    private DominoServerStandIn server(String host) throws NotesException {
        // When the session is bound to one server, this stub ignores the host argument. Notes
        // instead opens the database on the server the caller names.
        return server != null ? server : DominoServerStandIn.find(host);
    }

    public String getUserName() {
        return user;
    }

    public String getServerName() {
        return server == null ? "" : server.name;
    }

    public Database getDatabase(String host, String file) throws NotesException {
        DominoServerStandIn s = server(host);
        DatabaseStandIn db = s.store(file);
        return db != null ? db : new DatabaseStandIn(s, file);
    }

    public DbDirectory getDbDirectory(String host) throws NotesException {
        DominoServerStandIn s = server(host);
        List<Database> list = new ArrayList<>();
        for (String file : s.databases.keySet()) {
            list.add(s.store(file));
        }
        return new DbDirectory() {
            private Iterator<Database> it;

            // The type argument is ignored, so every database of the server is listed. Notes
            // returns only databases of the requested kind, such as templates or replica
            // candidates.
            public Database getFirstDatabase(int type) {
                it = list.iterator();
                return getNextDatabase();
            }

            public Database getNextDatabase() {
                return it.hasNext() ? it.next() : null;
            }

            public void recycle() {
            }
        };
    }

    public Vector evaluate(String formula, Document doc) throws NotesException {
        return new FormulaStandIn(formula).evaluate((NoteStandIn) doc);
    }

    public DateTime createDateTime(Date date) {
        return new DateTimeStandIn(date);
    }

    public void recycle() {
    }

    static class DateTimeStandIn implements DateTime {
        private final Date date;

        DateTimeStandIn(Date date) {
            this.date = date;
        }

        public Date toJavaDate() {
            return date;
        }

        public String toString() {
            return date.toString();
        }

        public void recycle() {
        }
    }
}
