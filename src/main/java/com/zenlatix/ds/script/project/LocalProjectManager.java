package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * The projects a user works on. The repository is a folder of project folders (project.xml,
 * .acl, entries/) by repository path; each local project is a copy of one in a fresh folder under
 * the cache folder. Loaded projects are kept by repository path until released.
 */
public class LocalProjectManager {

    static final String ACL_FILE = ".acl";
    static final String HISTORY_DIR = ".history";

    private final File repositoryRoot;
    private final File cacheRoot;
    private final String userName;
    private final Map<String, List<LocalProject>> localProjects = new HashMap<String, List<LocalProject>>();
    private ProjectRepositoryManager repositoryManager;

    public LocalProjectManager(File repositoryRoot, File cacheRoot, String userName) {
        this.repositoryRoot = repositoryRoot;
        this.cacheRoot = cacheRoot;
        this.userName = userName;
    }

    /**
     * The manager of the current user in the server: the repository is the DataSpider file
     * system's local root, the cache a work folder of the user.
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
        File root = fileManager.getServerLocalFileFor(fileManager.getFileFor(DataSpiderSystem.SEPARATOR));
        LocalProjectManager manager = new LocalProjectManager(root, new File(LocalSystem.getWorkDir("projects"), user), user);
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
        File dir = getRepositoryDir(repositoryPath);
        File file = new File(dir, LocalProject.PROJECT_FILE);
        if (!file.exists()) {
            throw new ProjectException(Messages.getString("LocalProjectManager.noProject", repositoryPath));
        }
        ProjectSchemaXML schema = ProjectSchemaXML.load(file);
        AccessControlList acl = new AccessControlList();
        File aclFile = new File(dir, ACL_FILE);
        if (aclFile.exists()) {
            try (InputStream in = new FileInputStream(aclFile)) {
                acl.load(in);
            }
        }
        return new ProjectInfo(schema.getName(), repositoryPath, file.lastModified(),
                schema.getExtensions().getBoolean("testProject", false), acl);
    }

    public String getUserName() {
        return this.userName;
    }

    File getRepositoryDir(String repositoryPath) {
        return new File(repositoryRoot, repositoryPath);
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
        File dir = getRepositoryDir(repositoryPath);
        if (new File(dir, LocalProject.PROJECT_FILE).exists()) {
            throw new ProjectException(Messages.getString("LocalProjectManager.projectExists", repositoryPath));
        }
        ProjectSchemaXML schema = new ProjectSchemaXML();
        schema.setName(projectName);
        schema.setRepository(repositoryPath);
        schema.getExtensions().setString("description", description);
        schema.getExtensions().setBoolean("testProject", testProject);
        dir.mkdirs();
        schema.store(new File(dir, LocalProject.PROJECT_FILE));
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
        if (!new File(getRepositoryDir(repositoryPath), LocalProject.PROJECT_FILE).exists()) {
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

    void getRepository(String repositoryPath, File dir) throws IOException {
        FileUtils.copyDirectory(getRepositoryDir(repositoryPath), dir);
    }

    /**
     * Puts the folder's files in the repository as its next version; the version history
     * (.history/N.properties: modifier, modified, comment, labels) is kept.
     */
    void putRepository(File dir, String repositoryPath) throws IOException, ProjectException {
        File target = getRepositoryDir(repositoryPath);
        File history = new File(target, HISTORY_DIR);
        File keep = null;
        if (history.isDirectory()) {
            keep = new File(cacheRoot, "history" + System.nanoTime());
            FileUtils.moveDirectory(history, keep);
        }
        FileUtils.deleteDirectory(target);
        FileUtils.copyDirectory(dir, target, file -> !file.getName().equals(HISTORY_DIR));
        if (keep != null) {
            FileUtils.moveDirectory(keep, history);
        }
        history.mkdirs();
        Properties version = new Properties();
        version.setProperty("modifier", String.valueOf(userName));
        version.setProperty("modified", String.valueOf(System.currentTimeMillis()));
        version.setProperty("comment", "");
        version.setProperty("labels", "");
        try (OutputStream out = new FileOutputStream(new File(history, (getVersionHistory(repositoryPath).length + 1) + ".properties"))) {
            version.store(out, null);
        }
    }

    /**
     * The committed versions of the project, oldest first.
     */
    public ProjectVersionInfo[] getVersionHistory(String repositoryPath) throws IOException, ProjectException {
        File[] files = new File(getRepositoryDir(repositoryPath), HISTORY_DIR).listFiles();
        List<ProjectVersionInfo> versions = new ArrayList<ProjectVersionInfo>();
        for (int n = 1; files != null && n <= files.length; n++) {
            Properties version = new Properties();
            try (InputStream in = new FileInputStream(new File(getRepositoryDir(repositoryPath), HISTORY_DIR + "/" + n + ".properties"))) {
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
        File target = getRepositoryDir(newPath);
        if (target.exists()) {
            throw new ProjectException(Messages.getString("LocalProjectManager.projectExists", newPath));
        }
        target.getParentFile().mkdirs();
        FileUtils.moveDirectory(getRepositoryDir(repositoryPath), target);
    }
}
