package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.script.model.ScriptModelException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A project held in a local folder: {@code project.xml} (see ProjectSchemaXML), {@code .acl} and
 * the entries' files under {@code entries/}; the committed versions stay in the repository.
 */
public class LocalProject {

    static final String PROJECT_FILE = "project.xml";

    private final LocalProjectManager manager;
    private final File cacheDir;
    private final ProjectSchemaXML schema;
    private final List<LocalEntry> entries = new ArrayList<LocalEntry>();
    private AccessControlList acl;

    LocalProject(LocalProjectManager manager, File cacheDir) throws IOException, ProjectException {
        this.manager = manager;
        this.cacheDir = cacheDir;
        this.schema = ProjectSchemaXML.load(new File(cacheDir, PROJECT_FILE));
        readEntries();
    }

    private void readEntries() throws IOException, ProjectException {
        acl = new AccessControlList();
        File aclFile = new File(cacheDir, LocalProjectManager.ACL_FILE);
        if (aclFile.exists()) {
            try (InputStream in = new FileInputStream(aclFile)) {
                acl.load(in);
            }
        }
        entries.clear();
        for (Map.Entry<String, ProjectSchemaEntry> e : schema.getEntries().entrySet()) {
            if ("script".equals(e.getValue().getString("type"))) {
                ScriptEntry entry = new ScriptEntry();
                entry.attach(this, e.getKey(), e.getValue().getString("name"), e.getValue().getString("lockedBy"));
                entry.setVersion(e.getValue().getString("version"));
                entries.add(entry);
            }
        }
    }

    public LocalProjectManager getManager() {
        return this.manager;
    }

    public File getCacheDir() {
        return this.cacheDir;
    }

    public String getProjectName() {
        return schema.getName();
    }

    public void setProjectName(String projectName) {
        schema.setName(projectName);
    }

    public String getRepositoryPath() {
        return schema.getRepository();
    }

    /**
     * The name to show for the project.
     */
    public String getProjectLabel() {
        return getProjectName();
    }

