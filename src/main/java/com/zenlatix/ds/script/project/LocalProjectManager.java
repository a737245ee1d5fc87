package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * The projects a user works on. The repository is the DataSpider file system, where a project is
 * a folder (project.xml, .acl, entries/, versions/&lt;n&gt;/) at its repository path; each local
 * project is a copy of one in a fresh folder under the cache folder. Loaded projects are kept by
 * repository path until released.
 */
public class LocalProjectManager {

    static final String ACL_FILE = ".acl";
    static final String HISTORY_DIR = ".history";
    static final String ENTRIES_DIR = "entries";
    static final String VERSIONS_DIR = "versions";

    private final FileOperation repository;
    private final File cacheRoot;
    private final String userName;
    private final Map<String, List<LocalProject>> localProjects = new HashMap<String, List<LocalProject>>();
    private ProjectRepositoryManager repositoryManager;

    public LocalProjectManager(FileOperation repository, File cacheRoot, String userName) {
        this.repository = repository;
        this.cacheRoot = cacheRoot;
        this.userName = userName;
    }

    /**
     * The manager of the current user: the repository is read and written through the file
     * manager, the cache is a work folder of the user.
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
        LocalProjectManager manager = new LocalProjectManager(fileManager, new File(LocalSystem.getWorkDir("projects"), user), user);
        manager.repositoryManager = repositoryManager;
        return manager;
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
        String file = repositoryPath + DataSpiderSystem.SEPARATOR + LocalProject.PROJECT_FILE;
        if (!exists(file)) {
            throw new ProjectException(Messages.getString("LocalProjectManager.noProject", repositoryPath));
        }
        ProjectSchemaXML schema = loadSchema(repositoryPath);
        AccessControlList acl = new AccessControlList();
        String aclFile = repositoryPath + DataSpiderSystem.SEPARATOR + ACL_FILE;
        if (exists(aclFile)) {
            try (InputStream in = call(() -> repository.getInputStream(aclFile))) {
                acl.load(in);
            }
        }
        return new ProjectInfo(schema.getName(), repositoryPath, call(() -> repository.getLastModified(file)),
                schema.getExtensions().getBoolean("testProject", false), acl);
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Tells the project repository manager, if any, that the entry was locked or unlocked.
     */
    void entryLockChanged(String repositoryPath, LocalEntry entry, boolean locked) throws IOException {
        if (repositoryManager != null && locked) {
            repositoryManager.entryLocked(repositoryPath, entry.getID(), entry.getName());
        } else if (repositoryManager != null) {
            repositoryManager.entryUnlocked(repositoryPath, entry.getID(), entry.getName());
        }
    }

    /**
     * A call of the repository, its refusal as an IOException.
     */
    private interface RepositoryCall<T> {
        T call() throws GeneralSecurityException, IOException;
    }

