package com.zenlatix.ds.client.common.project;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.script.project.AccessControlList;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectException;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Utility class for LocalProject.
 *
 */
public class LocalProjectUtil
{
    //
    // For folders.
    //
    public static final String KEY_FOLDERS = "folders";

    public static final String KEY_FOLDER_CREATED = "folderCreated";

    public static final String KEY_FOLDER_LAST_UPDATED = "folderLastUpdated";

    //
    // For custom logic.
    //
    public static final String KEY_CUSTOM_LOGIC_DEFINITION = "customLogicDefinition";

    /**
     * Subdirectory of a cache directory whose plain files clearProjectFile also deletes.
     */
    private static final String ENTRIES_DIR = "entries";

    /**
     * Prefix of backup directory names. See getBackupDirectory for an example.
     */
    private static final String BACKUP_DIR_PREFIX = "__backup_";

    private LocalProjectUtil()
    {
    }

    /**
     * Sets whether the local project is sharing or not.
     *
     * @param localProject
     *            Project.
     * @param sharing
     *            Sharing flag.
     */
    public static void setShared(LocalProject localProject, boolean sharing)
    {
        Assert.notNull(localProject, "LocalProject"); //NORES
        localProject.getACL().setShared(sharing);
    }

    /**
     * Gets whether the local project is sharing or not.
     *
     * @param localProject
     *            Project.
     * @return true if sharing is enabled; otherwise false.
     */
    public static boolean isShared(LocalProject localProject)
    {
        Assert.notNull(localProject, "LocalProject"); //NORES
        return localProject.getACL().isShared();
    }

    /**
     * Renames project.
     *
     * @param localProject
     *            Project.
     * @param newName
     *            New name of the project.
     * @throws Exception
     *             Failed to rename the project.
     */
    public static void renameProject(LocalProject localProject, String newName) throws Exception {
        Assert.notNull(localProject, "LocalProject"); //NORES
        Assert.notNullNorBlank(newName, "NewName"); //NORES

        // Only the last path component changes, so the project stays in the same parent directory.
        // For example, a repository at parent/old renamed to "new" moves to parent/new.
        String parentPath = new FilePath(localProject.getRepositoryPath()).getParentAbsolutePath();
        String newPath = parentPath + FilePath.SEPARATOR + newName;

        localProject.moveRepositoryTo(newPath);
    }

    /**
     * Updates ACL.
     *
     * @param project
     *            LocalProject.
     * @param groupModeMap
     *            Map(Group, Mode).
     * @param userModeMap
     *            Map(User, Mode).
     * @throws Exception
     *             Failed to update ACL.
     */
    public static void updateACL(LocalProject project, Map<String, Integer> groupModeMap, Map<String, Integer> userModeMap) throws Exception {
        // Entries not named in either map are left unchanged. A null mode value throws
        // NullPointerException at intValue().
        Assert.notNull(project, "LocalProject"); //NORES
        Assert.notNull(groupModeMap, "GroupModeMap"); //NORES
        Assert.notNull(userModeMap, "UserModeMap"); //NORES

        AccessControlList acl = project.getACL();

        // Mode 0 means no access.
        for (String group : groupModeMap.keySet()) {
            int mode = groupModeMap.get(group).intValue();

            if (acl.getGroupKeySet().contains(group)) {
                // Mode 0 removes an existing grant. A nonzero mode replaces it.
                if (mode == 0) {
                    acl.removeGroup(group);
                } else {
                    acl.addGroup(group, mode);
                }
            } else {
                // Mode 0 for a group with no grant is ignored, so nothing is added.
                if (mode != 0) {
                    acl.addGroup(group, mode);
                }
            }
        }

        for (String user : userModeMap.keySet()) {
            int mode = userModeMap.get(user).intValue();

            if (acl.getUserKeySet().contains(user)) {
                if (mode == 0) {
                    acl.removeUser(user);
                } else {
                    acl.addUser(user, mode);
                }
            } else {
                if (mode != 0) {
                    acl.addUser(user, mode);
                }
            }
        }

        // The ACL is stored once, after all changes. An exception in the loops leaves the changes
        // made so far unstored.
        project.storeACL();
    }

