package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * The projects a user works on, kept through the project repository manager: a project is a
 * folder at its repository path with .acl, .project (version=the latest project version),
 * project.xml/&lt;n&gt; (the project file of each version) and entries/&lt;id&gt;/&lt;v&gt;/ (the
 * files of each version of an entry, which project.xml names by its version attribute). Each
 * local project is a copy of one in a fresh folder under the cache folder. Loaded projects are
 * kept by repository path until released.
 */
public class LocalProjectManager {

    static final String ACL_FILE = ".acl";
    static final String DOT_PROJECT_FILE = ".project";
    static final String ENTRIES_DIR = "entries";

    private final File cacheRoot;
    private final String userName;
    private final Map<String, List<LocalProject>> localProjects = new HashMap<String, List<LocalProject>>();
    private final ProjectRepositoryManager repositoryManager;

    public LocalProjectManager(ProjectRepositoryManager repositoryManager, File cacheRoot, String userName) {
        this.repositoryManager = repositoryManager;
        this.cacheRoot = cacheRoot;
        this.userName = userName;
    }

    /**
     * The manager of the current user: the repository is read and written through the project
     * repository manager, the cache is a work folder of the user.
     */
    public static LocalProjectManager getInstance(UserManager userManager, FileManager fileManager,
            ProjectRepositoryManager repositoryManager, ScriptRunnerContainer container) throws Exception {
        // Server managers build theirs when they start, outside any login; they work as root.
        String user;
        try {
            user = userManager.getUser().getName();
        } catch (LoginIsRequiredException e) {
            user = "root";
        }
        return new LocalProjectManager(repositoryManager, new File(LocalSystem.getWorkDir("projects"), user), user);
    }

    public static LocalProjectManager getInstance(DataSpiderShell shell) throws Exception {
        return getInstance(shell.getProxy(UserManager.class), shell.getProxy(FileManager.class),
                shell.getProxy(ProjectRepositoryManager.class), shell.getProxy(ScriptRunnerContainer.class));
    }

    /**
     * The repository paths of the projects the user may read.
     */
    public String[] getMyProjectRepositories() throws IOException {
        return repositoryManager.getMyProjectRepositories();
    }

