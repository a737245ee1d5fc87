package com.zenlatix.ds.script.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One entry of a local project. Its files are {@code entries/<id><suffix>} in the project's cache
 * folder; those of its committed version v are {@code entries/<id>/<v>/<id><suffix>} in the
 * repository.
 */
public abstract class LocalEntry {

    private LocalProject project;
    private String id;
    private String name;
    private String lockOwner;
    private String version;
    private boolean modified;
    private boolean notCommitted;

    void attach(LocalProject project, String id, String name, String lockOwner) throws ProjectException {
        this.project = project;
        this.id = id;
        this.name = name;
        this.lockOwner = lockOwner;
        init();
    }

    protected abstract void init() throws ProjectException;

    /**
     * The file suffixes the entry keeps.
     */
    protected abstract String[] getEntryNames();

    protected abstract File[] getArchiveFiles() throws IOException, ProjectException;

    protected abstract void copyConfigurationFrom(LocalEntry srcEntry) throws IOException, ProjectException;

    public abstract String getState() throws IOException, ProjectException;

    public abstract void setState(String state) throws IOException, ProjectException;

    /**
     * Writes the entry's files; true when something was written.
     */
    public abstract boolean store(boolean force, boolean forLocalStore, LocalProjectListener listener) throws IOException, ProjectException;

    public String getID() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String newName) throws IOException, ProjectException {
        this.name = newName;
        this.modified = true;
    }

    public LocalProject getProject() {
        return this.project;
    }

    public EntryLock getLock() {
        return new EntryLock(this.lockOwner);
    }

    String getLockOwner() {
        return this.lockOwner;
    }

    void setLockOwner(String lockOwner) {
        this.lockOwner = lockOwner;
    }

    /**
     * The committed version of the entry the local files started from, null before the first
     * commit.
     */
    public String getVersion() {
        return this.version;
    }

    void setVersion(String version) {
        this.version = version;
    }

    /**
     * Locks the committed entry for the user, in the repository where other users see it.
     */
    public void lock() throws IOException, ProjectException {
        this.project.lock(this, this.project.getManager().getUserName());
    }

    public void unlock() throws IOException, ProjectException {
        this.project.lock(this, null);
    }

    public boolean isCached() {
        return this.project.getCacheDir() != null && this.project.getCacheDir().isDirectory();
    }

    public boolean isModified() {
        return this.modified;
    }

    public void clearModified() {
        this.modified = false;
    }

    public boolean isNotCommitted() {
        return this.notCommitted;
    }

    public void setNotCommitted(boolean notCommitted) {
        this.notCommitted = notCommitted;
    }

    /**
     * A changed state makes the entry one to store.
     */
    public void fireStateChangeListener() {
        this.modified = true;
    }

    public File getEntryFile(String suffix) throws IOException, ProjectException {
        return new File(new File(this.project.getCacheDir(), "entries"), this.id + suffix);
    }

    public InputStream getEntryInputStream(String suffix) throws IOException, ProjectException {
        return new FileInputStream(getEntryFile(suffix));
    }

    /**
     * The file of a committed version of the entry, from the repository; a null version reads the
     * current file.
     */
    public InputStream getEntryInputStream(String suffix, String version) throws IOException, ProjectException {
        if (version == null) {
            return getEntryInputStream(suffix);
        }
        return this.project.getManager().getEntryInputStream(this.project.getRepositoryPath(), this.id, version, this.id + suffix);
    }

    public OutputStream getEntryOutputStream(String suffix) throws IOException, ProjectException {
        File file = getEntryFile(suffix);
        file.getParentFile().mkdirs();
        return new FileOutputStream(file);
    }
}