    /**
     * Enables sharing for the local project.
     *
     * @param project
     *            LocalProject.
     * @param repositoryName
     *            Name of project repository.
     * @param groupModeMap
     *            Map(Group, Mode).
     * @param userModeMap
     *            Map(User, Mode).
     * @throws Exception
     *             Failed to enable sharing.
     */
    public static void enableSharing(LocalProject project, String repositoryName, Map<String, Integer> groupModeMap, Map<String, Integer> userModeMap) throws Exception {
        // Steps run in order: move to the shared directory, rename, set the shared flag, then
        // store the ACL. A failure partway leaves the earlier steps done. A shared project is
        // named by the bare repository name, unlike the "owner@repository" form used for unshared
        // projects.
        Assert.notNull(project, "LocalProject"); //NORES
        Assert.notNullNorBlank(repositoryName, "RepositoryName"); //NORES
        Assert.notNull(groupModeMap, "GroupModeMap"); //NORES
        Assert.notNull(userModeMap, "UserModeMap"); //NORES

        String shareProjectDirPath = DataSpiderSystem.getDefaultShareProjectDirectory();
        String newPath = shareProjectDirPath + FilePath.SEPARATOR + repositoryName;

        project.moveRepositoryTo(newPath);
        project.setProjectName(repositoryName);

        setShared(project, true);
        updateACL(project, groupModeMap, userModeMap);
    }

    /**
     * Disables sharing for the local project.
     *
     * @param project
     *            LocalProject.
     * @param repositoryName
     *            Name of project repository.
     * @throws Exception
     *             Failed to disable sharing.
     */
    public static void disableSharing(LocalProject project, String repositoryName) throws Exception {
        Assert.notNull(project, "LocalProject"); //NORES
        Assert.notNullNorBlank(repositoryName, "RepositoryName"); //NORES

        // The owner is read before the move because it selects the home directory, and it also
        // forms the project name, e.g. owner "u1" and repository "sales" give "u1@sales".
        String ownerName = project.getACL().getOwner();
        String homeProjectDirPath = DataSpiderSystem.getDefaultProjectDirectory(ownerName);
        String newPath = homeProjectDirPath + FilePath.SEPARATOR + repositoryName;

        project.moveRepositoryTo(newPath);
        project.setProjectName(ownerName + "@" + repositoryName); //NORES

        setShared(project, false);
        // Removes every group and user grant but keeps the owner.
        resetACL(project);
    }

    /**
     * Registers the project repository.
     *
     * @param project
     *            Project.
     * @param projectRepositoryManager
     *            ProjectRepositoryManager.
     * @throws Exception
     *             Failed to register.
     */
    public static void registerProjectRepository(LocalProject project, ProjectRepositoryManager projectRepositoryManager) throws Exception {
        Assert.notNull(project, "LocalProject"); //NORES
        Assert.notNull(projectRepositoryManager, "ProjectRepositoryManager"); //NORES

        // The user name comes from the repository path. The assert fails when the path is not
        // under a user's project directory.
        String userName = DataSpiderSystem.getUserNameFromProjectDirectory(project.getRepositoryPath());
        Assert.notNullNorBlank(userName, "UserName"); //NORES

        // Caches all entries and then commits them.
        project.cacheAllEntries();
        // The owner is set before resetACL, which keeps the owner and clears all other grants.
        project.getACL().setOwner(userName);
        setShared(project, false);
        resetACL(project);
        project.setProjectName(userName + "@" + project.getRepositoryName());
        project.commit();

        // The manager is notified only after the commit has succeeded.
        projectRepositoryManager.repositoryCreated(project.getRepositoryPath());
    }

