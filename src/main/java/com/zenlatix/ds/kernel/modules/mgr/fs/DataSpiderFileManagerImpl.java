/*
 * Serves file operations for the logged-in user of the current session. Each call turns its path
 * into an absolute one against the working directory kept in the session. It then walks the mount
 * tree from the root file system manager to find the owning manager, the parent directory and the
 * file. After checking the user's mode bits or ownership, it hands the work to that manager,
 * turning SQLException into IOException. The pattern methods reuse match, and
 * getServerLocalFileOperation wraps the same methods so that they run as root.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.DataSpiderFileSystem;
import com.zenlatix.ds.common.io.DirectoryIsNotEmptyException;
import com.zenlatix.ds.common.io.FileExistsException;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FileIsLockedException;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FileIsNotLocalFileException;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.io.NoSuchMountPointException;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The file manager: the DataSpider file system by path, for the user of the current session. Paths
 * are resolved against the session's current directory and walked through the mount tree of the
 * MountManager; access follows the Unix-style mode bits of each file (root may do everything).
 */
public class DataSpiderFileManagerImpl implements FileManager, ModuleComponent {

    /**
     * Session attribute under which cd stores the working directory as a FilePath; the class-name
     * prefix keeps it apart from other session attributes.
     */
    private static final String KEY_CWD = DataSpiderFileManagerImpl.class.getName() + ".cwd";

    private ModuleContext context;

    private MountManager mountManager;

    /**
     * A file resolved to the manager of its mount and its parent directory.
     */
    private static final class Entry {
        /**
         * manager owns the file's mount; parent stays null only when the path has no names, and
         * file is null when the last name does not exist.
         */
        final FileSystemManager manager;
        final DSFile parent;
        final DSFile file;
        final String name;

        Entry(FileSystemManager manager, DSFile parent, DSFile file, String name) {
            this.manager = manager;
            this.parent = parent;
            this.file = file;
            this.name = name;
        }
    }

    @Override
    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    @Override
    public void init() throws Exception {
        // Builds the mount manager from the context, so setModuleContext must have been called
        // first.
        mountManager = new MountManager(context);
    }

    @Override
    public void destroy() throws Exception {
    }

    private Session getSession() throws LoginIsRequiredException {
        // Methods that check rights or read the working directory reach the user through here, so
        // they need a logged-in session.
        return context.getSessionRequired("FileManager");
    }

    private DSUser getUser() throws LoginIsRequiredException {
        return getSession().getDSUser();
    }

    private FilePath resolve(String path) throws GeneralSecurityException {
        // Absolute paths are used as given; relative ones are joined to pwd, so they also need a
        // session. Example: with working directory /home/alice, docs/a.txt becomes
        // /home/alice/docs/a.txt.
        if (FilePath.isAbsolutePath(path)) {
            return new FilePath(path);
        }
        return new FilePath(pwd(), path);
    }

    /**
     * Walks the mount tree down to the file; the file is null when only its parent exists.
     */
    private Entry locate(FilePath path) throws IOException, SQLException {
        FileSystemManager manager = mountManager.getRootFileSystemManager();
        // node tracks the position in the mount tree; once the walk leaves the names that tree
        // knows it becomes null and stays null.
        Mountable node = manager;
        DSFile parent = null;
        DSFile file = manager.getFile();
        String[] names = path.toArray();
        for (int i = 0; i < names.length; i++) {
            // Checked before each step, so a missing or non-directory intermediate name ends in
            // FileNotFoundException; only a missing last name yields a null file.
            if (file == null || !file.isDirectory()) {
                throw new FileNotFoundException(path.getAbsolutePath());
            }
            Mountable entry = node == null ? null : node.getEntryFor(names[i]);
            parent = file;
            // A mount point switches to the mounted file system and its root file; other names are
            // looked up in the current manager. Example: for /home/alice/a.txt with a mount at
            // /home, alice and a.txt are looked up in the /home manager.
            if (entry != null && entry.isManager()) {
                manager = (FileSystemManager) entry;
                file = manager.getFile();
            } else {
                file = manager.exists(parent, names[i]) ? manager.getFileFor(parent, names[i]) : null;
            }
            node = entry;
        }
        // When the path has no names the loop does not run, so the root file comes back with a
        // null parent.
        return new Entry(manager, parent, file, path.getName());
    }