    public ProjectInfo getProjectInfo(String repositoryPath) throws IOException, ProjectException {
        String version = getLatestVersion(repositoryPath);
        ProjectSchemaXML schema = loadSchema(repositoryPath);
        AccessControlList acl = new AccessControlList();
        try (InputStream in = call(() -> repositoryManager.getInputStream(new FilePath(repositoryPath), ACL_FILE))) {
            acl.load(in);
        }
        long modified = 0L;
        for (DSFile file : call(() -> repositoryManager.listFilesInSchemaDir(new FilePath(repositoryPath)))) {
            modified = file.getName().equals(version) ? file.getModified() : modified;
        }
        return new ProjectInfo(schema.getName(), repositoryPath, modified,
                schema.getExtensions().getBoolean("testProject", false), acl);
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Tells the project repository manager, if any, that the user locked or unlocked the entry;
     * the user is the holder on both events.
     */
    void entryLockChanged(String repositoryPath, LocalEntry entry, boolean locked) throws IOException {
        if (repositoryManager != null && locked) {
            repositoryManager.entryLocked(repositoryPath, entry.getID(), userName);
        } else if (repositoryManager != null) {
            repositoryManager.entryUnlocked(repositoryPath, entry.getID(), userName);
        }
    }

    /**
     * Refuses the user when the project's ACL gives no right to write it.
     */
    void verifyWritable(String repositoryPath) throws IOException {
        ProjectRepositoryInfo info = repositoryManager.getInfo(repositoryPath);
        if (info == null || !info.isWritable()) {
            throw new IOException(new ProhibitedOperationException(repositoryPath, "write"));
        }
    }

    /**
     * A call of the repository manager, its refusal and database errors as an IOException.
     */
    private interface RepositoryCall<T> {
        T call() throws GeneralSecurityException, IOException, SQLException;
    }

    private static <T> T call(RepositoryCall<T> call) throws IOException {
        try {
            return call.call();
        } catch (GeneralSecurityException | SQLException e) {
            throw new IOException(e);
        }
    }

    /**
     * The latest project version (.project's version), null when there is no project at the path.
     */
    String getLatestVersion(String repositoryPath) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = call(() -> repositoryManager.getInputStream(new FilePath(repositoryPath), DOT_PROJECT_FILE))) {
            properties.load(in);
        } catch (FileNotFoundException e) {
            return null;
        }
        return properties.getProperty("version");
    }

    boolean exists(String repositoryPath) throws IOException {
        return getLatestVersion(repositoryPath) != null;
    }

    /**
     * The latest project file of the repository's project.
     */
    ProjectSchemaXML loadSchema(String repositoryPath) throws IOException, ProjectException {
        String version = getLatestVersion(repositoryPath);
        if (version == null) {
            throw new ProjectException(Messages.getString("LocalProjectManager.noProject", repositoryPath));
        }
        return loadSchema(repositoryPath, version);
    }

    private ProjectSchemaXML loadSchema(String repositoryPath, String version) throws IOException, ProjectException {
        try (InputStream in = call(() -> repositoryManager.getInputStream(new FilePath(repositoryPath), LocalProject.PROJECT_FILE, version))) {
            return ProjectSchemaXML.load(in);
        }
    }

    /**
     * Writes the project file as the latest version in place (entry locks).
     */
    void storeSchema(String repositoryPath, ProjectSchemaXML schema) throws IOException, ProjectException {
        String version = getLatestVersion(repositoryPath);
        try (OutputStream out = call(() -> repositoryManager.getOutputStream(new FilePath(repositoryPath), LocalProject.PROJECT_FILE, version))) {
            schema.store(out);
        }
    }

    /**
     * Writes the project file as a new project version and makes it the latest.
     */
    private void putSchema(String repositoryPath, ProjectSchemaXML schema) throws IOException, ProjectException {
        FilePath path = new FilePath(repositoryPath);
        String version = call(() -> repositoryManager.newVersionSchemaFile(path));
        try (OutputStream out = call(() -> repositoryManager.getOutputStream(path, LocalProject.PROJECT_FILE, version))) {
            schema.store(out);
        }
        Properties properties = new Properties();
        properties.setProperty("version", version);
        try (OutputStream out = call(() -> repositoryManager.getOutputStream(path, DOT_PROJECT_FILE))) {
            properties.store(out, "ProjectProperties");
        }
    }

    /**
     * Writes the access control list of the repository's project and tells the manager.
     */
    void storeACL(String repositoryPath, AccessControlList acl) throws IOException, ProjectException {
        try (OutputStream out = call(() -> repositoryManager.getOutputStream(new FilePath(repositoryPath), ACL_FILE))) {
            acl.store(out);
        }
        repositoryManager.aclUpdated(repositoryPath);
    }

    /**
     * A file of a version of an entry.
     */
    InputStream getEntryInputStream(String repositoryPath, String id, String version, String name) throws IOException {
        return call(() -> repositoryManager.getInputStream(new FilePath(repositoryPath), ENTRIES_DIR, id, version, name));
    }

    /**
     * Takes the folder as a local project, making it an empty one when it holds none.
     */
    public LocalProject createProject(File dir) throws IOException, ProjectException {
        dir.mkdirs();
        File file = new File(dir, LocalProject.PROJECT_FILE);
        if (!file.exists()) {
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(("<project name=\"" + dir.getName() + "\" repository=\"\"/>").getBytes(StandardCharsets.UTF_8));
            }
        }
        return new LocalProject(this, dir);
    }

    /**
     * Makes an empty project in the repository.
     */
    public void newProject(String repositoryPath, String projectName, String description, boolean testProject) throws IOException, ProjectException {
        if (exists(repositoryPath)) {
            throw new ProjectException(Messages.getString("LocalProjectManager.projectExists", repositoryPath));
        }
        ProjectSchemaXML schema = new ProjectSchemaXML();
        schema.setName(projectName);
        schema.setRepository(repositoryPath);
        schema.getExtensions().setString("description", description);
        schema.getExtensions().setBoolean("testProject", testProject);
        call(() -> { repositoryManager.initRepository(new FilePath(repositoryPath)); return null; });
        putSchema(repositoryPath, schema);
        repositoryManager.repositoryCreated(repositoryPath);
    }

    /**
     * A local copy of the repository's project, kept until released.
     */
    public synchronized LocalProject loadProject(String repositoryPath) throws IOException, ProjectException {
        LocalProject project = downloadProject(repositoryPath);
        localProjects.computeIfAbsent(repositoryPath, k -> new ArrayList<LocalProject>()).add(project);
        return project;
    }

    public synchronized List<LocalProject> getLocalProjects(String repositoryPath) {
        List<LocalProject> list = localProjects.get(repositoryPath);
        return (list != null) ? new ArrayList<LocalProject>(list) : new ArrayList<LocalProject>();
    }

    /**
     * A copy of the latest state of the repository's project; the caller deletes its folder.
     */
    public LocalProject downloadProject(String repositoryPath) throws IOException, ProjectException {
        ProjectSchemaXML schema = loadSchema(repositoryPath);
        cacheRoot.mkdirs();
        File dir = File.createTempFile("project", "", cacheRoot);
        dir.delete();
        getRepository(repositoryPath, schema, dir);
        return new LocalProject(this, dir);
    }

    public LocalProject updateProject(String repositoryPath) throws IOException, ProjectException {
        return downloadProject(repositoryPath);
    }

    /**
     * Gives the destination project a local copy of the source's latest local project.
     */
    public synchronized void copyLocalProject(String srcRepositoryPath, String dstRepositoryPath) throws IOException, ProjectException {
        List<LocalProject> src = getLocalProjects(srcRepositoryPath);
        if (!src.isEmpty()) {
            File dir = File.createTempFile("project", "", cacheRoot);
            dir.delete();
            FileUtils.copyDirectory(src.get(src.size() - 1).getCacheDir(), dir);
            LocalProject copy = new LocalProject(this, dir);
            copy.getProjectSchemaXML()[0].setRepository(dstRepositoryPath);
            localProjects.computeIfAbsent(dstRepositoryPath, k -> new ArrayList<LocalProject>()).add(copy);
        }
    }

    /**
     * Forgets the local project and deletes its folder.
     */
    public synchronized void releaseProject(LocalProject project) {
        for (List<LocalProject> list : localProjects.values()) {
            list.remove(project);
        }
        FileUtils.deleteQuietly(project.getCacheDir());
    }

    /**
     * Copies a version of the repository's project into the local folder: its project file (its
     * repository the given path), the access control list and the entries' files of the versions
     * the project file names.
     */
    void getRepository(String repositoryPath, ProjectSchemaXML schema, File dir) throws IOException, ProjectException {
        FilePath path = new FilePath(repositoryPath);
        File entries = new File(dir, ENTRIES_DIR);
        entries.mkdirs();
        for (ProjectSchemaEntry e : schema.getEntries().values()) {
            String id = e.getString("id");
            String version = e.getString("version");
            for (DSFile file : (version != null) ? call(() -> repositoryManager.listFilesInEntriesDir(path, id + FilePath.SEPARATOR + version)) : new DSFile[0]) {
                if (!file.isDirectory()) {
                    try (InputStream in = getEntryInputStream(repositoryPath, id, version, file.getName())) {
                        Files.copy(in, new File(entries, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        try (InputStream in = call(() -> repositoryManager.getInputStream(path, ACL_FILE))) {
            Files.copy(in, new File(dir, ACL_FILE).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        schema.setRepository(repositoryPath);
        schema.store(new File(dir, LocalProject.PROJECT_FILE));
    }

    /**
     * The project file of a version of the repository's project, the latest for null.
     */
    ProjectSchemaXML loadSchemaVersion(String repositoryPath, String version) throws IOException, ProjectException {
        return (version == null) ? loadSchema(repositoryPath) : loadSchema(repositoryPath, version);
    }

    /**
     * Puts the project in the repository as its next project version: an entry whose file (the
     * first of its names) differs from the one of its version in the latest project version, or
     * that has none, gets a new version of its own (entries/&lt;id&gt;/&lt;v&gt;/), which the
     * entry and the project file then name. Each entry keeps the lock the latest project file
     * gives it; a changed entry another user holds refuses the commit before anything is written.
     */
    void putRepository(LocalProject project) throws IOException, ProjectException {
        String repositoryPath = project.getRepositoryPath();
        FilePath path = new FilePath(repositoryPath);
        ProjectSchemaXML latest = loadSchema(repositoryPath);
        for (LocalEntry entry : project.getLocalEntries()) {
            ProjectSchemaEntry committed = latest.getEntry(entry.getID());
            String holder = (committed != null) ? committed.getString("lockedBy") : null;
            if (holder != null && !holder.isEmpty() && !holder.equals(userName) && !isCommitted(repositoryPath, entry, committed.getString("version"))) {
                throw new EntryIsLockedException(entry.getName() + " lockOwner=" + holder);
            }
        }
        for (LocalEntry entry : project.getLocalEntries()) {
            ProjectSchemaEntry committed = latest.getEntry(entry.getID());
            String version = (committed != null) ? committed.getString("version") : null;
            if (version == null || !isCommitted(repositoryPath, entry, version)) {
                String newVersion = call(() -> repositoryManager.newVersionEntryDir(path, entry.getID()));
                for (String suffix : entry.getEntryNames()) {
                    File file = entry.getEntryFile(suffix);
                    if (file.exists()) {
                        try (OutputStream out = call(() -> repositoryManager.getOutputStream(path, ENTRIES_DIR, entry.getID(), newVersion, file.getName()))) {
                            Files.copy(file.toPath(), out);
                        }
                    }
                }
                version = newVersion;
            }
            entry.setVersion(version);
            entry.setLockOwner((committed != null) ? committed.getString("lockedBy") : null);
        }
        putSchema(repositoryPath, project.storeSchema());
    }

    private boolean isCommitted(String repositoryPath, LocalEntry entry, String version) throws IOException, ProjectException {
        File file = entry.getEntryFile(entry.getEntryNames()[0]);
        try (InputStream in = getEntryInputStream(repositoryPath, entry.getID(), version, file.getName())) {
            return file.exists() && Arrays.equals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * The project versions of the repository's project, oldest first: who wrote each and when,
     * and its labels.
     */
    public ProjectVersionInfo[] getVersionHistory(String repositoryPath) throws IOException, ProjectException {
        FilePath path = new FilePath(repositoryPath);
        Map<String, String[]> labels = call(() -> repositoryManager.getAllLabels(path));
        List<ProjectVersionInfo> versions = new ArrayList<ProjectVersionInfo>();
        for (DSFile file : sortVersions(call(() -> repositoryManager.listFilesInSchemaDir(path)), false)) {
            String[] versionLabels = labels.get(file.getName());
            versions.add(new ProjectVersionInfo(file.getName(), file.getOwner(), file.getModified(), "",
                    (versionLabels != null) ? versionLabels : new String[0]));
        }
        return versions.toArray(new ProjectVersionInfo[0]);
    }

    /**
     * The versions of an entry, oldest first: who wrote each and when; none for an entry never
     * committed.
     */
    public VersionInfo[] getVersionHistory(String repositoryPath, String id) throws IOException, ProjectException {
        FilePath path = new FilePath(repositoryPath);
        DSFile[] dirs;
        try {
            dirs = call(() -> repositoryManager.listFilesInEntriesDir(path, id));
        } catch (FileNotFoundException e) {
            dirs = new DSFile[0];
        }
        List<VersionInfo> versions = new ArrayList<VersionInfo>();
        for (DSFile dir : sortVersions(dirs, true)) {
            for (DSFile file : call(() -> repositoryManager.listFilesInEntriesDir(path, id + FilePath.SEPARATOR + dir.getName()))) {
                if (!file.isDirectory()) {
                    versions.add(new VersionInfo(new ProjectVersionInfo(dir.getName(), file.getOwner(), file.getModified(), "", new String[0])));
                    break;
                }
            }
        }
        return versions.toArray(new VersionInfo[0]);
    }

    /**
     * The version folders or files (numeric names) in ascending order.
     */
    private static List<DSFile> sortVersions(DSFile[] files, boolean dirs) {
        List<DSFile> list = new ArrayList<DSFile>();
        for (DSFile file : files) {
            if (file.isDirectory() == dirs && file.getName().matches("[0-9]+")) {
                list.add(file);
            }
        }
        list.sort(Comparator.comparingInt(file -> Integer.parseInt(file.getName())));
        return list;
    }

    void moveRepository(String repositoryPath, String newPath) throws IOException, ProjectException {
        if (exists(newPath)) {
            throw new ProjectException(Messages.getString("LocalProjectManager.projectExists", newPath));
        }
        call(() -> { repositoryManager.moveRepositoryTo(new FilePath(repositoryPath), new FilePath(newPath)); return null; });
    }
}