    /**
     * Executes a commit from the cache directory to the existing project repository.
     *
     * @param cacheDir
     *            Cache directory.
     * @param repositoryPath
     *            Repository path.
     * @param userName
     *            Name of current user.
     * @param lpManager
     *            LocalProjectManager.
     * @throws Exception
     *             Failed to commit.
     */
    public static void commitCache(File cacheDir, String repositoryPath, String userName, LocalProjectManager lpManager) throws Exception {
        // The commit runs on a temporary copy so that the caller's cache directory is not changed.
        // The copy is deleted in the finally block whether or not the commit succeeds.
        File copiedCacheDir = copyDir(cacheDir);

        try {
            doCommitCache(copiedCacheDir, repositoryPath, userName, lpManager);
        } finally {
            deleteDir(copiedCacheDir);
        }
    }

    private static void doCommitCache(File cacheDir, String repositoryPath, String userName, LocalProjectManager lpManager) throws Exception {
        Assert.notNull(cacheDir, "Cache directory"); //NORES
        Assert.notNull(repositoryPath, "RepositoryPath"); //NORES
        Assert.notNullNorBlank(userName, "UserName"); //NORES
        Assert.notNull(lpManager, "LocalProjectManager"); //NORES

        LocalProject localProject = lpManager.createProject(cacheDir);
        // The target repository is loaded to read its name and sharing flag. Together they decide
        // the project name used for the commit.
        LocalProject projectToCommitTo = lpManager.updateProject(repositoryPath);
        String repositoryName = projectToCommitTo.getRepositoryName();

        if (isShared(projectToCommitTo)) {
            // A shared target uses the bare repository name; otherwise the name takes the form
            // "user@repository".
            localProject.setProjectName(repositoryName);
        } else {
            localProject.setProjectName(userName + "@" + repositoryName); //NORES
        }

        localProject.commitTo(repositoryPath);
    }

    /**
     * Executes a commit from the cache directory to a new project repository.
     *
     * @param cacheDir
     *            Cache directory.
     * @param repositoryPath
     *            Repository path.
     * @param lpManager
     *            LocalProjectManager.
     * @throws Exception
     *             Failed to commit.
     */
    public static void createProjectFromCache(File cacheDir, String repositoryPath, LocalProjectManager lpManager) throws Exception {
        Assert.notNull(cacheDir, "Cache directory"); //NORES
        Assert.notNull(repositoryPath, "RepositoryPath"); //NORES
        Assert.notNull(lpManager, "LocalProjectManager"); //NORES

        // Same pattern as commitCache: work on a temporary copy, and always delete it afterwards.
        File copiedCacheDir = copyDir(cacheDir);

        try {
            createBrandNewProjectFromCache(copiedCacheDir, repositoryPath, lpManager);
        } finally {
            deleteDir(copiedCacheDir);
        }
    }

    /**
     * Copy a project repository to another.
     *
     * @param srcRepositoryPath
     *            Source repository path.
     * @param dstRepositoryPath
     *            Destination repository path.
     * @param lpManager
     *            LocalProjectManager.
     * @throws Exception
     *             Failed to copy.
     */
    public static void copy(String srcRepositoryPath, String dstRepositoryPath, LocalProjectManager lpManager) throws Exception {
        Assert.notNullNorBlank(srcRepositoryPath, "srcRepositoryPath"); //NORES
        Assert.notNullNorBlank(dstRepositoryPath, "dstRepositoryPath"); //NORES
        Assert.notNull(lpManager, "LocalProjectManager"); //NORES

        // The destination owner and name come from dstRepositoryPath, not from the source. The
        // source cache is committed from a temporary copy, so the source cache is not changed.
        LocalProject srcProject = lpManager.downloadProject(srcRepositoryPath);

        // Fills the cache with every entry so that the new repository receives the full content.
        srcProject.cacheAllEntries();

        File cacheDir = srcProject.getCacheDir();

        createProjectFromCache(cacheDir, dstRepositoryPath, lpManager);

        // The repository is copied first; then the manager is told about the copied local project.
        lpManager.copyLocalProject(srcRepositoryPath, dstRepositoryPath);
    }