    private Entry existing(String path) throws GeneralSecurityException, IOException {
        Entry entry = locateFor(path);
        if (entry.file == null) {
            // Reported with the resolved absolute path, not the path as given.
            throw new FileNotFoundException(resolve(path).getAbsolutePath());
        }
        return entry;
    }

    private Entry locateFor(String path) throws GeneralSecurityException, IOException {
        try {
            return locate(resolve(path));
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    /**
     * Only one class of bits is consulted: the owner's if the user owns the file, else the group's
     * if the user is in its group, else the others'. Example: mode 0754 with bit 2 (write) gives
     * 0754 & 0200, non-zero, for the owner, but 0754 & 020 = 0 for a group member. An owner is
     * judged by the owner bits alone, even when group or other bits would allow more.
     */
    private static boolean permits(DSUser user, DSFile file, int bit) {
        if (user.isRoot()) {
            return true;
        }
        int mode = file.getMode();
        if (user.getName().equals(file.getOwner())) {
            return (mode & (bit << 6)) != 0;
        }
        if (file.getGroup() != null && user.containsGroup(file.getGroup())) {
            return (mode & (bit << 3)) != 0;
        }
        return (mode & bit) != 0;
    }

    private void check(DSFile file, int bit, String operation) throws GeneralSecurityException {
        if (!permits(getUser(), file, bit)) {
            throw new ProhibitedOperationException(file.getAbsolutePath(), operation);
        }
    }

    /**
     * Root or the file's owner passes; group membership and mode bits play no part here.
     */
    private void checkOwner(DSFile file, String operation) throws GeneralSecurityException {
        DSUser user = getUser();
        if (!user.isRoot() && !user.getName().equals(file.getOwner())) {
            throw new ProhibitedOperationException(file.getAbsolutePath(), operation);
        }
    }

    @Override
    public FilePath pwd() throws GeneralSecurityException {
        FilePath cwd = (FilePath) getSession().getAttribute(KEY_CWD);
        // Falls back to /home/<user> when no directory has been stored; that home is not checked
        // to exist here.
        return cwd != null ? cwd : getHome();
    }

    private FilePath getHome() throws GeneralSecurityException {
        return new FilePath("/home", getUser().getName());
    }

    /**
     * Changes to the user's home directory, or to the root when it does not exist.
     */
    @Override
    public void cd() throws GeneralSecurityException, IOException {
        FilePath home = getHome();
        // Stores / when the home is missing, so later relative paths still resolve against a
        // directory that exists.
        getSession().setAttribute(KEY_CWD, exists(home.getAbsolutePath()) ? home : new FilePath("/"));
    }

    @Override
    public void cd(String path) throws GeneralSecurityException, IOException {
        Entry entry = existing(path);
        if (!entry.file.isDirectory()) {
            throw new FileIsNotDirectoryException(entry.file.getAbsolutePath());
        }
        // Entering a directory needs its execute bit (1), as in Unix.
        check(entry.file, 1, "cd");
        // Stores the directory's own absolute path, so later relative paths do not depend on how
        // this one was spelled.
        getSession().setAttribute(KEY_CWD, entry.file.getAbsoluteFilePath());
    }

    @Override
    public String toAbsolutePath(String path) throws GeneralSecurityException {
        return resolve(path).getAbsolutePath();
    }

    @Override
    public boolean exists(String path) throws GeneralSecurityException, IOException {
        try {
            return locateFor(path).file != null;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isDirectory(String path) throws GeneralSecurityException, IOException {
        // exists runs first so a missing path gives false instead of the exception from existing;
        // the path is walked twice.
        return exists(path) && existing(path).file.isDirectory();
    }

    @Override
    public boolean canRead(String path) throws GeneralSecurityException, IOException {
        // Bit 4 is read and bit 2 below is write, judged by the owner, group or other rule of
        // permits.
        return exists(path) && permits(getUser(), existing(path).file, 4);
    }

    @Override
    public boolean canWrite(String path) throws GeneralSecurityException, IOException {
        return exists(path) && permits(getUser(), existing(path).file, 2);
    }

    @Override
    public long getLastModified(String path) throws GeneralSecurityException, IOException {
        return existing(path).file.getModified();
    }

    @Override
    public void setLastModified(String path, long modified) throws GeneralSecurityException, IOException {
        Entry entry = existing(path);
        // Changing the time needs write permission on the file itself, not on its directory.
        check(entry.file, 2, "setLastModified");
        try {
            entry.manager.setLastModified(entry.file, modified, getUser().getName());
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    @Override
    public DSFile getFileFor(String path) throws GeneralSecurityException, IOException {
        return existing(path).file;
    }

    @Override
    public DSFile[] listFiles(String path) throws GeneralSecurityException, IOException {
        Entry entry = existing(path);
        if (!entry.file.isDirectory()) {
            throw new FileIsNotDirectoryException(entry.file.getAbsolutePath());
        }
        // Listing needs read permission (bit 4) on the directory.
        check(entry.file, 4, "list");
        try {
            List list = entry.manager.listFiles(entry.file);
            // The mount points right below the directory (the root's /home, /data, /etc, ...).
            Mountable node = mountManager.getRootFileSystemManager();
            // Follows the directory's absolute path through the mount tree; node ends at this
            // directory's entry, or null when the path leaves the tree, and then no mounts are
            // added.
            for (String name : entry.file.getAbsoluteFilePath().toArray()) {
                node = node == null ? null : node.getEntryFor(name);
            }
            for (Object name : node == null || node.keySet() == null ? List.of() : node.keySet()) {
                DSFile mount = locate(entry.file.getAbsoluteFilePathFor((String) name)).file;
                // A mount is added only when the manager lists no entry of that name, so a name
                // that exists both as a mount and in the underlying file system appears once, as
                // the manager's entry.
                if (mount != null && !entry.manager.exists(entry.file, (String) name)) {
                    list.add(mount);
                }
            }
            DSFile[] files = (DSFile[]) list.toArray(new DSFile[0]);
            // Sorted by the natural order of DSFile, so the result does not depend on the manager
            // or on where the mounts were appended.
            Arrays.sort(files);
            return files;
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    @Override
    public String[] listNames(String path) throws GeneralSecurityException, IOException {
        DSFile[] files = listFiles(path);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        return names;
    }

    /**
     * The files of the parent directory whose names match the last name of the pattern, where *
     * stands for any characters and ? for one.
     */
    private DSFile[] match(String pattern) throws GeneralSecurityException, IOException {
        FilePath path = resolve(pattern);
        // Only the last name is a pattern; the parent is taken literally. Example: *.csv is quoted
        // as \Q*.csv\E and becomes \Q\E.*\Q.csv\E, which matches report.csv but not
        // report.csv.bak, since matches needs the whole name.
        String regex = Pattern.quote(path.getName()).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
        Pattern p = Pattern.compile(regex);
        String parent = path.getParentAbsolutePath();
        // A parent that is missing or not a directory gives no matches instead of an exception;
        // the listing that follows needs read permission on the parent.
        if (parent == null || !isDirectory(parent)) {
            return new DSFile[0];
        }
        return Arrays.stream(listFiles(parent)).filter(f -> p.matcher(f.getName()).matches()).toArray(DSFile[]::new);
    }

    @Override
    public DSFile[] getFileForRegex(String pattern) throws GeneralSecurityException, IOException {
        return match(pattern);
    }

    @Override
    public Map<String, String[]> listNamesRegex(String pattern) throws GeneralSecurityException, IOException {
        Map<String, String[]> map = new LinkedHashMap<String, String[]>();
        for (DSFile file : match(pattern)) {
            // Directories map to the names inside them and files to an empty array; the map keeps
            // the sorted order of match.
            map.put(file.getAbsolutePath(), file.isDirectory() ? listNames(file.getAbsolutePath()) : new String[0]);
        }
        return map;
    }

    @Override
    public void createNewFile(String path) throws GeneralSecurityException, IOException {
        Entry entry = locateFor(path);
        // An existing file is an error here; touch and getOutputStream call exists first so they
        // avoid it.
        if (entry.file != null) {
            throw new FileExistsException(entry.file.getAbsolutePath());
        }
        // Creating needs write permission on the parent directory; a missing parent has already
        // failed in locate.
        check(entry.parent, 2, "createNewFile");
        try {
            entry.manager.createNewFile(entry.parent, entry.name, getUser());
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void touch(String path) throws GeneralSecurityException, IOException {
        // Updating an existing file needs write permission on the file, while creating one needs
        // it on the parent.
        if (exists(path)) {
            setLastModified(path, System.currentTimeMillis());
        } else {
            createNewFile(path);
        }
    }

    @Override
    public void mkdir(String path, boolean parents) throws GeneralSecurityException, IOException {
        FilePath target = resolve(path);
        // With parents set, missing ancestors are made first by recursion, top down, and a null
        // parent path ends it. Example: mkdir a/b/c with only a present makes a/b, then a/b/c.
        if (parents && target.getParentPath() != null && !exists(target.getParentAbsolutePath())) {
            mkdir(target.getParentAbsolutePath(), true);
        }
        Entry entry = locate(target.getAbsolutePath());
        if (entry.file != null) {
            // As with mkdir -p, an existing directory is accepted when parents is set; an existing
            // file always fails.
            if (parents && entry.file.isDirectory()) {
                return;
            }
            throw new FileExistsException(entry.file.getAbsolutePath());
        }
        check(entry.parent, 2, "mkdir");
        try {
            entry.manager.mkdir(entry.parent, entry.name, getUser());
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    /**
     * Takes any path, absolute or relative, and goes through locateFor so SQL errors arrive as
     * IOException.
     */
    private Entry locate(String absolutePath) throws GeneralSecurityException, IOException {
        return locateFor(absolutePath);
    }

    @Override
    public void rm(String path) throws GeneralSecurityException, IOException {
        rm(path, new RemoveOption());
    }

    @Override
    public void rm(String path, RemoveOption option) throws GeneralSecurityException, IOException {
        if (!exists(path)) {
            // A missing path is ignored silently with FORCE; without it FileNotFoundException is
            // thrown.
            if (option.contains(RemoveOption.FORCE)) {
                return;
            }
            throw new FileNotFoundException(resolve(path).getAbsolutePath());
        }
        Entry entry = existing(path);
        if (entry.file.isDirectory()) {
            // listFiles also checks read permission on the directory, so even an empty directory
            // needs it to be removed.
            DSFile[] children = listFiles(path);
            if (children.length > 0 && !option.contains(RemoveOption.RECURSIVE)) {
                throw new DirectoryIsNotEmptyException(entry.file.getAbsolutePath());
            }
            // Children go first, depth first, so the directory is empty by the time its manager
            // removes it; each child goes through its own checks.
            for (DSFile child : children) {
                rm(child.getAbsolutePath(), option);
            }
        }
        // The target itself needs write permission on its parent, checked only after any children
        // were removed.
        check(entry.parent, 2, "rm");
        try {
            entry.manager.rm(entry.parent, entry.file, option.contains(RemoveOption.INDIRECT), getUser().getName());
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    @Override
    public Map<String, String> rmRegex(String pattern, RemoveOption option) throws GeneralSecurityException, IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (DSFile file : match(pattern)) {
            // Matches are removed one by one; an exception ends the loop and earlier removals stay
            // done. Each removed path maps to null.
            rm(file.getAbsolutePath(), option);
            map.put(file.getAbsolutePath(), null);
        }
        return map;
    }

    /**
     * The destination entry: into a directory when dest is one, else dest itself.
     */
    private Entry destination(Entry source, String dest, boolean overwrite) throws GeneralSecurityException, IOException {
        Entry target = locateFor(dest);
        if (target.file != null && target.file.isDirectory()) {
            // Example: copying a.txt to the existing directory /tmp targets /tmp/a.txt, which is
            // then looked up afresh.
            target = locateFor(new FilePath(target.file.getAbsoluteFilePath(), source.name).getAbsolutePath());
        }
        if (target.file != null) {
            if (!overwrite) {
                throw new FileExistsException(target.file.getAbsolutePath());
            }
            // Even with overwrite, a directory in the way is never replaced.
            if (target.file.isDirectory()) {
                throw new FileIsDirectoryException(target.file.getAbsolutePath());
            }
        }
        // The write check is on the directory that will hold the target, whether the target is new
        // or replaced.
        check(target.parent, 2, "write");
        return target;
    }

    @Override
    public void cp(String source, String dest) throws GeneralSecurityException, IOException {
        cp(source, dest, new CopyOption());
    }

    @Override
    public void cp(String source, String dest, CopyOption option) throws GeneralSecurityException, IOException {
        Entry src = existing(source);
        // Copying needs read permission on the source and, through destination, write permission
        // on the target's directory.
        check(src.file, 4, "cp");
        Entry target = destination(src, dest, option.contains(CopyOption.REPLACE_EXISTING));
        try {
            target.manager.cp(src.manager, src.parent, src.file, target.parent, target.name,
                    option.contains(CopyOption.PRESERVE), getUser());
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    @Override
    public Map<String, String> cpRegex(String pattern, String dest, CopyOption option) throws GeneralSecurityException, IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (DSFile file : match(pattern)) {
            cp(file.getAbsolutePath(), dest, option);
            // Every match goes to the same dest, recorded as given; an exception stops the loop
            // and earlier copies are kept.
            map.put(file.getAbsolutePath(), dest);
        }
        return map;
    }

    @Override
    public void mv(String source, String dest) throws GeneralSecurityException, IOException {
        mv(source, dest, new MoveOption());
    }

    /**
     * Moves within one file system; across file systems the file is copied and the source removed.
     */
    @Override
    public void mv(String source, String dest, MoveOption option) throws GeneralSecurityException, IOException {
        Entry src = existing(source);
        // Moving takes the file out of its directory, so write permission is needed there, not on
        // the file.
        check(src.parent, 2, "mv");
        Entry target = destination(src, dest, option.contains(MoveOption.OVERWRITE));
        try {
            // true means the target manager did the move itself; false falls back to a copy
            // followed by a removal.
            if (target.manager.mv(src.manager, src.parent, src.file, target.parent, target.name, true, getUser())) {
                return;
            }
            // The copy is made with preserve set, so attributes carry over as in a move.
            target.manager.cp(src.manager, src.parent, src.file, target.parent, target.name, true, getUser());
        } catch (SQLException e) {
            throw new IOException(e);
        }
        RemoveOption remove = new RemoveOption(RemoveOption.RECURSIVE);
        // Removal runs after the try through the full rm path, with its own permission checks; if
        // it fails, the copy remains at the target.
        rm(src.file.getAbsolutePath(), remove);
    }

    @Override
    public Map<String, String> mvRegex(String pattern, String dest, MoveOption option) throws GeneralSecurityException, IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (DSFile file : match(pattern)) {
            // As in cpRegex, every match moves to the same dest, and an exception stops the loop
            // with earlier moves done.
            mv(file.getAbsolutePath(), dest, option);
            map.put(file.getAbsolutePath(), dest);
        }
        return map;
    }

    @Override
    public void chmod(String path, int mode) throws GeneralSecurityException, IOException {
        Entry entry = existing(path);
        // Only the owner or root may change the mode.
        checkOwner(entry.file, "chmod");
        try {
            entry.manager.chmod(entry.file, mode);
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void chown(String path, String owner) throws GeneralSecurityException, IOException {
        Entry entry = existing(path);
        // Only root may give a file to another owner.
        if (!getUser().isRoot()) {
            throw new ProhibitedOperationException(entry.file.getAbsolutePath(), "chown");
        }
        try {
            entry.manager.chown(entry.file, owner);
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void chgrp(String path, String group) throws GeneralSecurityException, IOException {
        Entry entry = existing(path);
        checkOwner(entry.file, "chgrp");
        // Besides owning the file, a non-root user may only choose a group they belong to.
        if (!getUser().isRoot() && !getUser().containsGroup(group)) {
            throw new ProhibitedOperationException(entry.file.getAbsolutePath(), "chgrp");
        }
        try {
            entry.manager.chgrp(entry.file, group);
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    @Override
    public InputStream getInputStream(String path) throws GeneralSecurityException, IOException {
        Entry entry = existing(path);
        checkGetInputStream(entry);
        try {
            return entry.manager.getInputStream(entry.file);
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    private void checkGetInputStream(Entry entry) throws GeneralSecurityException, IOException {
        // Directories cannot be read as a stream; the public checkGetInputStream runs the same
        // checks so a caller can test rights before opening.
        if (entry.file.isDirectory()) {
            throw new FileIsDirectoryException(entry.file.getAbsolutePath());
        }
        check(entry.file, 4, "read");
    }

    @Override
    public void checkGetInputStream(String path) throws GeneralSecurityException, IOException {
        checkGetInputStream(existing(path));
    }

    @Override
    public OutputStream getOutputStream(String path) throws GeneralSecurityException, IOException {
        // No lock is passed, so a file that is locked is refused.
        return getOutputStream(path, false, null);
    }

    @Override
    public OutputStream getOutputStream(String path, boolean append, Lock lock)
            throws GeneralSecurityException, IOException {
        // Rights and locks are checked before a missing file is created, so a refused call creates
        // nothing.
        checkGetOutputStream(path, lock);
        if (!exists(path)) {
            createNewFile(path);
        }
        // Walked again after a possible create so that the entry holds the new file.
        Entry entry = existing(path);
        try {
            return entry.manager.getOutputStream(entry.file, append, getUser().getName());
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void checkGetOutputStream(String path, Lock lock) throws GeneralSecurityException, IOException {
        Entry entry = locateFor(path);
        // A new file needs write permission on the parent; an existing one needs it on itself and
        // must not be locked by someone else.
        if (entry.file == null) {
            check(entry.parent, 2, "write");
        } else if (entry.file.isDirectory()) {
            throw new FileIsDirectoryException(entry.file.getAbsolutePath());
        } else {
            check(entry.file, 2, "write");
            // A held lock is passed only by a Lock with the same owner; no lock or another owner
            // gives FileIsLockedException.
            if (entry.file.isLocked() && (lock == null || !entry.file.getLock().getOwner().equals(lock.getOwner()))) {
                throw new FileIsLockedException(entry.file.getAbsolutePath(), entry.file.getLock());
            }
        }
    }

    @Override
    public Lock flock(String path) throws GeneralSecurityException, IOException {
        Entry entry = existing(path);
        check(entry.file, 2, "lock");
        // Any existing lock refuses, even one held by the same user.
        if (entry.file.isLocked()) {
            throw new FileIsLockedException(entry.file.getAbsolutePath(), entry.file.getLock());
        }
        try {
            return entry.manager.flock(entry.file, getUser().getName());
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    @Override
    public Lock unlock(String path) throws GeneralSecurityException, IOException {
        Entry entry = existing(path);
        check(entry.file, 2, "unlock");
        try {
            entry.manager.unlock(entry.file);
        } catch (SQLException e) {
            throw new IOException(e);
        }
        // Returns the lock as read from the entry's file after the manager call.
        return entry.file.getLock();
    }

    @Override
    public void close() {
    }

    /**
     * This manager, with every call run as root.
     */
    @Override
    public FileOperation getServerLocalFileOperation() throws GeneralSecurityException {
        DataSpiderSessionManager sessionManager;
        try {
            // A failure to get the session manager is reported as GeneralSecurityException.
            sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
        } catch (Exception e) {
            throw new GeneralSecurityException(e);
        }
        // Each interface call runs inside doAsRoot, so permits and the root-only checks see root.
        return (FileOperation) Proxy.newProxyInstance(FileOperation.class.getClassLoader(), new Class[] { FileOperation.class },
                (proxy, method, args) -> sessionManager.doAsRoot(() -> {
                    try {
                        return method.invoke(this, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so callers get the method's own
                        // exception.
                        throw (Exception) e.getTargetException();
                    }
                }));
    }

    /**
     * The server's local file of a file: below the device of a local file system, the local
     * folder of a hybrid one, or the home folder for the root file system.
     */
    @Override
    public File getServerLocalFileFor(DSFile dsFile) throws GeneralSecurityException, IOException, FileIsNotLocalFileException {
        Entry entry = existing(dsFile.getAbsolutePath());
        String dir = entry.manager.getDevice();
        // The device is used only when the manager has one and the file's type has bit 0x10 set;
        // otherwise the directory comes from the manager's type.
        if (dir == null || (entry.file.getType() & 0x10) == 0) {
            dir = null;
            if (entry.manager instanceof DataSpiderFileSystemManager) {
                DataSpiderFileSystemManager manager = (DataSpiderFileSystemManager) entry.manager;
                if (DataSpiderFileSystemManager.TYPE_ROOT_FS.equals(manager.getType())) {
                    dir = LocalSystem.getDataSpiderHomeDir();
                } else if (DataSpiderFileSystemManager.TYPE_HYBRID_FS.equals(manager.getType())) {
                    dir = manager.getHybridFileSystemLocalDir();
                }
            }
            // Other managers, or types without a local directory, have no server-local file.
            if (dir == null) {
                throw new FileIsNotLocalFileException(dsFile.getAbsolutePath());
            }
        }
        String local = entry.file.getNormalizedLocalPathString();
        // A null local path means the file is that directory itself.
        return local == null ? new File(dir) : new File(dir, local);
    }

    @Override
    public MountInfo[] getMountInfo() throws IOException, SQLException {
        // Needs no session or root check, unlike mount and unmount.
        return mountManager.getMountInfo();
    }

    @Override
    public void mount(String rootPath, MountParam param) throws GeneralSecurityException, IOException, SQLException {
        // Mounting is for root only, and the mount point must be an existing directory, whose
        // manager takes the mount.
        if (!getUser().isRoot()) {
            throw new ProhibitedOperationException(rootPath, "mount");
        }
        Entry entry = existing(rootPath);
        if (!entry.file.isDirectory()) {
            throw new FileIsNotDirectoryException(entry.file.getAbsolutePath());
        }
        entry.manager.mount(entry.file, param);
    }

    @Override
    public void sysmount(String rootPath, DataSpiderFileSystem param) throws GeneralSecurityException {
        // Always refused through this interface, for root as well.
        throw new ProhibitedOperationException(rootPath, "sysmount");
    }

    @Override
    public void unmount(String rootPath) throws GeneralSecurityException, IOException, SQLException {
        unmount(rootPath, true);
    }

    @Override
    public void unmount(String rootPath, boolean checkBusyMount) throws GeneralSecurityException, IOException, SQLException {
        if (!getUser().isRoot()) {
            throw new ProhibitedOperationException(rootPath, "unmount");
        }
        FilePath path = resolve(rootPath);
        // The path must be a known mount point other than the root; the parent directory's manager
        // removes the mount by its last name.
        if (!mountManager.exists(path) || path.getParentPath() == null) {
            throw new NoSuchMountPointException(path.getAbsolutePath());
        }
        Entry parent = existing(path.getParentAbsolutePath());
        parent.manager.unmount(parent.file, path.getName(), false);
    }

    @Override
    public void changeMountPoint(String oldRootPath, String newRootPath) throws GeneralSecurityException, IOException, SQLException {
        if (!getUser().isRoot()) {
            throw new ProhibitedOperationException(oldRootPath, "changeMountPoint");
        }
        FilePath source = resolve(oldRootPath);
        // The old path must be a mount point other than the root; the manager of the new directory
        // moves it, given the old parent's manager, directory and the mount's name.
        if (!mountManager.exists(source) || source.getParentPath() == null) {
            throw new NoSuchMountPointException(source.getAbsolutePath());
        }
        Entry from = existing(source.getParentAbsolutePath());
        Entry to = existing(newRootPath);
        to.manager.changeMountPoint(from.manager, from.file, source.getName(), to.file);
    }
}
