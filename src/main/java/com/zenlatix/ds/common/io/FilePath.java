/*
 * Parses a path string once into an absolute flag and an immutable array of normalized names, so
 * comparison, parent lookup and rendering all work on that array alone. Static helpers check
 * single names against control characters, '/' and the platform's invalid characters, which come
 * from LocalSystem. getParentPath rebuilds a string and parses it again, and toString renders
 * through getAbsolutePath, so a relative path prints without a leading '/'.
 */
package com.zenlatix.ds.common.io;

import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A path on the DataSpider file system: names separated by '/', absolute when it starts with '/'.
 * "." and empty names are dropped and ".." steps up, so equal paths have equal forms.
 */
public class FilePath implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String SEPARATOR = "/";

    private final boolean absolute;

    private final String[] names;

    public FilePath(String path) {
        this.absolute = isAbsolutePath(path);
        // isAbsolutePath accepts null, but split here does not, so a null path throws
        // NullPointerException.
        this.names = normalize(path.split(SEPARATOR), absolute);
    }

    public FilePath(String parent, String name) {
        this(new FilePath(parent), name);
    }

    public FilePath(FilePath parent, String name) {
        this.absolute = parent.absolute;
        List<String> list = new ArrayList<String>(Arrays.asList(parent.names));
        // The added name is split as well, so "a/b" appends two names and a leading '/' only adds
        // an empty part that normalize drops; for example ("/a", "../b") gives the absolute names
        // [b].
        list.addAll(Arrays.asList(name.split(SEPARATOR)));
        this.names = normalize(list.toArray(new String[0]), absolute);
    }

    /**
     * Drops empty and "." parts; ".." removes the previous name unless that name is itself "..",
     * and otherwise it is kept only in a relative path. For example, relative "../../x/../y" gives
     * [.., .., y], while absolute "/../a" gives [a], since nothing lies above the root.
     */
    private static String[] normalize(String[] parts, boolean absolute) {
        List<String> list = new ArrayList<String>();
        for (String part : parts) {
            if (part.equals("") || part.equals(".")) {
                continue;
            }
            if (part.equals("..") && !list.isEmpty() && !list.get(list.size() - 1).equals("..")) {
                list.remove(list.size() - 1);
            } else if (!(part.equals("..") && absolute)) {
                list.add(part);
            }
        }
        return list.toArray(new String[0]);
    }

    public static boolean isAbsolutePath(String path) {
        return path != null && path.startsWith(SEPARATOR);
    }

    /**
     * True when the name is one valid file name: not empty, not "." or "..", and without invalid
     * characters (the separator among them).
     */
    public static boolean isAbsoluteName(String name) {
        if (name == null || name.equals("") || name.equals(".") || name.equals("..")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!isValidChar(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static char[] getInvalidChars() {
        return LocalSystem.getInvalidFileNameChars();
    }

    public static boolean isValidChar(char ch) {
        // Characters below space are the control characters; '/' is rejected whatever the platform
        // list holds.
        if (ch == '/' || ch < ' ') {
            return false;
        }
        for (char invalid : getInvalidChars()) {
            if (ch == invalid) {
                return false;
            }
        }
        return true;
    }

    public static void checkValidFileName(String name) throws InvalidFileNameException {
        if (!isAbsoluteName(name)) {
            throw new InvalidFileNameException(String.valueOf(name));
        }
    }

    /**
     * The name with each invalid character replaced.
     */
    public static String repalceValidFileName(String name, char replacement) {
        // The length stays the same, because each invalid character becomes one replacement: "a/b"
        // with '_' gives "a_b". The result can still be "", "." or "..", which isAbsoluteName
        // rejects.
        StringBuilder buf = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            buf.append(isValidChar(ch) ? ch : replacement);
        }
        return buf.toString();
    }

    public boolean isAbsolute() {
        return absolute;
    }

    public boolean isRootDirectory() {
        return absolute && names.length == 0;
    }

    public boolean isEmpty() {
        return names.length == 0;
    }

    public int depth() {
        return names.length;
    }

    public String[] getNames() {
        // A copy is returned, so callers cannot change this path's names.
        return names.clone();
    }

    /**
     * The names of the path, as getNames.
     */
    public String[] toArray() {
        return getNames();
    }

    /** The names of the path, from the root down. */
    public List<String> list() {
        return new ArrayList<String>(Arrays.asList(names));
    }

    /**
     * The last name; empty for the root.
     */
    public String getName() {
        return names.length == 0 ? "" : names[names.length - 1];
    }

    /**
     * The parent path; null for the root or an empty relative path.
     */
    public FilePath getParentPath() {
        if (names.length == 0) {
            return null;
        }
        // The parent is rebuilt as a string and parsed again; for the relative path "a" it is the
        // empty relative path, whose own parent is null.
        StringBuilder buf = new StringBuilder(absolute ? SEPARATOR : "");
        for (int i = 0; i < names.length - 1; i++) {
            buf.append(i > 0 ? SEPARATOR : "").append(names[i]);
        }
        return new FilePath(buf.toString());
    }

    public String getParentAbsolutePath() {
        FilePath parent = getParentPath();
        return parent == null ? null : parent.getAbsolutePath();
    }

    public String getAbsolutePath() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (absolute || i > 0) {
                buf.append(SEPARATOR);
            }
            buf.append(names[i]);
        }
        // The root renders as "/" and an empty relative path as ""; relative names join without a
        // leading separator, so [a, b] gives "a/b".
        return buf.length() == 0 && absolute ? SEPARATOR : buf.toString();
    }

    /**
     * True when this path is the other one or lies below it.
     */
    public boolean startsWith(FilePath other) {
        // Whole names are compared, so "/ab" does not start with "/a". An absolute path never
        // starts with a relative one, and every absolute path starts with the root.
        if (absolute != other.absolute || names.length < other.names.length) {
            return false;
        }
        for (int i = 0; i < other.names.length; i++) {
            if (!names[i].equals(other.names[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FilePath && absolute == ((FilePath) obj).absolute
                && Arrays.equals(names, ((FilePath) obj).names);
    }

    @Override
    public int hashCode() {
        // The absolute flag is left out, so "/a" and "a" share a hash although equals keeps them
        // apart.
        return Arrays.hashCode(names);
    }

    @Override
    public String toString() {
        return getAbsolutePath();
    }
}