    /**
     * Resets ACL.
     * <p>
     * This method does not reset owner.
     * </p>
     *
     * @param project
     *            LocalProject.
     * @throws Exception
     *             Failed to reset ACL.
     */
    private static void resetACL(LocalProject project) throws Exception {
        // Removal iterates over copies of the key sets, so the loops never run over a set they are
        // changing.
        AccessControlList acl = project.getACL();

        // Removes all groups.
        Set<String> groupKeySet = new HashSet<String>(acl.getGroupKeySet());
        for (String group : groupKeySet) {
            acl.removeGroup(group);
        }

        // Removes all users.
        Set<String> userKeySet = new HashSet<String>(acl.getUserKeySet());
        for (String user : userKeySet) {
            acl.removeUser(user);
        }
        project.storeACL();
    }

    private static void createBrandNewProjectFromCache(File cacheDir, String newRepositoryPath, LocalProjectManager lpManager) throws Exception {
        // The repository name is the last path component and the owner is derived from the path.
        // The assert fails if the path is not under a user's project directory.
        String repositoryName = (new FilePath(newRepositoryPath)).getName();
        String userName = DataSpiderSystem.getUserNameFromProjectDirectory(newRepositoryPath);
        Assert.notNullNorBlank(userName, "UserName"); //NORES

        LocalProject localProject = lpManager.createProject(cacheDir);

        localProject.initRepository(newRepositoryPath, userName + "@" + repositoryName, null); //NORES

        // Sets notCommitted flag on all entries.
        for (LocalEntry entry : localProject.getLocalEntries()) {
            entry.setNotCommitted(true);
        }

        // Performs commit to finish repository initialization.
        localProject.commit();
    }

    /**
     * Gets folders' info from the local project.
     *
     * @param localProject
     *            LocalProject.
     * @return FolderInfo[].
     * @throws ProjectException
     *             Failed to get folder info due to project exception.
     * @throws IOException
     *             Failed to get folder info due to IO exception.
     */
    public static FolderInfo[] getFoldersInfo(LocalProject localProject) throws ProjectException, IOException {
        Assert.notNull(localProject, "LocalProject"); //NORES

        // The result follows the order of the folders list. A missing time property gives 0, and a
        // non-numeric one throws NumberFormatException.
        ListAttribute folderList = localProject.getExtensions().getListAttribute(KEY_FOLDERS);
        Properties folderCreatedProps = localProject.getExtensions().getProperties(KEY_FOLDER_CREATED);
        Properties folderLastUpdatedProps = localProject.getExtensions().getProperties(KEY_FOLDER_LAST_UPDATED);
        FolderInfo[] foldersInfo = new FolderInfo[folderList.size()];

        int length = folderList.size();
        for (int i = 0; i < length; i++) {
            String folderPath = folderList.getString(i);
            foldersInfo[i] = new FolderInfo(folderPath, Long.parseLong(folderCreatedProps.getProperty(folderPath, "0")), Long.parseLong(folderLastUpdatedProps.getProperty(folderPath, "0")));
        }

        return foldersInfo;
    }

