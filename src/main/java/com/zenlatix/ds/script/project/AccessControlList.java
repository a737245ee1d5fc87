/*
 * Keeps a project's access rules in memory and reads or writes them as Java properties. Modes are
 * bit sets, and the is... helpers each test a single bit. getModeFor combines the rules for one
 * user. load replaces every user and group entry and marks the list available, as setOwner also
 * does.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.auth.DSUser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Who may do what with a project: its owner, whether it is shared, and a mode per user and per
 * group, the sum of READ, WRITE and DEPLOY. Stored as properties (the repository's .acl file):
 * owner, shared, user.NAME=mode, group.NAME=mode.
 */
public class AccessControlList {

    public static final int READ = 4;
    public static final int WRITE = 2;
    public static final int DEPLOY = 1;
    /**
     * 4 | 2 | 1 = 7, every bit set.
     */
    public static final int ALL = READ | WRITE | DEPLOY;

    private String owner;
    private boolean shared;
    /**
     * Only load and setOwner set it; setShared and the add methods leave it unchanged.
     */
    private boolean available;
    /**
     * TreeMaps, so the user and group key sets come back sorted by name.
     */
    private final TreeMap<String, Integer> users = new TreeMap<String, Integer>();
    private final TreeMap<String, Integer> groups = new TreeMap<String, Integer>();

    public static boolean isReadable(int mode) {
        return (mode & READ) != 0;
    }

    public static boolean isWritable(int mode) {
        return (mode & WRITE) != 0;
    }

    public static boolean isDeployable(int mode) {
        return (mode & DEPLOY) != 0;
    }

    /**
     * False until an ACL was loaded or set up.
     */
    public boolean isAvailable() {
        return this.available;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
        this.available = true;
    }

    public boolean isShared() {
        return this.shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public Set<String> getUserKeySet() {
        return users.keySet();
    }

    public Set<String> getGroupKeySet() {
        return groups.keySet();
    }

    public void addUser(String user, int mode) {
        users.put(user, Integer.valueOf(mode));
    }

    public void removeUser(String user) {
        users.remove(user);
    }

    public void addGroup(String group, int mode) {
        groups.put(group, Integer.valueOf(mode));
    }

    public void removeGroup(String group) {
        groups.remove(group);
    }

    /**
     * Root and the owner may do everything; others what their own entry and their groups' entries
     * give, and only on a shared project.
     */
    public int getModeFor(DSUser user) {
        // A null owner never equals a name, so only root gets ALL then.
        if (user.isRoot() || user.getName().equals(owner)) {
            return ALL;
        }
        if (!shared) {
            return 0;
        }
        // The user's own entry is ORed with each matching group's entry: own mode 4 plus a group
        // with 2 gives 6, READ and WRITE. Bits only add, so no entry can take a right away.
        int mode = users.containsKey(user.getName()) ? users.get(user.getName()).intValue() : 0;
        for (String group : user.getGroups()) {
            if (groups.containsKey(group)) {
                mode |= groups.get(group).intValue();
            }
        }
        return mode;
    }

    public void load(InputStream in) throws IOException, ProjectException {
        Properties props = new Properties();
        props.load(in);
        users.clear();
        groups.clear();
        owner = props.getProperty("owner");
        // A missing shared key parses as false, so the project is then not shared.
        shared = Boolean.parseBoolean(props.getProperty("shared"));
        for (String key : props.stringPropertyNames()) {
            try {
                if (key.startsWith("user.")) {
                    // The prefix is cut off, so key user.dev gives user dev. The value is trimmed
                    // and parsed as a decimal integer, and anything else aborts the load with the
                    // key and value in the message.
                    users.put(key.substring(5), Integer.valueOf(props.getProperty(key).trim()));
                } else if (key.startsWith("group.")) {
                    groups.put(key.substring(6), Integer.valueOf(props.getProperty(key).trim()));
                }
            } catch (NumberFormatException e) {
                throw new ProjectException(key + "=" + props.getProperty(key), e);
            }
        }
        available = true;
    }

    public void store(OutputStream out) throws IOException, ProjectException {
        Properties props = new Properties();
        // A null owner is not written, so a later load reads it back as null.
        if (owner != null) {
            props.setProperty("owner", owner);
        }
        props.setProperty("shared", String.valueOf(shared));
        for (String user : users.keySet()) {
            props.setProperty("user." + user, String.valueOf(users.get(user)));
        }
        for (String group : groups.keySet()) {
            props.setProperty("group." + group, String.valueOf(groups.get(group)));
        }
        props.store(out, null);
    }
}
