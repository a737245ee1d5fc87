package com.zenlatix.ds.common.kernel.modules.server.db;

import com.zenlatix.ds.kernel.share.db.DBObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Changes to the repository database that the database manager runs together in one transaction,
 * in the order they were added.
 */
public class DBOperation implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int INSERT = 0;

    public static final int UPDATE = 1;

    public static final int STORE = 2;

    public static final int DELETE = 3;

    /**
     * One change: its kind and row (a row with values for inserts, updates and stores, a
     * condition for deletes).
     */
    public static final class Entry implements Serializable {

        private static final long serialVersionUID = 1L;

        private final int kind;

        private final DBObject data;

        Entry(int kind, DBObject data) {
            this.kind = kind;
            this.data = data;
        }

        public int getKind() {
            return kind;
        }

        public DBObject getData() {
            return data;
        }
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    public void insert(DBObject data) {
        entries.add(new Entry(INSERT, data));
    }

    public void update(DBObject data) {
        entries.add(new Entry(UPDATE, data));
    }

    public void store(DBObject data) {
        entries.add(new Entry(STORE, data));
    }

    public void delete(DBObject condition) {
        entries.add(new Entry(DELETE, condition));
    }

    /**
     * The kind of the last change added, or -1 when there is none.
     */
    public int getType() {
        return entries.isEmpty() ? -1 : entries.get(entries.size() - 1).getKind();
    }

    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