    /**
     * Refreshes folders.
     *
     * @param localProject
     *            LocalProject.
     * @param folders
     *            FolderInfo[].
     * @throws Exception
     *             Failed to refresh folders.
     */
    public static void refreshFolders(LocalProject localProject, FolderInfo[] folders) throws Exception {
        // Replaces all three folder attributes wholesale, so folders missing from the array are
        // dropped. With duplicate paths the list keeps every copy while the time properties keep
        // the last one. An empty array clears all folder data.
        Assert.notNull(localProject, "LocalProject"); //NORES
        Assert.notNull(folders, "FolderInfo"); //NORES

        ListAttribute folderAttr = localProject.getExtensions().getListAttribute(KEY_FOLDERS);
        folderAttr.clear();

        Properties folderCreatedProps = localProject.getExtensions().getProperties(KEY_FOLDER_CREATED);
        folderCreatedProps.clear();

        Properties folderLastUpdatedProps = localProject.getExtensions().getProperties(KEY_FOLDER_LAST_UPDATED);
        folderLastUpdatedProps.clear();

        for (FolderInfo folderInfo : folders) {
            folderAttr.addString(folderInfo.getPath());
            folderCreatedProps.setProperty(folderInfo.getPath(), String.valueOf(folderInfo.getCreated()));
            folderLastUpdatedProps.setProperty(folderInfo.getPath(), String.valueOf(folderInfo.getLastUpdated()));
        }

        // The two property sets are written back explicitly. The list attribute is edited in
        // place.
        localProject.getExtensions().setProperties(KEY_FOLDER_CREATED, folderCreatedProps);
        localProject.getExtensions().setProperties(KEY_FOLDER_LAST_UPDATED, folderLastUpdatedProps);
    }

    /**
     * Sets custom logic definition.
     *
     * @param localProject
     *            LocalProject.
     * @param definition
     *            Custom logic definition.
     * @throws Exception
     *             Failed to set custom logic definition.
     */
    public static void setCustomLogicDefinition(LocalProject localProject, String definition) throws Exception {
        Assert.notNull(localProject, "LocalProject"); //NORES

        // There is no null check on the definition itself.
        localProject.getExtensions().setString(KEY_CUSTOM_LOGIC_DEFINITION, definition);
    }

    /**
     * Gets custom logic definition.
     *
     * @param localProject
     *            LocalProject.
     * @return Custom logic definition.
     * @throws Exception
     *             Failed to get custom logic definition.
     */
    public static String getCustomLogicDefinition(LocalProject localProject) throws Exception {
        Assert.notNull(localProject, "LocalProject"); //NORES

        return localProject.getExtensions().getString(KEY_CUSTOM_LOGIC_DEFINITION);
    }

    /**
     * Get LocalProject.
     *
     * @param localProjectManager
     *            LocalProjectManager.
     * @param repositoryPath
     *            RepositoryPath.
     * @param teamDevelopment
     *            true if the project does team development.
     * @return LocalProject instance.
     * @throws Exception
     *             Failed to get the LocalProject instance.
     */
    public static LocalProject getLocalProject(LocalProjectManager localProjectManager, String repositoryPath, boolean teamDevelopment) throws Exception {
        return getLocalProject(localProjectManager, repositoryPath, teamDevelopment, false);
    }

    /**
     * Get LocalProject.
     *
     * @param localProjectManager
     *            LocalProjectManager.
     * @param repositoryPath
     *            RepositoryPath.
     * @param teamDevelopment
     *            true if the project does team development.
     * @param forceUpdate
     *            true if the project does force update.
     * @return LocalProject instance.
     * @throws Exception
     *             Failed to get the LocalProject instance.
     */
    public static LocalProject getLocalProject(LocalProjectManager localProjectManager, String repositoryPath, boolean teamDevelopment, boolean forceUpdate) throws Exception {
        // Order matters. The forced reload comes first, so it is not short-circuited by an already
        // loaded instance.
        Assert.notNull(localProjectManager, "LocalProjectManager"); //NORES
        Assert.notNull(repositoryPath, "RepositoryPath"); //NORES

        List localProjectList = localProjectManager.getLocalProjects(repositoryPath);

        // Updates the local project.
        if (!teamDevelopment && forceUpdate) {
            // Releases every loaded instance before reloading, so callers still holding an old
            // instance no longer share it.
            clearLocalProject(localProjectManager, repositoryPath);
            LocalProject localProject = localProjectManager.loadProject(repositoryPath);
            localProject.replace(null);
            return localProject;
        }

        // The latest loaded local project is returned immediately, if found.
        if (localProjectList.size() > 0) {
            return (LocalProject)localProjectList.get(localProjectList.size() - 1);
        }

        LocalProject localProject = localProjectManager.loadProject(repositoryPath);

        // Team development projects are returned without replace(null).
        if (!teamDevelopment) {
            localProject.replace(null);
        }

        return localProject;
    }

