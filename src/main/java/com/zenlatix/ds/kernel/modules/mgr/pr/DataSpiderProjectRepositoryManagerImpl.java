/*
 * Keeps a registry of project repository directories in a projects XML file, caches each
 * repository's access list from its .acl file, and runs repository file work with root rights
 * through the session manager's doAsRoot. setModuleContext must come before init, which looks up
 * the session, file and callback managers, loads or creates the registry, and starts a thread that
 * reads the access lists. ProjectsInfo holds the registry keyed by absolute path and rereads the
 * file only when its modified time changes; AclInfo caches one access list the same way. Most
 * stream, label, version and removal methods build a path inside a repository, reject it through
 * requireInRepository if it falls outside, and change events go to listeners through one callback
 * proxy.
 */
package com.zenlatix.ds.kernel.modules.mgr.pr;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileExistsException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryListener;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.server.CallbackProxy;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderCallbackManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.script.project.AccessControlList;
import com.zenlatix.ds.script.project.ProjectException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DSプロジェクトリポジトリマネージャの実装。
 */
public class DataSpiderProjectRepositoryManagerImpl
implements ModuleComponent, ProjectRepositoryManager {

	/**
	 * Version name used when a version folder holds no numeric entry of the wanted kind yet, or
	 * does not exist yet.
	 */
	private static final String INITIAL_VERSION_STRING = String.valueOf(0);

	/**
	 * プロジェクトリポジトリパス設定ファイルのパス。
	 */
	private static final String PROJECTS_FILE_PATH = "/etc/projects.xml";
	/**
	 * The registry file has one root element of this name; each child repository element holds one
	 * repository path as text.
	 */
	private static final String ELEM_PROJECTS = "projects";
	private static final String ELEM_REPOSITORY = "repository";

	/**
	 * Octal 711, decimal 457: in the Unix permission sense the owner has read, write and execute,
	 * while group and others may only traverse.
	 */
	private static final int DIRECTORY_MODE = Integer.parseInt("711", 8);
	/**
	 * Octal 400, decimal 256: owner read only, nothing for group or others.
	 */
	private static final int FILE_MODE = Integer.parseInt("400", 8);

	/**
	 * Registry shared by every method here; all reads and writes of its map go through
	 * ProjectsInfo's synchronized methods.
	 */
	private final ProjectsInfo projects = new ProjectsInfo();

	/** モジュールコンテキスト。 */
	private ModuleContext context = null;

	/**
	 * These four references are null until init runs, so no other method may be called before
	 * init.
	 */
	private DataSpiderSessionManager sessionManager;
	private DataSpiderCallbackManager callbackManager = null;
	private CallbackProxy callback;
	private FileManager fileManager;

	/**
	 * {@inheritDoc}
	 */
	public void setModuleContext(ModuleContext context) throws Exception {
		// Stored only; init reads this context to look up the other modules.
		this.context = context;
	}

	/**
	 * {@inheritDoc}
	 */
	public void init() throws Exception {
		// The proxies are fetched before the root action below, because that action and the ACL
		// thread both use fileManager.
		sessionManager =
			this.context.getModuleProxy(
					DataSpiderSessionManager.class);
		fileManager =
			context.getModuleProxy(FileManager.class);

		callbackManager =
								this.context.getModuleProxy(
										DataSpiderCallbackManager.class);

		// One proxy whose listener facade fans each ProjectRepositoryListener call out to every
		// client added through addProjectRepositoryListener.
		callback = callbackManager.newCallbackProxy(
				ProjectRepositoryListener.class,
				context.getModuleClassLoader());

		// プロジェクトリポジトリパス設定ファイルの情報を読み込みます。
		sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			// Runs as root so the registry file and the shared project directory can be read and
			// changed whatever the caller's rights.
			public Object run() throws Exception {
				try {
					// At startup the map is still empty, so if loading throws
					// FileNotFoundException the store call writes a registry holding only the root
					// element.
					DataSpiderProjectRepositoryManagerImpl.this.projects.load();
				} catch (FileNotFoundException e) {
					Res.mgr().info(Messages.getString(
							"projects.file.not.found",
							PROJECTS_FILE_PATH));
					// 起動時にプロジェクトリポジトリパス設定ファイルが
					// 存在しない場合はファイルを作成します。
					DataSpiderProjectRepositoryManagerImpl.this.projects.store();
				}

				// フレームワーク共有プロジェクトが
				// 存在しない場合は作成します。
				String shareProjectsPath = DataSpiderSystem.getDefaultShareProjectDirectory();
				// The shared directory is created only when missing, but its owner and mode are
				// set again on every start.
				if (!DataSpiderProjectRepositoryManagerImpl.this.fileManager.exists(shareProjectsPath)) {
					DataSpiderProjectRepositoryManagerImpl.this.fileManager.mkdir(shareProjectsPath, false);
				}
				// Octal 755 lets the owner do everything and everyone else read and traverse.
				DataSpiderProjectRepositoryManagerImpl.this.fileManager.chown(shareProjectsPath, "root");
				DataSpiderProjectRepositoryManagerImpl.this.fileManager.chmod(shareProjectsPath, Integer.parseInt("755", 8));

				return null;
			}
		});

		// ファイルシステムに権限情報を
		// 事前に読み込みのため ACL の更新を別スレッドで実行します。

		new Thread(new Runnable() {
			// update(false) reads only ACLs not loaded yet; update swallows its own errors, so one
			// bad .acl file does not stop the loop from reaching the other entries.
			public void run() {
				try {
					AclInfo[] acl = DataSpiderProjectRepositoryManagerImpl.this.projects.getAclInfo();
					for (int i = 0; i < acl.length; i++) {
						acl[i].update(false);
					}
				} catch (Exception e) {
					Res.mgr().warn("UPDAT_ACL_FAILED", e);
				}
			}
		}).start();

	}

	/**
	 * {@inheritDoc}
	 */
	public void destroy() throws Exception {}

	/**
	 * {@inheritDoc}
	 */
	public void reloadProjectRepositories() throws Exception {
		// load returns early when the registry file's modified time equals the one seen last, so
		// an unchanged file is not parsed again.
		sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				DataSpiderProjectRepositoryManagerImpl.this.projects.load();
				return null;
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#getInfo(java.lang.String)
	 */
	public ProjectRepositoryInfo getInfo(String repositoryPath) throws IOException {
		// Returns null both when there is no session and when the path is not registered; the path
		// is made absolute first so it matches the map's keys.
		Session session = this.sessionManager.getSession();
		if (session == null) {
			return null;
		}

		AclInfo acl = this.projects.getAclFor(new FilePath(repositoryPath));
		if (acl == null) {
			return null;
		}

		// toInfo may read the .acl file first if it has not been loaded yet.
		return acl.toInfo(session);
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getProjectRepositories() throws IOException {
		// Lists every registered path with no access check; compare getMyProjectRepositories.
		return this.projects.getProjectRepositories();
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getMyProjectRepositories() throws IOException {
		// No session gives an empty array and root gets the full list; any other user gets only
		// repositories whose mode is nonzero, meaning the ACL loaded and grants that user some
		// right.
		Session session = this.sessionManager.getSession();
		if (session == null) {
			return new String[0];
		}

		if (session.isRoot()) {
			return getProjectRepositories();
		}

		List list = new ArrayList();
		AclInfo[] acl = this.projects.getAclInfo();
		for (int i = 0; i < acl.length; i++) {
			if (acl[i].getModeFor(session) != 0) {
				list.add(acl[i].getPath());
			}
		}

		return (String[])list.toArray(new String[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	public void repositoryCreated(String repositoryPath)
	throws IOException {
		// add reloads the registry, does nothing if the path is already there, and stores the file
		// otherwise; IOExceptions pass through and any other failure is wrapped in an IOException
		// with it as the cause.
		Assert.notNull(repositoryPath, "RepositoryPath");
		try {
			this.projects.add(new FilePath(repositoryPath));
		} catch(IOException e) {
			throw e;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void repositoryRemoved(String repositoryPath)
	throws IOException {
		// remove reloads the registry and writes the file again only if the path was registered.
		Assert.notNull(repositoryPath, "RepositoryPath");
		try {
			this.projects.remove(new FilePath(repositoryPath));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void aclUpdated(String repositoryPath)
	throws IOException {
		// update(true) skips only the already-loaded shortcut; if the .acl file's modified time
		// still equals the cached one it is not reread.
		AclInfo info = this.projects.getAclFor(new FilePath(repositoryPath));
		if (info == null) {
			// 登録されていないリポジトリの場合は何もしません。
			return;
		}

		info.update(true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void projectUpdated(String repositoryPath, Object param)
	throws IOException {
		AclInfo info = this.projects.getAclFor(new FilePath(repositoryPath));
		if (info == null) {
			// 登録されていないリポジトリの場合は何もしません。
			return;
		}

		// 権限情報を再読み込みします。
		info.update(true);

		// Listeners get the absolute form of the path, the same form the registry uses as key.
		getProjectRepositoryListener().projectUpdated(
				new FilePath(repositoryPath).getAbsolutePath(),
				param);
	}

	/**
	 * {@inheritDoc}
	 */
	public void entryLocked(String repositoryPath, String entryID, String entryName)
	throws IOException {
		// Unlike projectUpdated, lock events are forwarded without checking that the repository is
		// registered.
		getProjectRepositoryListener()
			.entryLocked(new FilePath(repositoryPath).getAbsolutePath(), entryID, entryName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void entryUnlocked(String repositoryPath, String entryID, String entryName)
	throws IOException {
		getProjectRepositoryListener()
			.entryUnlocked(new FilePath(repositoryPath).getAbsolutePath(), entryID, entryName);
	}

	/**
	 *
	 * プロジェクトリポジトリの変更通知のリスナーを追加します。
	 *
	 * @param proxy リスナー。
	 */
	public void addProjectRepositoryListener(ModuleEventListenerProxy proxy)
	throws IOException {
		// The proxy is handed to the callback proxy built in init, which then includes it in every
		// event fan-out.
		this.callback.addClient(proxy);
	}

	/**
	 *
	 * プロジェクトリポジトリの変更通知のリスナーを削除します。
	 *
	 * @param proxy リスナー。
	 */
	public void removeProjectRepositoryListener(ModuleEventListenerProxy proxy)
	throws IOException {
		this.callback.removeClient(proxy);
	}

	/**
	 * リポジトリを初期化します。
	 *
	 * @param repositoryPath リポジトリのパス。
	 */
	public void initRepository(final FilePath repositoryPath)
	throws IOException, GeneralSecurityException, SQLException {
		// User and group come from the caller's session before switching to root, so the new files
		// are given to the requesting user; a session must exist here.
		final String user = this.sessionManager.getSession().getUserName();
		final String group = this.sessionManager.getSession().getDSUser().getPrimaryGroup();
		try {
			this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				doInitRepository(repositoryPath, user, group);
				return null;
			}});

		} catch (Exception e) {
			// Any failure inside the root action, even an IOException, reaches the caller as
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds the repository layout: the repository folder, its project.xml schema folder, its
	 * entries folder, an .acl file and a .project file, each owned by the given user and group.
	 */
	private void doInitRepository(final FilePath repositoryPath, final String user, final String group)
	throws IOException, GeneralSecurityException, SQLException {
		// プロジェクトリポジトリ用のディレクトリを作成します。
		String absPath =
			repositoryPath.getAbsolutePath();
		// An existing path stops the whole setup with FileExistsException before anything is
		// created.
		if (this.fileManager.exists(absPath)) {
			throw new FileExistsException(absPath);
		}
		this.fileManager.mkdir(absPath, true);
		this.fileManager.chmod(absPath, DIRECTORY_MODE);
		this.fileManager.chown(absPath, user);
		this.fileManager.chgrp(absPath, group);

		// スキーマファイル用のディレクトリを作成。
		String schemaDirPath = getSchemaDirPathString(repositoryPath);
		this.fileManager.mkdir(schemaDirPath, false);
		this.fileManager.chmod(schemaDirPath, DIRECTORY_MODE);
		this.fileManager.chown(schemaDirPath, user);
		this.fileManager.chgrp(schemaDirPath, group);

		// エントリ格納用ディレクトリを作成。
		String entriesDirPath = getEntriesDirPathString(repositoryPath);
		this.fileManager.mkdir(entriesDirPath, false);
		this.fileManager.chmod(entriesDirPath, DIRECTORY_MODE);
		this.fileManager.chown(entriesDirPath, user);
		this.fileManager.chgrp(entriesDirPath, group);

		// ACL ファイルを作成します。

		AccessControlList acl = new AccessControlList();
		// The new access list names only the owner; AclInfo later reads this file to compute
		// rights.
		acl.setOwner(user);

		String aclPath = new FilePath(repositoryPath, ".acl").getAbsolutePath();
		OutputStream out = null;
		try {
			// The ACL is written before mode 0400 is applied below, so the owner can read it
			// afterwards but writes to it go through root.
			out = this.fileManager.getOutputStream(aclPath);
			acl.store(out);
		} catch (ProjectException e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		} finally {
			if (out != null) {
				out.close();
			}
		}
		this.fileManager.chmod(aclPath, FILE_MODE);
		this.fileManager.chown(aclPath, user);
		this.fileManager.chgrp(aclPath, group);

		// .projectファイル作成
		String dotProjectPath =
			new FilePath(repositoryPath, ".project").getAbsolutePath();
		// With empty properties, store writes only the comment header and the date comment line.
		Properties properties = new Properties();
		try {
			out = this.fileManager.getOutputStream(dotProjectPath);
			properties.store(out, "ProjectProperties");
		} finally {
			if (out != null) {
				out.close();
			}
		}
		this.fileManager.chmod(dotProjectPath, FILE_MODE);
		this.fileManager.chown(dotProjectPath, user);
		this.fileManager.chgrp(dotProjectPath, group);
	}

	/**
	 * プロジェクトリポジトリを指定した場所に移動します。
	 *
	 * @param fromPath プロジェクトリポジトリの現在の場所のパス。
	 * @param toPath 移動先のパス。
	 *
	 * @throws IOException 移動に失敗した場合に発生。
	 * @throws SQLException 移動に失敗した場合に発生。
	 * @throws GeneralSecurityException 移動に失敗した場合に発生。
	 */
	public void moveRepositoryTo(final FilePath fromPath, final FilePath toPath)
	throws IOException, SQLException, GeneralSecurityException {
		// The move runs as root; if it fails the registry is left untouched, and only failures
		// outside the three declared types are wrapped in IOException.
		try {
			this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					DataSpiderProjectRepositoryManagerImpl.this.fileManager.mv(fromPath.getAbsolutePath(), toPath.getAbsolutePath());
					return null;
				}});
		} catch (IOException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}

		// リポジトリリストを更新します。
		repositoryRemoved(fromPath.getAbsolutePath());
		// Registration of the new path reloads the registry and writes it again, a second write
		// after the one made by the removal.
		repositoryCreated(toPath.getAbsolutePath());
	}

	/**
	 * プロジェクトリポジトリを削除します。
	 *
	 * @param repositoryPath プロジェクトリポジトリのパス。
	 * @throws IOException 削除に失敗した場合に発生。
	 * @throws SQLException 削除に失敗した場合に発生。
	 * @throws GeneralSecurityException 削除に失敗した場合に発生。
	 */
	public void purgeRepository(FilePath repositoryPath)
	throws IOException, SQLException, GeneralSecurityException {
		// Non-forced removal, unless the caller owns the repository, which the overload below
		// checks.
		this.purgeRepository(repositoryPath, false);
	}

	/**
	 * プロジェクトリポジトリを削除します。
	 *
	 * @param repositoryPath プロジェクトリポジトリのパス。
	 * @param force 強制的に削除するか否か。
	 * @throws IOException 削除に失敗した場合に発生。
	 * @throws SQLException 削除に失敗した場合に発生。
	 * @throws GeneralSecurityException 削除に失敗した場合に発生。
	 */
	public void purgeRepository(final FilePath repositoryPath, boolean force)
	throws IOException, SQLException, GeneralSecurityException {
		// リポジトリのオーナーと一致する場合はスーパーユーザと同等の処理
		if (sessionManager.getSession().getUserName().equals(getInfo(repositoryPath.getAbsolutePath()).getOwner())) {
			// getInfo's result is dereferenced, so this needs a session and a registered
			// repository; an owner match turns on the root path below.
			force = true;
		}

		// Forced removal runs as root and any failure becomes an IOException carrying only the
		// message; otherwise the remove runs as the caller, so the caller's file rights decide.
		if (force) {
			try {
				this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						DataSpiderProjectRepositoryManagerImpl.this.fileManager.rm(
								repositoryPath.getAbsolutePath(),
								new RemoveOption(RemoveOption.RECURSIVE +
									RemoveOption.FORCE));
						return null;
					}});
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
		} else {
			this.fileManager.rm(repositoryPath.getAbsolutePath(),
					new RemoveOption(RemoveOption.RECURSIVE +
						RemoveOption.FORCE));
		}
	}

	/**
	 * 指定したプロジェクトリポジトリのスキーマディレクトリに存在するファイル一覧を取得します。
	 *
	 * @param repositoryPath プロジェクトリポジトリのパス。
	 * @return スキーマファイル一覧。
	 *
	 * @throws IOException スキーマディレクトリが取得できなかった場合に発生。
	 * @throws SQLException スキーマディレクトリが取得できなかった場合に発生。
	 * @throws GeneralSecurityException スキーマディレクトリが取得できなかった場合に発生。
	 */
	public DSFile[] listFilesInSchemaDir(final FilePath repositoryPath)
	throws IOException, SQLException, GeneralSecurityException {
		try {
			// Lists the project.xml folder of the repository as root; the path is built from the
			// repository path only.
			DSFile[] result = (DSFile[])this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					return DataSpiderProjectRepositoryManagerImpl.this.fileManager.listFiles(getSchemaDirPathString(repositoryPath));
				}
			});

			return result;
		} catch(IOException e) {
			throw e;
		} catch(SQLException e) {
			throw e;
		} catch(GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * 指定したプロジェクトリポジトリのentriesディレクトリに存在するファイル一覧を取得します。
	 *
	 * @param repositoryPath プロジェクトリポジトリのパス。
	 * @param id エントリID。
	 * @return エントリファイル一覧。
	 *
	 * @throws IOException エントリディレクトリが取得できなかった場合に発生。
	 * @throws SQLException エントリディレクトリが取得できなかった場合に発生。
	 * @throws GeneralSecurityException エントリディレクトリが取得できなかった場合に発生。
	 */
	public DSFile[] listFilesInEntriesDir(final FilePath repositoryPath, final String id)
	throws IOException, SQLException, GeneralSecurityException {
		try {
			// The id is joined under the entries folder, but the bounds check compares with the
			// repository root rather than with the entries folder.
			DSFile[] result = (DSFile[])this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					return DataSpiderProjectRepositoryManagerImpl.this.fileManager.listFiles(
						requireInRepository(repositoryPath, new FilePath(
									getEntriesDirPath(repositoryPath), id)).getAbsolutePath());
				}
			});

			return result;
		} catch(IOException e) {
			throw e;
		} catch(SQLException e) {
			throw e;
		} catch(GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * 次のバージョンプロジェクトのディレクトリ名を返します。
	 * 初回の場合はバージョン0が返されます。
	 */
	public String newVersionEntryDir(final FilePath repositoryPath, final String id)
	throws IOException, GeneralSecurityException, SQLException {
		// A null or blank id is rejected before any path is built.
		Assert.notNullNorBlank(id, "ID");
		final FilePath path =
			requireInRepository(repositoryPath, new FilePath(getEntriesDirPath(repositoryPath), id));
		final DSUser user = this.context.getSessionRequired("ProjectRepositoryManager").getDSUser();
		try {
			return
				(String)this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						// dir is true, so the new version is created as a folder and its name,
						// such as "4", is returned.
						return doGenerateNewVersion(repositoryPath, user, path, true).getName();
					}
			});
		} catch(IOException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * 次のバージョンのスキーマファイルのファイル名を返します。
	 * 初回の場合はバージョン0が返されます。
	 */
	public String newVersionSchemaFile(final FilePath repositoryPath)
	throws IOException, GeneralSecurityException, SQLException {
		// No id is involved; versions here are plain files inside the project.xml folder.
		final FilePath path =
			getSchemaDirPath(repositoryPath);
		final DSUser user = this.context.getSessionRequired("ProjectRepositoryManager").getDSUser();
		try {
			return
				(String)this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						return doGenerateNewVersion(repositoryPath, user, path, false).getName();
					}
				});
		} catch(IOException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#setLabels(com.zenlatix.ds.common.io.FilePath, java.lang.String, java.lang.String[])
	 */
	public void setLabels(final FilePath repositoryPath, final String targetVersion, final String[] newLabels)
	throws IOException, SQLException, GeneralSecurityException {
		// Locks on this repository's AclInfo, the same monitor doGetAllLabels takes; an
		// unregistered repository gives null here and the synchronized statement throws
		// NullPointerException.
		synchronized (this.projects.getAclFor(repositoryPath)) {
			// Only a user the ACL grants write rights to may change labels.
			boolean writable = this.projects.getAclFor(repositoryPath).toInfo(this.sessionManager.getSession()).isWritable();
			// 権限のチェック
			if (!writable) {
				throw new ProhibitedOperationException(
					Messages.getString("DataSpiderProjectRepositoryManagerImpl.Tag.Not.Writable.Error"));
			}

			List<String> newLabelList = new ArrayList<String>();

			// Null and whitespace-only labels are dropped and order is kept: {"v1", " ", "rel"}
			// becomes ["v1", "rel"].
			if (newLabels != null) {
				for (String newLabel : newLabels) {
					if (newLabel == null || newLabel.trim().length() <= 0)
						continue;

					newLabelList.add(newLabel);
				}
			}

			// With no labels left the version's label file is deleted: target version "3" removes
			// project.xml/3.label.
			if (newLabelList.isEmpty()) {
				doRemove(
						repositoryPath,
						new FilePath(
								new FilePath(repositoryPath, "project.xml"),
								targetVersion + ".label"));
				return;
			}

			// Clashes are checked case-insensitively against the other versions only: "Rel" on
			// version 2 blocks "rel" for version 5, but repeats inside the target version or
			// inside the new list are not checked.
			Map<String, String[]> allLabelMap = getAllLabels(repositoryPath);
			for (String version : allLabelMap.keySet()) {
				if (targetVersion.equals(version))
					continue;

				String[] versionLabels = allLabelMap.get(version);
				for (String label : versionLabels) {
					for (String newLabel : newLabelList) {
						if (label.equalsIgnoreCase(newLabel)) {
							throw new IOException(
									Messages.getString(
											"DataSpiderProjectRepositoryManagerImpl.TagAlreadyExist.Error",
											version,
											label));
						}
					}
				}
			}

			OutputStream out = null;
			try {
				// Labels are written under keys "0", "1", ... in list order; doGetAllLabels sorts
				// these keys as numbers to restore that order.
				out = getOutputStream(repositoryPath, "project.xml", targetVersion + ".label");
				Properties properties = new Properties();
				int size = newLabelList.size();
				for (int i = 0; i < size; i++) {
					properties.setProperty(String.valueOf(i), newLabelList.get(i));
				}
				properties.store(out, "label");
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#getAllLabels(com.zenlatix.ds.common.io.FilePath)
	 */
	public Map<String, String[]> getAllLabels(final FilePath repositoryPath)
	throws IOException, GeneralSecurityException, SQLException {
		try {
			// Reads as root; the result is the map built by doGetAllLabels, cast unchecked.
			return (Map<String, String[]>) this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					return doGetAllLabels(repositoryPath);
				}
			});
		} catch (IOException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	/*
	 * バージョンごとのラベル一覧を取得します。
	 */
	private Map<String, String[]> doGetAllLabels(final FilePath repositoryPath)
	throws IOException, GeneralSecurityException, SQLException {
		// Same monitor as setLabels, so a read cannot interleave with a label write for this
		// repository.
		synchronized (this.projects.getAclFor(repositoryPath)) {
			FilePath filePath = new FilePath(repositoryPath, "project.xml");
			// Each key is used as the label file's path to open and the first element of its value
			// as the file name.
			Map<String, String[]> labelFileMap =
				this.fileManager.listNamesRegex(filePath.getAbsolutePath() + DataSpiderSystem.SEPARATOR + "*.label");

			// LinkedHashMap keeps versions in the order the label files were listed.
			Map<String, String[]> versionLabelMap = new LinkedHashMap<String, String[]>();
			for (String lableFile : labelFileMap.keySet()) {
				InputStream in = null;
				try {
					in = this.fileManager.getInputStream(lableFile);
					Properties properties = new Properties();
					properties.load(in);

					// Keys are compared as integers, so 0, 1, 10, 2 sort to 0, 1, 2, 10; a
					// non-numeric key would throw NumberFormatException here.
					List<String> propertyNames = new ArrayList<String>(properties.stringPropertyNames());
					Collections.sort(propertyNames, new Comparator<String>() {
						public int compare(String o1, String o2) {
							return Integer.valueOf(o1).compareTo(Integer.valueOf(o2));
						}
					});
					List<String> labelList = new ArrayList<String>();
					for (String propertyName : propertyNames) {
						labelList.add(properties.getProperty(propertyName));
					}

					// The version is the file name without ".label": "3.label" gives "3".
					versionLabelMap.put(
							labelFileMap.get(lableFile)[0].replace(".label", ""),
							labelList.toArray(new String[labelList.size()]));
				} catch (FileNotFoundException e) {
					// 存在しないファイルは無視します。
				} finally {
					if (in != null) {
						in.close();
					}
				}
			}

			return versionLabelMap;
		}
	}

	/*
	 * ($Non Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#remove(com.zenlatix.ds.common.io.FilePath, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void remove(FilePath repositoryPath, String dir, String id, String file)
	throws IOException, SQLException, GeneralSecurityException {
		// Builds repository/dir/id/file; doRemove then checks bounds and rights.
		doRemove(
				repositoryPath,
				new FilePath(
						new FilePath(
								new FilePath(repositoryPath, dir),
								id),
						file));
	}

	/*
	 * 指定したパスのファイルを削除します。
	 */
	private void doRemove(final FilePath repositoryPath, final FilePath path)
	throws IOException, SQLException, GeneralSecurityException {
		// A path outside the repository throws FileNotFoundException before anything else; an
		// unregistered repository makes the rights lookup throw NullPointerException.
		requireInRepository(repositoryPath, path);
		boolean writable = this.projects.getAclFor(repositoryPath).toInfo(this.sessionManager.getSession()).isWritable();

		// A missing target is not an error; the call just returns.
		if (!this.fileManager.exists(path.getAbsolutePath()))
			return;

		// 権限のチェック
		if (writable) {
			// 書き込み権限あり
			try {	// SuperUserModeで削除する
				// Users with write rights remove as root, and any failure there becomes
				// IllegalStateException; others remove under their own identity, recursive but not
				// forced.
				this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						DataSpiderProjectRepositoryManagerImpl.this.fileManager.rm(
								path.getAbsolutePath(),
								new RemoveOption(RemoveOption.RECURSIVE));
						return null;
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		} else {
			this.fileManager.rm(path.getAbsolutePath(), new RemoveOption(RemoveOption.RECURSIVE));
		}
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#getInputStream(com.zenlatix.ds.common.io.FilePath, java.lang.String)
	 */
	public InputStream getInputStream(
			FilePath repositoryPath,
			String file)
	throws IOException, SQLException, GeneralSecurityException {
		// Each getInputStream overload joins its arguments as path segments under the repository,
		// checks bounds, and opens the file as root.
		FilePath path = requireInRepository(repositoryPath, new FilePath(repositoryPath, file));
		return getInputStream(path);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#getInputStream(com.zenlatix.ds.common.io.FilePath, java.lang.String, java.lang.String)
	 */
	public InputStream getInputStream(
			FilePath repositoryPath,
			String dir,
			String file)
	throws IOException, SQLException, GeneralSecurityException {
		// For example dir "entries" and file "x" give repository/entries/x.
		FilePath path = requireInRepository(repositoryPath,
			new FilePath(new FilePath(repositoryPath, dir), file));
		return getInputStream(path);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#getInputStream(com.zenlatix.ds.common.io.FilePath, java.lang.String, java.lang.String, java.lang.String)
	 */
	public InputStream getInputStream(
			FilePath repositoryPath,
			String dir,
			String id,
			String file)
	throws IOException, SQLException, GeneralSecurityException {
		FilePath path = requireInRepository(repositoryPath,
			new FilePath(new FilePath(new FilePath(repositoryPath, dir), id), file));
		return getInputStream(path);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#getInputStream(com.zenlatix.ds.common.io.FilePath, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public InputStream getInputStream(
			FilePath repositoryPath,
			String dir,
			String id,
			String version,
			String suffix)
	throws IOException, SQLException, GeneralSecurityException {
		// Version and suffix are separate segments: entries, abc, 2, x give
		// repository/entries/abc/2/x.
		FilePath path = requireInRepository(repositoryPath,
			new FilePath(new FilePath(new FilePath(new FilePath(repositoryPath, dir), id), version), suffix));
		return getInputStream(path);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#getOutputStream(com.zenlatix.ds.common.io.FilePath, java.lang.String)
	 */
	public OutputStream getOutputStream(
			FilePath repositoryPath,
			String file)
	throws IOException, SQLException, GeneralSecurityException {
		FilePath path = requireInRepository(repositoryPath, new FilePath(repositoryPath, file));
		// The caller's user is needed only to own the file if the private getOutputStream has to
		// create it.
		DSUser user = this.context.getSessionRequired("ProjectRepository").getDSUser();
		return getOutputStream(path, user);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#getOutputStream(com.zenlatix.ds.common.io.FilePath, java.lang.String, java.lang.String)
	 */
	public OutputStream getOutputStream(
			FilePath repositoryPath,
			String dir,
			String file)
	throws IOException, SQLException, GeneralSecurityException {
		FilePath path = requireInRepository(repositoryPath,
			new FilePath(new FilePath(repositoryPath, dir), file));
		DSUser user = this.context.getSessionRequired("ProjectRepository").getDSUser();
		return getOutputStream(path, user);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#getOutputStream(com.zenlatix.ds.common.io.FilePath, java.lang.String, java.lang.String, java.lang.String)
	 */
	public OutputStream getOutputStream(
			FilePath repositoryPath,
			String dir,
			String id,
			String file)
	throws IOException, SQLException, GeneralSecurityException {
		FilePath path = requireInRepository(repositoryPath,
			new FilePath(new FilePath(new FilePath(repositoryPath, dir), id), file));
		DSUser user = this.context.getSessionRequired("ProjectRepository").getDSUser();
		return getOutputStream(path, user);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager#getOutputStream(com.zenlatix.ds.common.io.FilePath, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public OutputStream getOutputStream(
			FilePath repositoryPath,
			String dir,
			String id,
			String version,
			String suffix)
	throws IOException, SQLException, GeneralSecurityException {
		FilePath path = requireInRepository(repositoryPath,
			new FilePath(new FilePath(new FilePath(new FilePath(repositoryPath, dir), id), version), suffix));
		DSUser user = this.context.getSessionRequired("ProjectRepository").getDSUser();
		return getOutputStream(path, user);
	}

	/*
	 * 指定したパスがリポジトリ配下にあることを確認します。
	 */
	private FilePath requireInRepository(FilePath repositoryPath, FilePath path)
	throws IOException {
		// Adds one separator to the base so sibling names cannot pass: base /p/a gives prefix
		// /p/a/, so /p/a/x passes while /p/ab/x and /p/a itself fail with FileNotFoundException.
		String base = repositoryPath.getAbsolutePath();
		String separator = String.valueOf(DataSpiderSystem.SEPARATOR);
		String prefix = base.endsWith(separator) ? base : base + separator;
		String target = path.getAbsolutePath();
		if (!target.startsWith(prefix)) {
			throw new FileNotFoundException(target);
		}
		// Returned unchanged so callers can check and use the path in one expression.
		return path;
	}

	/**
	 * The facade implements ProjectRepositoryListener and forwards each call to every client
	 * registered on the callback proxy.
	 */
	private ProjectRepositoryListener getProjectRepositoryListener() {
		return (ProjectRepositoryListener)this.callback.getListenerFacade();
	}

	/**
	 * スキーマのディレクトリのパスを取得します。
	 */
	private FilePath getSchemaDirPath(FilePath repositoryPath)
	throws IOException {
		// The schema folder is the entry named project.xml under the repository; label files live
		// there too.
		return new FilePath(repositoryPath, "project.xml");
	}

	/**
	 * スキーマのディレクトリのパスを文字列で取得します。
	 */
	private String getSchemaDirPathString(FilePath repositoryPath)
	throws IOException {
		return getSchemaDirPath(repositoryPath).getAbsolutePath();
	}

	/**
	 * エントリ格納ディレクトリのパスを取得します。
	 */
	private FilePath getEntriesDirPath(FilePath repositoryPath)
	throws IOException {
		return new FilePath(repositoryPath, "entries");
	}

	/**
	 * エントリ格納ディレクトリのパスを文字列で取得します。
	 */
	private String getEntriesDirPathString(FilePath repositoryPath)
	throws IOException {
		return getEntriesDirPath(repositoryPath).getAbsolutePath();
	}

	/**
	 * Finds the highest numeric name of the wanted kind in parent, creates the next one, and
	 * returns its path; parent is created first when it is missing.
	 */
	private FilePath doGenerateNewVersion(final FilePath repositoryPath, final DSUser user, final FilePath parent, boolean dir)
	throws GeneralSecurityException, IOException, SQLException {
		String version = null;
		DSFile repositoryFile = this.fileManager.getFileFor(repositoryPath.getAbsolutePath());
		try {
			String[] names = this.fileManager.listNames(parent.getAbsolutePath());
			// Sorts numbers in descending order and turns non-numeric names into -1, so names 0,
			// 2, 10, x sort to 10, 2, 0, x.
			Arrays.sort(names, new Comparator() {
				public int compare(Object o1,Object o2) {
					int val1 = -1;
					try { val1 = Integer.parseInt((String)o1); } catch (NumberFormatException e) {}
					int val2 = -1;
					try { val2 = Integer.parseInt((String)o2); } catch (NumberFormatException e) {}
					return val2 - val1;
				}
			});
			// The first entry that passes the name check and is a folder when dir is true (a file
			// otherwise) decides: if "10" qualifies the new version is "11".
			for (int i = 0; i < names.length; i++) {
				if (FilePath.isAbsoluteName(names[i])
						&& (dir
							? this.fileManager.isDirectory(
								new FilePath(parent, names[i]).getAbsolutePath())
							: !this.fileManager.isDirectory(
								new FilePath(parent, names[i]).getAbsolutePath()))) {

					try {
						int intVal = Integer.parseInt(names[i]);
						version = String.valueOf(intVal + 1);
						break;
					} catch (NumberFormatException e) {
						continue;
					}
				}
			}
			// Nothing qualified, so numbering starts at "0".
			if (version == null) {
				version = INITIAL_VERSION_STRING;
			}
		} catch (FileNotFoundException e) {
			// parent is missing: it is created with the repository folder's owner and group, and
			// numbering starts at "0".
			String path = parent.getAbsolutePath();
			this.fileManager.mkdir(path, false);
			this.fileManager.chmod(path, DIRECTORY_MODE);
			this.fileManager.chown(path, repositoryFile.getOwner());
			this.fileManager.chgrp(path, repositoryFile.getGroup());
			version = INITIAL_VERSION_STRING;
		}

		FilePath newVersionPath =
			new FilePath(parent, version);
		// New version folders belong to the repository owner, while new version files belong to
		// the requesting user and their primary group.
		if (dir) {
			String path = newVersionPath.getAbsolutePath();
			this.fileManager.mkdir(path, false);
			this.fileManager.chmod(path, DIRECTORY_MODE);
			this.fileManager.chown(path, repositoryFile.getOwner());
			this.fileManager.chgrp(path, repositoryFile.getGroup());
		} else {
			String path = newVersionPath.getAbsolutePath();
			this.fileManager.createNewFile(path);
			this.fileManager.chmod(path, FILE_MODE);
			this.fileManager.chown(path, user.getName());
			this.fileManager.chgrp(path, user.getPrimaryGroup());
		}
		return newVersionPath;
	}

	/*
	 * 指定したパスの入力ストリームを取得します。
	 */
	private InputStream getInputStream(final FilePath path)
	throws GeneralSecurityException, IOException, SQLException {
		// SuperUserModeで取得する
		try {
			// Opened as root; IOException, SQLException and GeneralSecurityException pass through
			// and anything else is wrapped in IOException.
			return
				(InputStream)this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						return DataSpiderProjectRepositoryManagerImpl.this.fileManager.getInputStream(path.getAbsolutePath());
					}
				});
		} catch (IOException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	/*
	 * 指定したパスの出力ストリームを取得します。
	 */
	private OutputStream getOutputStream(final FilePath path, final DSUser user)
	throws GeneralSecurityException, IOException, SQLException {
		// SuperUserModeで取得する
		final String pathString = path.getAbsolutePath();
		try {
			return
				(OutputStream)this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						// A missing file is created with mode 0400 for the user; an existing file
						// keeps its owner and mode, and in both cases the stream is opened as
						// root.
						if (!DataSpiderProjectRepositoryManagerImpl.this.fileManager.exists(pathString)) {
							DataSpiderProjectRepositoryManagerImpl.this.fileManager.createNewFile(pathString);
							DataSpiderProjectRepositoryManagerImpl.this.fileManager.chmod(pathString, FILE_MODE);
							DataSpiderProjectRepositoryManagerImpl.this.fileManager.chown(pathString, user.getName());
							DataSpiderProjectRepositoryManagerImpl.this.fileManager.chgrp(pathString, user.getPrimaryGroup());
						}
						return DataSpiderProjectRepositoryManagerImpl.this.fileManager.getOutputStream(pathString);
					}
				});
		} catch (IOException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * In-memory copy of the registry file; every method is synchronized on this object, so load,
	 * add, remove and store do not interleave.
	 */
	private class ProjectsInfo {

		/**
		 * Keys are absolute repository paths; values keep each repository's cached ACL across
		 * reloads.
		 */
		private Map<String, AclInfo> repositoryMap = new HashMap<String, AclInfo>();
		/**
		 * Modified time of the registry file at the last load or store; 0 means it was never read.
		 */
		private long timestamp;

		private synchronized String[] getProjectRepositories()
		throws IOException {
			return this.repositoryMap.keySet().toArray(new String[0]);
		}

		private synchronized AclInfo[] getAclInfo() throws IOException {
			return this.repositoryMap.values().toArray(new AclInfo[0]);
		}

		private synchronized AclInfo getAclFor(FilePath path)
		throws IOException {
			return this.repositoryMap.get(path.getAbsolutePath());
		}

		/**
		 * Reloads first, so the stored file holds the file's current entries plus the new path.
		 */
		private synchronized void add(FilePath path)
		throws Exception {
			load();
			String key = path.getAbsolutePath();
			if (this.repositoryMap.containsKey(key)) {
				return;
			}
			AclInfo info = new AclInfo(key);
			this.repositoryMap.put(key, info);
			store();
		}

		private synchronized void remove(FilePath path)
		throws Exception {
			load();

			String key = path.getAbsolutePath();
			if (this.repositoryMap.remove(key) != null) {
				store();
			}
		}

		/**
		 * Returns at once if the file is unchanged; otherwise builds a new map, reusing the
		 * AclInfo of paths still listed so their cached ACLs survive, and dropping paths no longer
		 * listed.
		 */
		private synchronized void load() throws Exception {
			DSFile file = fileManager.getFileFor(PROJECTS_FILE_PATH);
			// A zero timestamp always forces a read, even if the file's time were also zero.
			if (this.timestamp > 0L && this.timestamp == file.getModified()) {
				return;
			}

			Map map = new HashMap();

			InputStream in = null;
			try {
				in = fileManager.getInputStream(PROJECTS_FILE_PATH);
				Element root =
					XMLUtil.parseStream(in).getDocumentElement();
				for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
					if (node.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}

					Element elem = (Element)node;
					if (!elem.getTagName().equals(ELEM_REPOSITORY)) {
						continue;
					}

					// Paths are made absolute, so two spellings of the same path collapse into one
					// key.
					String path = new FilePath(XMLUtil.getConcatenatedValue(elem)).getAbsolutePath();

					AclInfo info = this.repositoryMap.get(path);
					if (info == null) {
						info = new AclInfo(path);
					}

					map.put(path, info);
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}

			// The map and timestamp are replaced only after a full parse, so a failed read keeps
			// the previous registry.
			this.repositoryMap = map;
			this.timestamp = file.getModified();
		}

		/**
		 * Writes one repository element per key; keys come from a HashMap, so their order in the
		 * file is not fixed.
		 */
		private synchronized void store() throws Exception {
			final Document doc = XMLUtil.createDocument();

			Element root = doc.createElement(ELEM_PROJECTS);
			doc.appendChild(root);

			Iterator i = this.repositoryMap.keySet().iterator();
			while (i.hasNext()) {
				String path = (String)i.next();
				root.appendChild(XMLUtil.createElement(doc, ELEM_REPOSITORY, path));
			}

			sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					OutputStream out = null;
					try {
						out = fileManager.getOutputStream(PROJECTS_FILE_PATH);
						XMLUtil.print(out, doc);
					} finally {
						if (out != null) {
							out.close();
						}
					}
					return null;
			}});

			// Recording the time after writing lets the next load skip rereading what was just
			// written.
			this.timestamp = fileManager.getLastModified(PROJECTS_FILE_PATH);
		}

	}

	/**
	 * Cached access list of one repository, read from its .acl file and tied to that file's
	 * modified time.
	 */
	class AclInfo {

		final String path;
		final String aclPath;
		private AccessControlList acl = new AccessControlList();
		/**
		 * 0 means the ACL was never loaded or the last read failed.
		 */
		private long timestamp;

		AclInfo(String path) throws IOException {
			this.path = path;
			// The .acl file sits directly in the repository folder, as doInitRepository creates
			// it.
			this.aclPath =
				new FilePath(
						new FilePath(path), ".acl").getAbsolutePath();
		}

		private String getPath() {
			return this.path;
		}

		/**
		 * Turns the user's mode bits into readable, writable and deployable flags plus the ACL's
		 * owner.
		 */
		private ProjectRepositoryInfo toInfo(Session session) {
			int mode = getModeFor(session);
			String owner = this.acl.getOwner();

			ProjectRepositoryInfo info = new ProjectRepositoryInfo(this.path);
			info.setOwner(owner);
			info.setReadable(AccessControlList.isReadable(mode));
			info.setWritable(AccessControlList.isWritable(mode));
			info.setDeployable(AccessControlList.isDeployable(mode));

			return info;
		}

		/**
		 * Loads the ACL if needed; an ACL that is not available yields 0, which every flag check
		 * reads as no access.
		 */
		private synchronized int getModeFor(Session session) {
			update(false);
			if (!this.acl.isAvailable()) {
				return 0;
			}

			return this.acl.getModeFor(session.getDSUser());
		}

		/**
		 * Without force, an ACL loaded once is never reread here; with force, or when not yet
		 * loaded, the file is read as root unless its modified time equals the cached one.
		 */
		private synchronized void update(boolean force) {
			if (!force && this.timestamp > 0L) {
				return;
			}

			try {
				sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						DSFile file = fileManager.getFileFor(aclPath);
						if (timestamp > 0L && timestamp == file.getModified()) {
							return null;
						}

						InputStream in = null;
						try {
							in = fileManager.getInputStream(aclPath);
							acl.load(in);
						} finally {
							if (in != null) {
								in.close();
							}
						}

						timestamp = file.getModified();
						return null;
					}
				});
			} catch (FileNotFoundException e) {
				// Any failure resets the timestamp to 0, so the next call tries to read the file
				// again.
				this.timestamp = 0L;
			} catch (Exception e) {
				// ここでのエラーは無視します。
				this.timestamp = 0L;
			}
		}

	}

}