    /**
     * The last part of the repository path.
     */
    public String getRepositoryName() {
        String path = getRepositoryPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean isTestProject() {
        return getExtensions().getBoolean("testProject", false);
    }

    public void setArchiveName(String archiveName) {
        getExtensions().setString("archiveName", archiveName);
    }

    public AccessControlList getACL() {
        return this.acl;
    }

    /**
     * Writes the ACL here and in the repository.
     */
    public void storeACL() throws IOException, ProjectException {
        try (OutputStream out = new FileOutputStream(new File(cacheDir, LocalProjectManager.ACL_FILE))) {
            getACL().store(out);
        }
        if (manager.exists(getRepositoryPath())) {
            manager.storeACL(getRepositoryPath(), getACL());
        }
    }

    /**
     * Reads every script of the project into memory.
     */
    public void cacheAllEntries() throws IOException, ProjectException {
        try {
            for (ScriptEntry entry : getScriptEntries()) {
                entry.getScript();
            }
        } catch (ScriptModelException e) {
            throw new ProjectException(e);
        }
    }

    /**
     * Stores the project and puts it in the repository at its repository path, refused to a user
     * the project's ACL does not let write and while another user holds a changed entry.
     */
    public void commit() throws IOException, ProjectException {
        manager.verifyWritable(getRepositoryPath());
        final List<String> failures = new ArrayList<String>();
        store(new LocalProjectListener() {
            public void scriptModelCompileFailed(ScriptEntry entry, Throwable t) {
                failures.add(entry.getName() + ": " + t);
            }

            public void scriptJavaCompileFailed(ScriptEntry entry, int javacStatus, String javacLog, Throwable failure) {
                failures.add(entry.getName() + ": " + javacLog);
            }
        });
        if (!failures.isEmpty()) {
            throw new ProjectException(failures.toString());
        }
        manager.putRepository(this);
    }

    public void commitTo(String repositoryPath) throws IOException, ProjectException {
        schema.setRepository(repositoryPath);
        commit();
    }

    /**
     * Moves the project in the repository to another path.
     */
    public void moveRepositoryTo(String newPath) throws IOException, ProjectException {
        manager.moveRepository(getRepositoryPath(), newPath);
        schema.setRepository(newPath);
        schema.store(new File(cacheDir, PROJECT_FILE));
    }

    /**
     * Replaces the local files with those of the project version of the repository (null: the
     * latest).
     */
    public void replace(String version) throws IOException, ProjectException {
        manager.getRepository(getRepositoryPath(), manager.loadSchemaVersion(getRepositoryPath(), version), cacheDir);
        ProjectSchemaXML latest = ProjectSchemaXML.load(new File(cacheDir, PROJECT_FILE));
        schema.getEntries().clear();
        schema.getEntries().putAll(latest.getEntries());
        readEntries();
    }

    /**
     * The project file of this copy and the latest one of the repository (this copy's when the
     * repository has none).
     */
    public ProjectSchemaXML[] getProjectSchemaXML() throws IOException, ProjectException {
        boolean latest = manager.exists(getRepositoryPath());
        return new ProjectSchemaXML[] { schema, latest ? manager.loadSchema(getRepositoryPath()) : schema };
    }

    /**
     * Takes (owner not null) or releases the lock of the entry in the repository's project file,
     * refused to a user the project's ACL does not let write and while another user holds it, and
     * tells the project repository manager.
     */
    void lock(LocalEntry entry, String owner) throws IOException, ProjectException {
        manager.verifyWritable(getRepositoryPath());
        ProjectSchemaXML latest = manager.loadSchema(getRepositoryPath());
        ProjectSchemaEntry e = latest.getEntry(entry.getID());
        if (e == null) {
            throw new ProjectException(Messages.getString("LocalProject.notCommitted", entry.getName()));
        }
        String holder = e.getString("lockedBy");
        if (holder != null && !holder.isEmpty() && !holder.equals(manager.getUserName())) {
            throw new EntryIsLockedException(entry.getName() + " lockOwner=" + holder);
        }
        e.setString("lockedBy", owner);
        manager.storeSchema(getRepositoryPath(), latest);
        entry.setLockOwner(owner);
        manager.entryLockChanged(getRepositoryPath(), entry, owner != null);
    }

    /**
     * Project-wide settings kept in project.xml (folders, custom logic definitions, ...).
     */
    public Attributes getExtensions() {
        return schema.getExtensions();
    }

    public LocalEntry[] getLocalEntries() {
        return entries.toArray(new LocalEntry[0]);
    }

    public ScriptEntry[] getScriptEntries() {
        List<ScriptEntry> list = new ArrayList<ScriptEntry>();
        for (LocalEntry entry : entries) {
            if (entry instanceof ScriptEntry) {
                list.add((ScriptEntry) entry);
            }
        }
        return list.toArray(new ScriptEntry[0]);
    }

    /**
     * Refuses an empty name, one with a path or XML special character, and one another script
     * of the project has.
     */
    public void checkScriptName(String name) throws ScriptModelException {
        if (name == null || name.trim().isEmpty() || !name.matches("[^/\\\\:*?\"<>|&]+")) {
            throw new ScriptModelException(Messages.getString("LocalProject.invalidScriptName", name));
        }
        for (ScriptEntry entry : getScriptEntries()) {
            if (entry.getName().equals(name)) {
                throw new ScriptModelException(Messages.getString("LocalProject.duplicateScriptName", name));
            }
        }
    }

    public ScriptEntry createScriptEntry(String name) throws ProjectException {
        try {
            checkScriptName(name);
        } catch (ScriptModelException e) {
            throw new ProjectException(e);
        }
        ScriptEntry entry = new ScriptEntry();
        entry.attach(this, UUID.randomUUID().toString(), name, null);
        entries.add(entry);
        return entry;
    }

    /**
     * Stores every entry, then project.xml.
     */
    public void store(LocalProjectListener listener) throws IOException, ProjectException {
        for (LocalEntry entry : entries) {
            entry.store(true, true, listener);
        }
        storeSchema();
    }

    /**
     * Stores project.xml with the entries as they are; returns it.
     */
    ProjectSchemaXML storeSchema() throws IOException, ProjectException {
        schema.getEntries().clear();
        for (LocalEntry entry : entries) {
            ProjectSchemaEntry e = new ProjectSchemaEntry();
            e.setString("id", entry.getID());
            e.setString("type", "script");
            e.setString("name", entry.getName());
            if (entry.getVersion() != null) {
                e.setString("version", entry.getVersion());
            }
            if (entry.getLockOwner() != null) {
                e.setString("lockedBy", entry.getLockOwner());
            }
            schema.getEntries().put(entry.getID(), e);
        }
        schema.store(new File(cacheDir, PROJECT_FILE));
        return schema;
    }
}