    private static <T> T call(RepositoryCall<T> call) throws IOException {
        try {
            return call.call();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    boolean exists(String path) throws IOException {
        return call(() -> repository.exists(path));
    }

    /**
     * The project file of the repository's project.
     */
    ProjectSchemaXML loadSchema(String repositoryPath) throws IOException, ProjectException {
        try (InputStream in = call(() -> repository.getInputStream(repositoryPath + DataSpiderSystem.SEPARATOR + LocalProject.PROJECT_FILE))) {
            return ProjectSchemaXML.load(in);
        }
    }

    /**
     * Writes a file of the repository, making its folder when there is none.
     */
    OutputStream getRepositoryOutputStream(String path) throws IOException {
        String parent = path.substring(0, path.lastIndexOf(DataSpiderSystem.SEPARATOR));
        if (!parent.isEmpty() && !exists(parent)) {
            call(() -> { repository.mkdir(parent, true); return null; });
        }
        return call(() -> repository.getOutputStream(path));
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
        String file = repositoryPath + DataSpiderSystem.SEPARATOR + LocalProject.PROJECT_FILE;
        if (exists(file)) {
            throw new ProjectException(Messages.getString("LocalProjectManager.projectExists", repositoryPath));
        }
        ProjectSchemaXML schema = new ProjectSchemaXML();
        schema.setName(projectName);
        schema.setRepository(repositoryPath);
        schema.getExtensions().setString("description", description);
        schema.getExtensions().setBoolean("testProject", testProject);
        try (OutputStream out = getRepositoryOutputStream(file)) {
            schema.store(out);
        }
        if (repositoryManager != null) {
            repositoryManager.repositoryCreated(repositoryPath);
        }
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
        if (!exists(repositoryPath + DataSpiderSystem.SEPARATOR + LocalProject.PROJECT_FILE)) {
            throw new ProjectException(Messages.getString("LocalProjectManager.noProject", repositoryPath));
        }
        cacheRoot.mkdirs();
        File dir = File.createTempFile("project", "", cacheRoot);
        dir.delete();
        getRepository(repositoryPath, dir);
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
     * Copies the repository's folder into the local folder.
     */
    void getRepository(String repositoryPath, File dir) throws IOException {
        dir.mkdirs();
        for (String name : call(() -> repository.listNames(repositoryPath))) {
            String path = repositoryPath + DataSpiderSystem.SEPARATOR + name;
            if (call(() -> repository.isDirectory(path))) {
                getRepository(path, new File(dir, name));
            } else {
                try (InputStream in = call(() -> repository.getInputStream(path))) {
                    Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private void putFiles(File dir, String path, FileFilter filter) throws IOException {
        for (File file : dir.listFiles(filter)) {
            if (file.isDirectory()) {
                putFiles(file, path + DataSpiderSystem.SEPARATOR + file.getName(), null);
            } else {
                try (OutputStream out = getRepositoryOutputStream(path + DataSpiderSystem.SEPARATOR + file.getName())) {
                    Files.copy(file.toPath(), out);
                }
            }
        }
    }

    /**
     * Puts the folder's files in the repository as its next version n: the entries are also kept
     * as versions/n/ (here and there) and the version history (.history/n.properties: modifier,
     * modified, comment, labels) gets the version.
     */
    void putRepository(File dir, String repositoryPath) throws IOException, ProjectException {
        String n = String.valueOf(getVersionHistory(repositoryPath).length + 1);
        File entries = new File(dir, ENTRIES_DIR);
        File versionDir = new File(new File(dir, VERSIONS_DIR), n);
        if (entries.isDirectory()) {
            FileUtils.copyDirectory(entries, versionDir);
        }
        call(() -> { repository.rm(repositoryPath + DataSpiderSystem.SEPARATOR + ENTRIES_DIR, new RemoveOption(RemoveOption.RECURSIVE | RemoveOption.FORCE)); return null; });
        putFiles(dir, repositoryPath, file -> !file.getName().equals(HISTORY_DIR) && !file.getName().equals(VERSIONS_DIR));
        if (versionDir.isDirectory()) {
            putFiles(versionDir, repositoryPath + DataSpiderSystem.SEPARATOR + VERSIONS_DIR + DataSpiderSystem.SEPARATOR + n, null);
        }
        Properties version = new Properties();
        version.setProperty("modifier", String.valueOf(userName));
        version.setProperty("modified", String.valueOf(System.currentTimeMillis()));
        version.setProperty("comment", "");
        version.setProperty("labels", "");
        try (OutputStream out = getRepositoryOutputStream(repositoryPath + DataSpiderSystem.SEPARATOR + HISTORY_DIR + DataSpiderSystem.SEPARATOR + n + ".properties")) {
            version.store(out, null);
        }
    }

    /**
     * The committed versions of the project, oldest first.
     */
    public ProjectVersionInfo[] getVersionHistory(String repositoryPath) throws IOException, ProjectException {
        String history = repositoryPath + DataSpiderSystem.SEPARATOR + HISTORY_DIR;
        int count = exists(history) ? call(() -> repository.listNames(history)).length : 0;
        List<ProjectVersionInfo> versions = new ArrayList<ProjectVersionInfo>();
        for (int n = 1; n <= count; n++) {
            Properties version = new Properties();
            String file = history + DataSpiderSystem.SEPARATOR + n + ".properties";
            try (InputStream in = call(() -> repository.getInputStream(file))) {
                version.load(in);
            }
            String labels = version.getProperty("labels", "");
            versions.add(new ProjectVersionInfo(String.valueOf(n), version.getProperty("modifier"),
                    Long.parseLong(version.getProperty("modified", "0")), version.getProperty("comment", ""),
                    labels.isEmpty() ? new String[0] : labels.split(",")));
        }
        return versions.toArray(new ProjectVersionInfo[0]);
    }

    void moveRepository(String repositoryPath, String newPath) throws IOException, ProjectException {
        if (exists(newPath)) {
            throw new ProjectException(Messages.getString("LocalProjectManager.projectExists", newPath));
        }
        String parent = newPath.substring(0, newPath.lastIndexOf(DataSpiderSystem.SEPARATOR));
        if (!parent.isEmpty()) {
            call(() -> { repository.mkdir(parent, true); return null; });
        }
        call(() -> { repository.mv(repositoryPath, newPath); return null; });
    }
}
