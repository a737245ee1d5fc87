/*
 * Provides static helpers for managing a LocalProject's sharing, storage location and extension
 * data. Sharing changes move the repository between the default share directory and the owner's
 * project directory. They also rename the project: it gets the bare repository name when shared
 * and "owner@repository" when not. Commits from a cache directory always work on a temporary copy,
 * which a finally block removes, so the caller's cache stays as it was. Folder metadata and the
 * custom logic definition are kept in the project's extension Attributes under the keys below.
 * Other helpers obtain or release loaded local projects for a repository path, delete cached entry
 * files, and compare two custom logic definition XML strings.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.client.common.project.FolderInfo;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlAssert;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.InputSource;

public class LocalProjectUtil {

    /**
     * Extension keys for folder metadata: a list of folder paths, plus two Properties keyed by
     * path that hold creation and last-update times as decimal long strings; refreshFolders writes
     * them and getFoldersInfo reads them.
     */
    private static final String KEY_FOLDERS = "folders";
    private static final String KEY_FOLDER_CREATED = "folderCreated";
    private static final String KEY_FOLDER_LAST_UPDATED = "folderLastUpdated";

    /**
     * Extension key for the custom logic definition string, read the same way from a LocalProject
     * or a ProjectSchemaXML.
     */
    public static final String KEY_CUSTOM_LOGIC_DEFINITION = "customLogicDefinition";

    /**
     * Subdirectory of a cache directory whose plain files clearProjectFile also deletes.
     */
    private static final String ENTRIES_DIR = "entries";

    /**
     * Not instantiable; every member is static.
     */
    private LocalProjectUtil() {
    }

    /**
     * 配信可能にします。
     *
     * @param localProject
     *            LocalProjectコンテキスト
     * @param shared
     *            true：配信可能、false：配信禁止
     */
    public static void setShared(LocalProject localProject, boolean shared) {
        Assert.notNull(localProject, "LocalProject");
        // Only flips the flag on the ACL object; the callers in this class follow it with
        // updateACL or resetACL, which end in storeACL.
        localProject.getACL().setShared(shared);
    }

    /**
     * 配信可能かを判定します。
     *
     * @param localProject
     *            LocalProjectコンテキスト
     * @return true：配信可能、false：配信禁止
     */
    public static boolean isShared(LocalProject localProject) {
        Assert.notNull(localProject, "LocalProject");
        return localProject.getACL().isShared();
    }

    /**
     * プロジェクト名を変更します。
     *
     * @param localProject
     *            対象LocalProjectコンテキスト
     * @param newName
     *            新しいプロジェクト名
     * @throws Exception
     */
    public static void renameProject(LocalProject localProject, String newName) throws Exception {
        Assert.notNull(localProject, "LocalProject");
        Assert.notNullNorBlank(newName, "NewName");

        // Keeps the repository under its current parent, e.g. a path P/old with newName "new"
        // moves to P + SEPARATOR + "new"; the project name is not changed here.
        String parentPath = new FilePath(localProject.getRepositoryPath()).getParentAbsolutePath();
        String newPath = parentPath + FilePath.SEPARATOR + newName;
        localProject.moveRepositoryTo(newPath);
    }

    /**
     * ACLを更新します。
     *
     * @param project
     *            LocalProjectコンテキスト
     * @param groupModeMap
     *            ACL(group)の追加、削除、更新の情報。0の場合は対象の除去を意味します。
     * @param userModeMap
     *            ACL(user)の追加、削除、更新の情報。0の場合は対象の除去を意味します。
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static void updateACL(LocalProject project, Map<String, Integer> groupModeMap,
            Map<String, Integer> userModeMap) throws Exception {
        Assert.notNull(project, "LocalProject");
        Assert.notNull(groupModeMap, "GroupModeMap");
        Assert.notNull(userModeMap, "UserModeMap");

        AccessControlList acl = project.getACL();

        // For a group already present, mode 0 removes it and any other mode re-adds it with that
        // mode; for an absent group, mode 0 is ignored. E.g. {"dev"=0, "ops"=3} with only "dev"
        // present removes "dev" and adds "ops" with mode 3. A null map value fails when unboxed.
        for (String group : groupModeMap.keySet()) {
            int mode = groupModeMap.get(group).intValue();
            if (acl.getGroupKeySet().contains(group)) {
                if (mode == 0) {
                    acl.removeGroup(group);
                } else {
                    acl.addGroup(group, mode);
                }
            } else {
                if (mode != 0) {
                    acl.addGroup(group, mode);
                }
            }
        }

        // Users follow the same rules as groups: 0 removes a present user, any other value adds or
        // overwrites, and 0 for an absent user does nothing.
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

        // Persists once, after both maps have been applied.
        project.storeACL();
    }

    /**
     * LocalProjectの配信を有効化します。
     *
     * @param project
     *            LocalProjectコンテキスト。プロジェクト名はrepositoryNameへ変更されます。
     * @param repositoryName
     *            プロジェクト格納リポジトリ名
     * @param groupModeMap
     *            ACL(group)の追加、削除、更新の情報。0の場合は対象の除去を意味します。
     * @param userModeMap
     *            ACL(user)の追加、削除、更新の情報。0の場合は対象の除去を意味します。
     * @throws Exception
     */
    public static void enableSharing(LocalProject project, String repositoryName,
            Map<String, Integer> groupModeMap, Map<String, Integer> userModeMap)
            throws Exception {
        Assert.notNull(project, "LocalProject");
        Assert.notNullNorBlank(repositoryName, "RepositoryName");
        Assert.notNull(groupModeMap, "GroupModeMap");
        Assert.notNull(userModeMap, "UserModeMap");

        // Existing ACL entries are merged with the maps, not cleared first. The order is: move
        // into the shared directory, rename to the bare repository name, mark as shared, then
        // apply and store the ACL.
        String shareProjectDirPath = DataSpiderSystem.getDefaultShareProjectDirectory();
        String newPath = shareProjectDirPath + FilePath.SEPARATOR + repositoryName;
        project.moveRepositoryTo(newPath);
        project.setProjectName(repositoryName);
        setShared(project, true);
        updateACL(project, groupModeMap, userModeMap);
    }

    /**
     * LocalProjectの配信を無効化します。
     *
     * @param project
     *            LocalProjectコンテキスト
     * @param repositoryName
     *            プロジェクト格納リポジトリ名
     * @throws Exception
     */
    public static void disableSharing(LocalProject project, String repositoryName)
            throws Exception {
        Assert.notNull(project, "LocalProject");
        Assert.notNullNorBlank(repositoryName, "RepositoryName");

        // The owner is read before the move because it sets both the target home directory and the
        // "owner@repository" name; resetACL then removes every group and user entry.
        String ownerName = project.getACL().getOwner();
        String homeProjectDirPath = DataSpiderSystem.getDefaultProjectDirectory(ownerName);
        String newPath = homeProjectDirPath + FilePath.SEPARATOR + repositoryName;
        project.moveRepositoryTo(newPath);
        project.setProjectName(ownerName + "@" + repositoryName);
        setShared(project, false);
        resetACL(project);
    }

    /**
     * プロジェクトリポジトリ登録時に必要な処理を実行する
     *
     * @param project
     * @param projectRepositoryManager
     * @throws Exception
     */
    public static void registerProjectRepository(LocalProject project,
            ProjectRepositoryManager projectRepositoryManager) throws Exception {
        Assert.notNull(project, "LocalProject");
        Assert.notNull(projectRepositoryManager, "ProjectRepositoryManager");
        // The user name comes from the repository path and must be non-blank, since it becomes
        // both the owner and the "user@repository" prefix.
        String userName = DataSpiderSystem.getUserNameFromProjectDirectory(project
                .getRepositoryPath());
        Assert.notNullNorBlank(userName, "UserName");
        // キャッシュエントリ作成
        project.cacheAllEntries();
        // ACL再構築
        project.getACL().setOwner(userName);
        // Marking the project unshared and clearing every group and user entry gives a freshly
        // registered repository an ACL holding only its owner setting.
        setShared(project, false);
        resetACL(project);
        // プロジェクト名変更及びコミット
        project.setProjectName(userName + "@" + project.getRepositoryName());
        // The commit comes after the renaming, and the manager is notified only once the commit
        // has succeeded.
        project.commit();
        // リポジトリ作成イベント
        projectRepositoryManager.repositoryCreated(project.getRepositoryPath());
    }

    /**
     * <p>
     * リポジトリにコミットされているLocalProjectのキャッシュエントリを引数で指定しているものと置き換えてコミットします。
     * </p>
     * <p>
     * キャッシュディレクトリは一時ディレクトリへコピーしてから処理され、処理後にコピーは削除されます。
     * </p>
     *
     * @param cacheDir
     *            置き換えるキャッシュディレクトリ
     * @param repositoryPath
     *            置き換えるリポジトリパス
     * @param userName
     *            プロジェクト名に使用するユーザー名
     * @param lpManager
     *            cacheDirに対してのLocalProjectManager
     * @throws Exception
     */
    public static void commitCache(File cacheDir, String repositoryPath, String userName,
            LocalProjectManager lpManager) throws Exception {
        // The copy goes under the temporary directory; the finally block deletes it even if the
        // commit throws.
        File copiedCacheDir = copyDir(cacheDir);
        try {
            doCommitCache(copiedCacheDir, repositoryPath, userName, lpManager);
        } finally {
            deleteDir(copiedCacheDir);
        }
    }

    /**
     * Commits the cached entries in cacheDir to an existing repository, keeping that repository's
     * test-project type and naming rule.
     */
    private static void doCommitCache(File cacheDir, String repositoryPath, String userName,
            LocalProjectManager lpManager) throws Exception {
        Assert.notNull(cacheDir, "Cache directory");
        Assert.notNull(repositoryPath, "RepositoryPath");
        Assert.notNullNorBlank(userName, "UserName");
        Assert.notNull(lpManager, "LocalProjectManager");

        // Builds a project from the copied cache; the project loaded for repositoryPath is used
        // only for its type, sharing flag and repository name.
        LocalProject localProject = lpManager.createProject(cacheDir);

        LocalProject projectToCommitTo = lpManager.updateProject(repositoryPath);
        // A test-project cache may only be committed to a test-project repository, and a normal
        // cache only to a normal one; otherwise nothing is committed.
        if (localProject.isTestProject() != projectToCommitTo.isTestProject()) {
            throw new IllegalArgumentException(Messages
                    .getString("local.project.commit.failed.type.mismatched"));
        }
        String repositoryName = projectToCommitTo.getRepositoryName();
        // Names follow the target's sharing state, e.g. repository "sales" and user "user1" give
        // "sales" if shared and "user1@sales" if not.
        if (isShared(projectToCommitTo)) {
            localProject.setProjectName(repositoryName);
        } else {
            localProject.setProjectName(userName + "@" + repositoryName);
        }
        localProject.commitTo(repositoryPath);
    }

    /**
     * <p>
     * 引数で指定されたキャッシュエントリを指定されたリポジトリに真新しいプロジェクトとしてコミットします。
     * </p>
     * <p>
     * プロジェクト名はリポジトリパスから求めたユーザー名とリポジトリ名から「ユーザー名@リポジトリ名」とします。
     * キャッシュディレクトリは一時ディレクトリへコピーしてから処理され、処理後にコピーは削除されます。
     * </p>
     *
     * @param cacheDir
     *            コミットするキャッシュディレクトリ
     * @param repositoryPath
     *            コミット先のリポジトリパス
     * @param lpManager
     *            cacheDirに対してのLocalProjectManager
     * @throws Exception
     */
    public static void createProjectFromCache(File cacheDir, String repositoryPath,
            LocalProjectManager lpManager) throws Exception {
        Assert.notNull(cacheDir, "Cache directory");
        Assert.notNull(repositoryPath, "RepositoryPath");
        Assert.notNull(lpManager, "LocalProjectManager");

        // Unlike commitCache, the arguments are checked before the copy is made; the copy is then
        // removed in finally.
        File copiedCacheDir = copyDir(cacheDir);

        try {
            createBrandNewProjectFromCache(copiedCacheDir, repositoryPath, lpManager);
        } finally {
            deleteDir(copiedCacheDir);
        }

    }

    /**
     * スクリプトプロジェクトをローカルにあるリポジトリから指定したパスのリポジトリにコピーする。
     * 
     * @param srcRepositoryPath
     *            コピーもとのローカル上のリポジトリ絶対パス
     * @param dstRepositoryPath
     *            ローカル上のコピー先のリポジトリ絶対パス
     * @param lpManager
     *            LocalProjectManager
     * @throws Exception
     */
    public static void copy(String srcRepositoryPath, String dstRepositoryPath,
            LocalProjectManager lpManager) throws Exception {
        Assert.notNullNorBlank(srcRepositoryPath, "srcRepositoryPath");
        Assert.notNullNorBlank(dstRepositoryPath, "dstRepositoryPath");
        Assert.notNull(lpManager, "LocalProjectManager");

        // cacheAllEntries fills the source cache so that the copy made by createProjectFromCache
        // holds every entry.
        LocalProject srcProject = lpManager.downloadProject(srcRepositoryPath);
        srcProject.cacheAllEntries();
        // The source cache is committed from a temporary copy, so the source cache is not changed.
        File cacheDir = srcProject.getCacheDir();
        createProjectFromCache(cacheDir, dstRepositoryPath, lpManager);
        // Runs only after the destination repository has been created and committed; any exception
        // before this skips it.
        lpManager.copyLocalProject(srcRepositoryPath, dstRepositoryPath);
    }

    @SuppressWarnings("unchecked")
    private static void resetACL(LocalProject project) throws Exception {
        AccessControlList acl = project.getACL();

        // Iterates a snapshot of the keys so that removing entries does not change the collection
        // being iterated.
        Set groupKeySet = new HashSet(acl.getGroupKeySet());
        for (Iterator iter = groupKeySet.iterator(); iter.hasNext();) {
            String group = (String) iter.next();
            acl.removeGroup(group);
        }
        Set userKeySet = new HashSet(acl.getUserKeySet());
        for (Iterator iter = userKeySet.iterator(); iter.hasNext();) {
            String user = (String) iter.next();
            acl.removeUser(user);
        }
        // Stores the emptied ACL; the owner and shared flag are not touched here.
        project.storeACL();
    }

    /**
     * Creates the target repository through the manager, then commits the cached entries into it
     * under the derived name.
     */
    private static void createBrandNewProjectFromCache(File cacheDir, String newRepositoryPath,
            LocalProjectManager lpManager) throws Exception {
        // The repository name is the last element of the path, e.g. a path ending in "orders" for
        // user "user1" gives the project name "user1@orders" and the archive name "orders.jar".
        String repositoryName = new FilePath(newRepositoryPath).getName();
        String userName = DataSpiderSystem.getUserNameFromProjectDirectory(newRepositoryPath);
        Assert.notNullNorBlank(userName, "UserName");

        LocalProject localProject = lpManager.createProject(cacheDir);
        String newProjectName = userName + "@" + repositoryName;
        // The new repository takes its test-project flag from the cache, so the later commitTo
        // finds a matching type; the description argument is an empty string.
        lpManager.newProject(newRepositoryPath, newProjectName, "", localProject.isTestProject());
        localProject.setProjectName(newProjectName);
        localProject.setArchiveName(repositoryName + ".jar");
        localProject.commitTo(newRepositoryPath);
    }

    /**
     * 指定されたLocalProjectから取得したフォルダ一覧情報をFolderInfoの配列で返します
     *
     * @param localProject
     *            LocalProjectコンテキスト
     * @return フォルダ情報
     * @throws ProjectException
     * @throws IOException
     */
    public static FolderInfo[] getFoldersInfo(LocalProject localProject)
            throws ProjectException, IOException {

        Assert.notNull(localProject, "LocalProject");
        return getFoldersInfo(localProject.getExtensions());
    }

    /**
     * 指定されたAttributesから取得したフォルダ一覧情報をFolderInfoの配列で返します
     *
     * @param attributes
     *            Attributesコンテキスト
     * @return フォルダ情報
     * @throws ProjectException
     * @throws IOException
     */
    public static FolderInfo[] getFoldersInfo(Attributes attributes)
            throws ProjectException, IOException {

        Assert.notNull(attributes, "attributes");
        // Array order follows the stored folder list. A path with no timestamp entry gets "0",
        // which parses to 0L; a value that is not numeric throws NumberFormatException.
        ListAttribute folderList = attributes.getListAttribute(KEY_FOLDERS);
        Properties folderCreatedProps = attributes.getProperties(KEY_FOLDER_CREATED);
        Properties folderLastUpdatedProps = attributes.getProperties(KEY_FOLDER_LAST_UPDATED);
        FolderInfo[] foldersInfo = new FolderInfo[folderList.size()];
        int length = folderList.size();
        for (int i = 0; i < length; i++) {
            String folderPath = folderList.getString(i);
            long created = Long.parseLong(folderCreatedProps.getProperty(folderPath, "0"));
            long updated = Long.parseLong(folderLastUpdatedProps.getProperty(folderPath, "0"));
            foldersInfo[i] = new FolderInfo(folderPath, created, updated);
        }
        return foldersInfo;
    }

    /**
     * 指定したLocalProjectのフォルダ一覧情報を更新します
     *
     * @param localProject
     *            LocalProjectコンテキスト
     * @param folders
     *            フォルダ一覧情報
     * @throws ProjectException
     * @throws IOException
     */
    public static void refreshFolders(LocalProject localProject, FolderInfo[] folders)
            throws ProjectException, IOException {

        Assert.notNull(localProject, "LocalProject");
        Assert.notNull(folders, "FolderInfo");

        // Replaces all folder metadata with the array's contents; with a duplicated path, the list
        // keeps both entries while each Properties keeps the last value.
        Attributes extensions = localProject.getExtensions();
        ListAttribute folderAttr = extensions.getListAttribute(KEY_FOLDERS);
        folderAttr.clear();
        Properties folderCreatedProps = extensions.getProperties(KEY_FOLDER_CREATED);
        folderCreatedProps.clear();
        Properties folderLastUpdatedProps = extensions.getProperties(KEY_FOLDER_LAST_UPDATED);
        folderLastUpdatedProps.clear();

        for (FolderInfo folderInfo : folders) {
            folderAttr.addString(folderInfo.getPath());
            folderCreatedProps.setProperty(folderInfo.getPath(), String.valueOf(folderInfo
                    .getCreated()));
            folderLastUpdatedProps.setProperty(folderInfo.getPath(), String.valueOf(folderInfo
                    .getLastUpdated()));
        }

        // Both Properties are written back explicitly; the folder list is changed in place and has
        // no separate write-back call here.
        extensions.setProperties(KEY_FOLDER_CREATED, folderCreatedProps);
        extensions.setProperties(KEY_FOLDER_LAST_UPDATED, folderLastUpdatedProps);
    }

    /**
     * カスタムロジックの定義部分XMLを登録します。
     *
     * @param localProject
     *            LocalProjectコンテキスト
     * @param definition
     *            カスタムロジックの定義部分XML
     * @throws Exception
     */
    public static void setCustomLogicDefinition(LocalProject localProject, String definition)
            throws Exception {

        Assert.notNull(localProject, "LocalProject");
        // Stores the definition string as given; equalsCustomLogicDefinitions compares such
        // strings.
        localProject.getExtensions().setString(KEY_CUSTOM_LOGIC_DEFINITION, definition);
    }

    /**
     * カスタムロジックの定義部分XMLを取得します。
     *
     * @param localProject
     *            LocalProjectコンテキスト
     * @return カスタムロジックの定義部分XML
     * @throws Exception
     */
    public static String getCustomLogicDefinition(LocalProject localProject) throws Exception {

        Assert.notNull(localProject, "LocalProject");
        return localProject.getExtensions().getString(KEY_CUSTOM_LOGIC_DEFINITION);
    }

    /**
     * カスタムロジックの定義部分XMLを取得します。
     *
     * @param projectSchemaXML
     *            ProjectSchemaXMLコンテキスト
     * @return カスタムロジックの定義部分XML
     * @throws Exception
     */
    public static String getCustomLogicDefinition(ProjectSchemaXML projectSchemaXML)
            throws Exception {

        Assert.notNull(projectSchemaXML, "ProjectSchemaXML");
        return projectSchemaXML.getExtensions().getString(KEY_CUSTOM_LOGIC_DEFINITION);
    }

    /**
     * 既に展開済LocalProjectが有る時はそれを、無い場合はLocalProjectの展開をおこない展開したLocalProjectを返します。
     *
     * @param localProjectManager
     *            LocalProjectManagerインスタンス
     * @param repositoryPath
     *            リポジトリパス
     * @param teamDevelopment
     *            falseの場合、新たに展開したLocalProjectの内容をリポジトリの内容で置き換えます
     * @return 展開済のLocalProjectが有ればそのLocalProjectを、無ければ展開したLocalProject
     * @throws Exception
     */
    public static LocalProject getLocalProject(LocalProjectManager localProjectManager,
            String repositoryPath, boolean teamDevelopment) throws Exception {
        // Same as the four-argument form with forceUpdate false, so an already loaded project is
        // reused.
        return getLocalProject(localProjectManager, repositoryPath, teamDevelopment, false);
    }

    /**
     * {@link #getLocalProject(LocalProjectManager, String, boolean)}にforceUpdateを加えたものです。
     *
     * @param localProjectManager
     *            LocalProjectManagerインスタンス
     * @param repositoryPath
     *            リポジトリパス
     * @param teamDevelopment
     *            falseの場合、新たに展開したLocalProjectの内容をリポジトリの内容で置き換えます
     * @param forceUpdate
     *            false: If a local project has been created, return the created project.<br>
     *            Otherwise load a new project.<br>
     *            true: Release the local projects, load a new project and replace its contents.
     * @return 展開したLocalProject
     * @throws Exception
     */
    public static LocalProject getLocalProject(LocalProjectManager localProjectManager,
            String repositoryPath, boolean teamDevelopment, boolean forceUpdate)
            throws Exception {
        Assert.notNull(localProjectManager, "LocalProjectManager");
        Assert.notNull(repositoryPath, "RepositoryPath");

        // The list is fetched before the forceUpdate branch but only used when forceUpdate is
        // false.
        List localProjectList = localProjectManager.getLocalProjects(repositoryPath);
        // With forceUpdate, every loaded project for this path is released, and the new one is
        // always replaced from the repository, whatever teamDevelopment says.
        if (forceUpdate) {
            clearLocalProject(localProjectManager, repositoryPath);
            LocalProject localProject = localProjectManager.loadProject(repositoryPath);
            localProject.replace(null);
            return localProject;
        }

        // When several projects are loaded for the path, the last one in the manager's list is
        // returned, and teamDevelopment is ignored.
        if (localProjectList.size() > 0) {
            return (LocalProject)localProjectList.get(localProjectList.size() - 1);
        }

        LocalProject localProject = localProjectManager.loadProject(repositoryPath);
        // Only a newly loaded project is replaced with repository contents, and only outside team
        // development.
        if (!teamDevelopment) {
            localProject.replace(null);
        }
        return localProject;
    }

    /**
     * 展開済のLocalProjectを解放します。
     *
     * @param localProjectManager
     *            LocalProjectManagerインスタンス
     * @param repositoryPath
     *            リポジトリパス
     */
    public static void clearLocalProject(LocalProjectManager localProjectManager,
            String repositoryPath) {

        Assert.notNull(localProjectManager, "LocalProjectManager");
        Assert.notNull(repositoryPath, "RepositoryPath");

        // Releases each project the manager lists for this path; with none listed, nothing
        // happens.
        List localProjectList = localProjectManager.getLocalProjects(repositoryPath);
        for (Object localProjectObj : localProjectList) {
            localProjectManager.releaseProject((LocalProject)localProjectObj);
        }
    }

    /**
     * 指定キャッシュディレクトリにあるファイル（各エントリ）を削除します。
     *
     * @param cacheDirectory
     * @return 削除したファイル数
     */
    public static int clearProjectFile(File cacheDirectory) {
        // Deletes only plain files, at the top level of the cache and in its entries subdirectory;
        // other subdirectories and their contents stay.
        Assert.notNull(cacheDirectory, "CacheDirectory");
        int deletedFiles = 0;
        // キャッシュディレクトリにあるファイルを削除
        for (File file : cacheDirectory.listFiles()) {
            if (file.isFile()) {
                file.delete();
                // The count covers every plain file found, whatever delete returns.
                deletedFiles++;
            }
        }
        // キャッシュディレクトリ内のエントリディレクトリにあるファイルを削除
        File entrysDir = new File(cacheDirectory, ENTRIES_DIR);
        // A cache without an entries subdirectory returns just the top-level count.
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

    private static File copyDir(File srcDir) throws IOException {
        // The name is "lpu_" plus the current System.nanoTime value, under the local system's
        // temporary directory; copyDirectory creates the target.
        File destDir = new File(LocalSystem.getTmpDir(), "lpu_" + String.valueOf(System.nanoTime()));
        FileUtils.copyDirectory(srcDir, destDir);
        return destDir;
    }

    private static void deleteDir(File dir) throws IOException {
        // Removes the directory and everything under it.
        FileUtils.deleteDirectory(dir);
    }

    /**
     * カスタムロジックの定義部分XMLが等しいかを判定します。
     *
     * @param definitions1
     *            比較対象のカスタムロジックの定義部分XML1
     * @param definitions2
     *            比較対象のカスタムロジックの定義部分XML2
     * @return 同じ場合はtrue、それ以外はfalse
     */
    public static boolean equalsCustomLogicDefinitions(String definitions1, String definitions2) {
        // Any Exception thrown while parsing or comparing gives false, so malformed XML counts as
        // unequal.
        try {
            // カスタムロジック定義の有無を双方で比較する
            if (isEmptyDefinitions(definitions1)) {
                return isEmptyDefinitions(definitions2);
            } else if (isEmptyDefinitions(definitions2)) {
                return false;
            }

            // The result is true only when assertEquals returns without throwing.
            XmlAssert.assertEquals(
                    XMLUtil.parse(new InputSource(new StringReader(definitions1))),
                    XMLUtil.parse(new InputSource(new StringReader(definitions2))), false, false);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Treats a string as empty when it is null, "", or contains neither "<definition" nor
     * "<group".
     */
    private static boolean isEmptyDefinitions(String definitions) {

        if (StringUtils.isEmpty(definitions)) {
            return true;
        }
        // Plain substring tests, so "<root/>" counts as empty and therefore equals "" under
        // equalsCustomLogicDefinitions.
        return !(definitions.contains("<definition") || definitions.contains("<group"));
    }

}