    /**
     * Releases all local projects of the repository.
     *
     * @param localProjectManager
     *            LocalProjectManager.
     * @param repositoryPath
     *            RepositoryPath.
     */
    public static void clearLocalProject(LocalProjectManager localProjectManager, String repositoryPath) {
        Assert.notNull(localProjectManager, "LocalProjectManager"); //NORES
        Assert.notNull(repositoryPath, "RepositoryPath"); //NORES

        List localProjectList = localProjectManager.getLocalProjects(repositoryPath);
        for (Object localProjectObj : localProjectList) {
            localProjectManager.releaseProject((LocalProject)localProjectObj);
        }
    }

    /**
     * Removes entire cache.
     *
     * @param cacheDirectory
     *            Cache directory.
     * @return Number of removed files.
     */
    public static int clearProjectFile(File cacheDirectory) {
        // Deletes only plain files directly in cacheDirectory and in its entries subdirectory.
        // Other subdirectories and deeper files are kept. The count includes every file it tried
        // to delete. cacheDirectory must be an existing directory, because listFiles returns null
        // otherwise and the loop throws NullPointerException.
        Assert.notNull(cacheDirectory, "CacheDirectory"); //NORES

        int deletedFiles = 0;
        for (File file : cacheDirectory.listFiles()) {
            if (file.isFile()) {
                file.delete();
                deletedFiles++;
            }
        }

        File entrysDir = new File(cacheDirectory, ENTRIES_DIR);
        // A missing entries directory is not an error.
        if (!entrysDir.exists()) {
            return deletedFiles;
        }

        for (File file : entrysDir.listFiles()) {
            if (file.isFile()) {
                file.delete();
                deletedFiles++;
            }
        }

        return deletedFiles;
    }

    /**
     * Gets the backup directory path.
     *
     * @param userManager
     *            User manager.
     * @param repositoryPath
     *            Repository path.
     * @return Backup directory.
     */
    public static File getBackupDirectory(UserManager userManager, String repositoryPath) {
        Assert.notNull(userManager, "UserManager"); //NORES
        Assert.notNull(repositoryPath, "RepositoryPath"); //NORES

        // Only forward slashes are replaced. For example, "/a/b" becomes "__backup__a_b".
        String convertedRepositoryPath = BACKUP_DIR_PREFIX + repositoryPath.replaceAll("/", "_");

        try {
            // The directory is workDir("relayServer")/users/<user name>/<converted path>, so
            // backups are kept per logged-in user. Without a login, this throws
            // IllegalStateException.
            return new File(LocalSystem.getWorkDir("relayServer") + '/' + "users" + '/' + userManager.getUser().getName() + '/' + convertedRepositoryPath);
        } catch (LoginIsRequiredException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clears local project backup.
     *
     * @param userManager
     *            User manager.
     * @param repositoryPath
     *            Repository path.
     * @throws IOException
     *             Failed to clear.
     */
    public static void clearProjectBackup(UserManager userManager, String repositoryPath) throws IOException {
        Assert.notNull(userManager, "UserManager"); //NORES
        Assert.notNull(repositoryPath, "RepositoryPath"); //NORES

        File backupkDir = getBackupDirectory(userManager, repositoryPath);

        // Does nothing when no backup exists.
        if (backupkDir.exists()) {
            deleteDir(backupkDir);
        }
    }

    //
    // Utilities.
    //

    private static File copyDir(File srcDir) throws IOException {
        // The nanoTime suffix gives each temporary copy its own directory name under the tmp
        // directory.
        File destDir = new File(LocalSystem.getTmpDir(), "lpu_" + String.valueOf(System.nanoTime()));
        FileUtils.copyDirectory(srcDir, destDir);
        return destDir;
    }

    private static void deleteDir(File dir) throws IOException {
        FileUtils.deleteDirectory(dir);
    }
}
