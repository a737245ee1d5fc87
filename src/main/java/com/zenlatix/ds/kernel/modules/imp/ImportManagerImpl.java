package com.zenlatix.ds.kernel.modules.imp;

import com.zenlatix.ds.common.auth.DSPassword;
import com.zenlatix.ds.common.auth.DSRootPassword;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.auth.UserRole;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.util.ZipUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.common.xmlfw.xml.SafeSAXParserFactory;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportExportUtil;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipException;

import javax.xml.parsers.SAXParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Importを実行するためのマネージャ.
 */
public class ImportManagerImpl implements ImportManager, ModuleComponent, ModuleService {

	/**
	 * Name of the archive subfolder that mirrors server /etc content: runtime, dpc, env.xml,
	 * calendar, logging, gs, gcl, projects.xml and the trigger conf directories.
	 */
	private static final String ETC = "etc";

	/**
	 * Archive subfolder mirroring the server's /home user directories; overwriteProject uploads it
	 * per user and mergeProject reads project folders from it.
	 */
	private static final String HOME = "home";

	/**
	 * Archive subfolder holding shared projects; overwriteProject uploads it under "/", so it
	 * lands at /share on the server.
	 */
	private static final String SHARE = "share";

	/**
	 * Set by setModuleContext and used for every module proxy lookup, both in init and later
	 * during executeImport.
	 */
	private ModuleContext context;

	/**
	 * Resolved in init; every upload, existence check, mount and permission change on the server
	 * filesystem goes through this proxy.
	 */
	private FileManager fileManager;

	private DataSpiderUserManager userManager;

	private EnvironmentManager environmentManager;

	/**
	 * Snapshot of server user names taken by executeImport after groups and users are imported;
	 * ownerExists scans it, so any setAcl call depends on the snapshot having been taken, and it
	 * stays null before the first import reaches that point.
	 */
	private String[] users;

	/**
	 * Snapshot of server group names taken alongside users; groupExists scans it so chgrp skips
	 * groups the server does not know.
	 */
	private String[] groups;

	/**
	 * 
	 * @see com.zenlatix.ds.common.kernel.ModuleService#init()
	 * 
	 */
	public void init() throws Exception {
		// Proxies are fetched once here, which needs the context from setModuleContext;
		// executeImport relies on these three fields being set.
		fileManager = context.getModuleProxy(FileManager.class);
		userManager = context.getModuleProxy(DataSpiderUserManager.class);
		environmentManager = context.getModuleProxy(EnvironmentManager.class);
	}

	/**
	 * 
	 * @see com.zenlatix.ds.common.kernel.ModuleComponent#setModuleContext(com.zenlatix.ds.common.kernel.ModuleContext)
	 * 
	 */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/**
	 * 
	 * @see com.zenlatix.ds.common.kernel.ModuleService#destroy()
	 * 
	 */
	public void destroy() throws Exception {

	}

	/**
	 * 
	 * @see com.zenlatix.ds.common.kernel.ModuleService#startService()
	 * 
	 */
	public void startService() throws Exception {

	}

	/**
	 * 
	 * @see com.zenlatix.ds.common.kernel.ModuleService#stopService()
	 * 
	 */
	public void stopService() throws Exception {

	}

	/**
	 * The whole import holds this object's lock, so concurrent imports run one after another and
	 * cannot interleave writes to the users and groups snapshot fields.
	 */
	@Override
	public synchronized ImportInfo executeImport(ImportInfo info) {
		// Each import unpacks into its own directory named import_ plus the current millisecond
		// count, under the local temporary directory.
		File importTmpDir = new File(new File(LocalSystem.getTmpDir()), "import_" + System.currentTimeMillis());
		// The archive path comes from the caller and is resolved relative to the temporary
		// directory, so it may contain parent references that the next check has to catch.
		File importTmpZip = new File(LocalSystem.getTmpDir() + '/' + info.getImportFilePath());
		// isInsideDir compares canonical paths, so a name such as ../x.zip that resolves outside
		// the temporary directory is refused before anything is unpacked; this return happens
		// before the try, so the finally cleanup does not run for it.
		if (!isInsideDir(new File(LocalSystem.getTmpDir()), importTmpZip)) {
			Res.log().fwarn(() -> "Import file is not located in the temporary directory. " + info.getImportFilePath());
			info.addErrorMessage(Messages.getString("import.error.invalid.file"));
			return info;
		}
		try {
			// The method reference makes the session lookup in buildImportLog run only when the
			// logger actually formats the info message.
			Res.log().info(this::buildImportLog);

			try {
				// An import is refused while any script task is executing; if the container proxy
				// cannot be resolved, the import ends with a log warning only and adds no message
				// to info.
				ScriptRunnerContainer srContainer = context
						.getModuleProxy(ScriptRunnerContainer.class);
				if (srContainer.hasExecutingTask()) {
					info.addErrorMessage(Messages.getString("ImportManagerImpl.HasExecutingTask"));
					return info;
				}
			} catch (ModuleNotFoundException e) {
				Res.log().fwarn(() -> "ScriptRunnerContainer not found.", e);
				return info;
			}

			try {
				// Unpacks the uploaded archive into the per-import directory; any failure is
				// reported as an unzip error and the partly written directory is removed.
				ZipUtil.decompress(importTmpZip, importTmpDir);
			} catch (Exception e) {
				Res.log().fwarn(() -> "Failed to decompress file.", e);
				info.addErrorMessage(Messages.getString("import.error.unzip"));
				// The temporary directory is removed here and again in finally; the second call
				// returns at once because the directory no longer exists.
				deleteImportTmpDir(importTmpDir, info);
				return info;
			}

			// The archive must unpack to exactly one top directory whose name starts with export_;
			// anything else is reported as an invalid file.
			File exportRootDir = getExportRootDir(importTmpDir);
			if (exportRootDir == null) {
				info.addErrorMessage(Messages.getString("import.error.invalid.file"));
				deleteImportTmpDir(importTmpDir, info);
				return info;
			}

			// Groups come before users because user entries name primary groups and group
			// memberships that uploadGroup may have just created.
			uploadGroup(exportRootDir, info);

			uploadUser(exportRootDir, info);

			try {
				// The snapshot is taken after both uploads, so imported users and groups count as
				// existing when ACL entries are applied; failing to read either list stops the
				// import before any file content is written.
				groups = userManager.selectGroups();
			} catch (Exception e) {
				Res.log().fwarn(() -> "Failed to retrieve groups.", e);
				info.addErrorMessage(Messages.getString("import.error.select.groups"));
				return info;
			}

			try {
				users = userManager.selectUsers();
			} catch (Exception e) {
				Res.log().fwarn(() -> "Failed to retrieve users.", e);
				info.addErrorMessage(Messages.getString("import.error.select.users"));
				return info;
			}

			// The remaining steps run in sequence regardless of earlier failures; each reports its
			// own errors on info and none of them stops the others.
			uploadService(exportRootDir, info);

			uploadGdr(exportRootDir, info);

			uploadEnv(exportRootDir, info);

			uploadTrigger(exportRootDir, info);

			uploadCalendar(exportRootDir, info);

			uploadProject(exportRootDir, info);

			uploadApplog(exportRootDir, info);

			uploadMount(exportRootDir, info);

			uploadGs(exportRootDir, info);

			uploadGcl(exportRootDir, info);

			return info;
		} finally {
			// Runs on every return path after the location check, including the early returns
			// above, so both the unpacked tree and the uploaded archive are removed.
			deleteImportTmpDir(importTmpDir, info);
			if (importTmpZip.exists()) {
				importTmpZip.delete();
			}
		}
	}

	/**
	 * Both paths are canonicalized, resolving parent references and symbolic links, before
	 * comparison; the base directory itself is rejected, and Path.startsWith compares whole name
	 * elements, so /tmp/ab2 is not inside /tmp/ab; an IOException during canonicalization counts
	 * as outside.
	 */
	private static boolean isInsideDir(File baseDir, File file) {
		try {
			Path base = baseDir.getCanonicalFile().toPath();
			Path target = file.getCanonicalFile().toPath();
			return !target.equals(base) && target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Produces the audit line for the import, e.g. Import processing was
	 * performed.|USER=u1|DESCRIPTION=d|HOST=h, falling back to the bare first sentence when the
	 * session manager or the session list is unavailable or no session matches.
	 */
	private String buildImportLog() {
		StringBuilder message = new StringBuilder();
		message.append("Import processing was performed.");
		DataSpiderSessionManager sessionManager;
		try {
			sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
		} catch (ModuleNotFoundException e) {
			Res.log().fwarn(() -> "SessionManager not found.", e);
			return message.toString();
		}
		SessionInfo[] sessionInfo = null;
		try {
			// Listing all sessions is done inside doAsRoot through the Action callback, whose
			// Object result is cast back to the session array.
			sessionInfo = (SessionInfo[]) sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					return sessionManager.getAvailableSessions();
				}
			});

		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to get available session.", e);
			return message.toString();
		}
		for (SessionInfo session : sessionInfo) {
			// The first session whose ID matches the caller's session supplies the user,
			// description and host, and the loop stops there.
			if (context.getSession().getSessionID() == session.getSessionID()) {
				message.append("|");
				message.append("USER=");
				message.append(session.getUserName());
				message.append("|");
				message.append("DESCRIPTION=");
				message.append(session.getDescription());
				message.append("|");
				message.append("HOST=");
				message.append(session.getHost());
				break;
			}
		}
		return message.toString();
	}

	/**
	 * @param importTmpDir
	 *            アップロードされ解凍されたインポートファイルが格納されているディレクトリ
	 * @param resultInfo
	 *            結果格納オブジェクト
	 */
	private void deleteImportTmpDir(File importTmpDir, ImportInfo resultInfo) {
		// Deletes a directory tree depth first; a null or missing directory is a no-op, which lets
		// executeImport call it on paths that may never have been created.
		if (importTmpDir == null || !importTmpDir.exists()) {
			return;
		}

		// Children go before the directory itself; a failed file delete is silent and surfaces
		// only when the enclosing directory's own delete fails, which adds one error message per
		// such directory at any depth.
		File[] files = importTmpDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				deleteImportTmpDir(file, resultInfo);
				file.delete();
			} else {
				file.delete();
			}
		}
		boolean deleted = importTmpDir.delete();
		if (!deleted) {
			Res.log().fwarn(() -> "Failed to delete temporary file. " + importTmpDir.getName());
			resultInfo.addErrorMessage(Messages.getString("import.error.delete", importTmpDir.getName()));
		}
	}

	/**
	 * 解凍されたインポートファイルのトップディレクトリを返す。
	 * 
	 * @param importTmpDir
	 *            アップロードされ解凍されたインポートファイルが格納されているディレクトリ
	 * @return 解凍されたインポートファイルのトップディレクトリ
	 */
	private File getExportRootDir(File importTmpDir) {
		// Only subdirectories are counted, so loose files next to the top folder are ignored; e.g.
		// export_x plus a readme passes, while two directories or none return null.
		File[] files = importTmpDir.listFiles(File::isDirectory);
		if (files.length != 1) {
			return null;
		}
		if (!files[0].isDirectory()) {
			return null;
		}
		if (!files[0].getName().startsWith("export_")) {
			return null;
		}
		return files[0];
	}

	/**
	 * グループ情報をアップロードする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void uploadGroup(File exportRootDir, ImportInfo info) {
		// group.xml is a memento whose top-level keys are group names, each holding a description
		// and an optional role.
		File groupFile = new File(exportRootDir, "group.xml");
		if (!groupFile.exists()) {
			return;
		}

		try {
			MementoObject memento = new MementoObject();
			memento.deserialize(XMLUtil.parseFile(groupFile).getDocumentElement());
			Attributes groupList = memento.getAttributes();
			for (Object key : groupList.keySet()) {
				String groupName = (String) key;
				Attributes group = groupList.getAttributes(groupName);
				String targetGroup = null;
				// The server list is fetched once per imported group, so a group created earlier
				// in this same loop is seen as existing.
				for (String serverGroup : userManager.selectGroups()) {
					if (serverGroup.equals(groupName)) {
						targetGroup = serverGroup;
						break;
					}
				}
				String desc = group.getString("description");
				// A new group is created with the imported description; an existing one has its
				// description overwritten.
				if (targetGroup == null) {
					userManager.addGroup(groupName, desc);
				} else {
					userManager.updateGroupDescription(groupName, desc);
				}
				// A missing role resets the group to UserRole.NONE rather than leaving the
				// server's role in place.
				String role = group.getString("role");
				if (role != null) {
					userManager.updateGroupRole(groupName, UserRole.fromValue(role));
				} else {
					userManager.updateGroupRole(groupName, UserRole.NONE);
				}
			}
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import groups.", e);
			info.addErrorMessage(Messages.getString("import.error.group"));
			return;
		}
		info.addMessage(Messages.getString("import.msg.group"));
		info.setChanged(true);
	}

	/**
	 * ユーザ情報をアップロードする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void uploadUser(File exportRootDir, ImportInfo info) {
		// user.xml is a memento keyed by user name; each entry carries a digested password,
		// description, primary group, umask, a groups list and a groupsInCharge list.
		File userFile = new File(exportRootDir, "user.xml");
		if (!userFile.exists()) {
			return;
		}

		try {
			MementoObject memento = new MementoObject();
			memento.deserialize(XMLUtil.parseFile(userFile).getDocumentElement());
			Attributes userList = memento.getAttributes();
			for (Object key : userList.keySet()) {
				String userName = (String) key;
				Attributes user = userList.getAttributes(userName);
				// The password is taken already digested from the export and handed on through
				// DSPassword or DSRootPassword, not hashed again here.
				String digestedPassword = user.getString("password");
				String desc = user.getString("description");
				String primaryGroup = user.getString("primaryGroup");
				String umask = user.getString("umask");
				ListAttribute groups = user.getListAttribute("groups");
				ListAttribute groupsInCharge = user.getListAttribute("groupsInCharge");
				List<String> groupsInChargeList = new ArrayList<String>();
				// groupsInCharge is copied into a list so the membership loop below can test it
				// with contains.
				for (int i = 0, length = groupsInCharge.size(); i < length; i++) {
					groupsInChargeList.add(groupsInCharge.getString(i));
				}

				DSUser dsUser = null;
				// An existing user gets its primary group replaced, except the default root; a
				// missing user is created with an empty password and then fetched again so dsUser
				// is set for the membership checks.
				try {
					dsUser = userManager.getUserFor(userName);
					if (!DSUser.isDefaultRoot(userName)) {
						userManager.updateUserPrimaryGroup(userName, primaryGroup);
					}
				} catch (NoSuchUserException e) {
					userManager.addUser(userName, new char[0], primaryGroup);
					dsUser = userManager.getUserFor(userName);
				}

				Object passwordObject;
				// Only the default root entry reads a passphrase and uses DSRootPassword; every
				// other user gets a plain DSPassword built from the digest.
				if (DSUser.isDefaultRoot(userName)) {
					String passphrase = user.getString("passphrase");
					passwordObject = new DSRootPassword(digestedPassword, passphrase);
				} else {
					passwordObject = new DSPassword(digestedPassword);
				}
				userManager.updatePassword(userName, (DSPassword) passwordObject);
				// A null or empty description leaves the server's current description unchanged.
				if (desc != null && 0 < desc.length()) {
					userManager.updateUserDescription(userName, desc);
				}
				// The umask string is parsed in base ten, so "022" becomes 22; a missing or
				// non-numeric umask throws and ends the whole user import at this user.
				userManager.updateUserUmask(userName, Integer.parseInt(umask));
				// The default root keeps its group memberships untouched.
				if (!DSUser.isDefaultRoot(userName)) {
					for (int i = 0, length = groups.size(); i < length; i++) {
						String group = groups.getString(i);
						// Membership is added only when the user object fetched above lacks it,
						// while the in-charge flag is written for every listed group, true exactly
						// when the group is in groupsInCharge; server memberships not listed in
						// the export are not removed.
						if (dsUser != null && !dsUser.containsGroup(group)) {
							userManager.addUserGroup(userName, group);
						}
						userManager.updateUserOwnerGroup(userName, group, groupsInChargeList.contains(group));
					}
				}
			}
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import users.", e);
			info.addErrorMessage(Messages.getString("import.error.user"));
			return;
		}
		info.addMessage(Messages.getString("import.msg.user"));
		info.setChanged(true);
	}

	/**
	 * サービス情報をアップロードする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void uploadService(File exportRootDir, ImportInfo info) {
		// Service files live under etc/runtime in the archive, one subdirectory per service.
		File localDir = new File(new File(exportRootDir, ETC), "runtime");
		if (!localDir.exists()) {
			return;
		}
		boolean serverRuntimeExists = false;
		try {
			// Whether /etc/runtime already exists on the server decides between replacing services
			// one by one and uploading the whole runtime directory.
			String serverPath = "/etc" + DataSpiderSystem.SEPARATOR + "runtime";
			serverRuntimeExists = fileManager.exists(serverPath) && fileManager.isDirectory(serverPath);
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to check server file system.", e);
			info.addErrorMessage(Messages.getString("import.error.deployed"));
			return;
		}
		try {
			// All service jars are checked before anything is written; one unreadable jar blocks
			// the whole service import and each affected service name is listed in the errors.
			String[] ngServiceList = verifyServiceFiles(localDir);
			if (ngServiceList.length > 0) {
				Res.log().fwarn(() -> "Illegal service files found. " + Arrays.toString(ngServiceList));
				info.addErrorMessage(Messages.getString("import.error.deployed"));
				info.addErrorMessage(Messages.getString("ImportManagerImpl.ServiceIllegalState"));
				for (String ngService : ngServiceList) {
					// A char plus a String concatenates, so a bad service svc produces the message
					// -svc.
					info.addErrorMessage('-' + ngService);
				}
				return;
			}
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to verify service files.", e);
			info.addErrorMessage(Messages.getString("import.error.deployed"));
			info.addErrorMessage(Messages.getString("ImportManagerImpl.ServiceVerifyError"));
			return;
		}

		if (serverRuntimeExists) {
			checkAndUploadService(localDir, info);
		} else {
			uploadRuntime(localDir, info);
		}
		// The ACL is applied after content in either branch, then the script runner reloads; the
		// deployed message itself is added by checkAndUploadService or uploadRuntime, and the
		// changed flag is set once the reload succeeds.
		setAcl(exportRootDir, "service_acl.xml", info);
		try {
			ScriptRunnerContainer scriptRunnerContainer = context
					.getModuleProxy(ScriptRunnerContainer.class);
			scriptRunnerContainer.reload();
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to reload services.", e);
			info.addErrorMessage(Messages.getString("import.error.deployed"));
			return;
		}
		info.setChanged(true);
	}

	/**
	 * Looks only at files ending in .jar one level inside each service directory; the set keeps
	 * each failing service name once even when several of its jars fail.
	 */
	private String[] verifyServiceFiles(File dir) throws IOException {
		Set<String> ngServiceList = new HashSet<>();
		for (File runtimeDir : dir.listFiles()) {
			if (!runtimeDir.isDirectory()) {
				continue;
			}
			for (File runtimeFile : runtimeDir.listFiles()) {
				if (runtimeFile.isDirectory() || !runtimeFile.getName().endsWith(".jar")) {
					continue;
				}
				if (!verifyJarFile(runtimeFile)) {
					ngServiceList.add(runtimeDir.getName());
				}
			}
		}
		return ngServiceList.toArray(new String[0]);
	}

	/**
	 * jarファイルが読み込め、列挙された全エントリーが名前で取得できるか検証する。
	 */
	private boolean verifyJarFile(File runtimeFile) throws IOException {
		// All entry names are gathered first and then looked up again by name, so a jar whose
		// listing contains a name that cannot be fetched fails; a ZipException also means failure,
		// while other IOExceptions propagate to uploadService as a verification error.
		try (JarFile jar = new JarFile(runtimeFile)) {
			Enumeration<JarEntry> en = jar.entries();
			List<String> entryNameList = new ArrayList<>();
			while (en.hasMoreElements()) {
				JarEntry entry = en.nextElement();
				entryNameList.add(entry.getName());
			}
			for (String entryName : entryNameList) {
				if (jar.getEntry(entryName) == null) {
					return false;
				}
			}
			return true;
		} catch (ZipException e) {
			Res.log().debug(() -> "Failed to read jar file. " + runtimeFile, e);
			return false;
		}
	}

	/**
	 * 配備されたサービスファイルをアップロードする。 <br />
	 * アップロードするにあたり、サーバー上に同名フォルダがある場合は、そのフォルダ配下を一旦すべてクリアする。
	 * 
	 * @param localRuntimeDir
	 *            ローカルに存在するサービスファイルのディレクトリ(「/etc/runtime」)
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void checkAndUploadService(File localRuntimeDir, ImportInfo info) {
		// Returns quietly when the runtime directory cannot be listed.
		try {
			File[] localDeployedFiles = localRuntimeDir.listFiles();
			if (localDeployedFiles == null) {
				return;
			}

			// サーバー上に同名フォルダがある場合は、そのフォルダ配下は一旦すべてクリアする。
			String runtimePath = "/etc" + DataSpiderSystem.SEPARATOR + "runtime";
			// Only service directories are handled; loose files directly under runtime are not
			// uploaded.
			for (File file : localDeployedFiles) {
				if (file.isDirectory()) {
					String serverPath = runtimePath + DataSpiderSystem.SEPARATOR + file.getName();
					// An existing server service directory is emptied with a forced recursive
					// remove of everything except . and .., so files dropped from the export do
					// not linger; the directory itself stays.
					if (fileManager.exists(serverPath) && fileManager.isDirectory(serverPath)) {
						DSFile[] targetFiles = fileManager.listFiles(serverPath);
						for (DSFile dsFile : targetFiles) {
							String name = dsFile.getName();
							if (!name.equals(".") && !name.equals("..")) {
								RemoveOption option = new RemoveOption();
								option.setForce(true);
								option.setRecursive(true);
								fileManager.rm(dsFile.getAbsolutePath(), option);
							}
						}
					}
					// Uploading the local service directory to /etc/runtime recreates
					// /etc/runtime/<service> through doUpload.
					upload(file.getAbsolutePath(), runtimePath);
				}
			}
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import services.", e);
			info.addErrorMessage(Messages.getString("import.error.deployed"));
			return;
		}
		info.addMessage(Messages.getString("import.msg.deployed"));
	}

	/**
	 * ローカルのサービスファイルをサーバーの/etcディレクトリにアップロードする。
	 * 
	 * @param localRuntimeDir
	 *            ローカルに存在するサービスファイルのディレクトリ(「/etc/runtime」)
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void uploadRuntime(File localRuntimeDir, ImportInfo info) {
		// Uploading the local runtime directory to /etc creates /etc/runtime with all services in
		// one pass.
		String serverPath = "/etc";
		try {
			upload(localRuntimeDir.getAbsolutePath(), serverPath);
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import services.", e);
			info.addErrorMessage(Messages.getString("import.error.deployed"));
			return;
		}
		info.addMessage(Messages.getString("import.msg.deployed"));
	}

	/**
	 * グローバルリソースファイルをアップロードする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void uploadGdr(File exportRootDir, ImportInfo info) {
		// Global resources in etc/dpc are copied to /etc/dpc, then their ACL is applied and the
		// connection pools reloaded; ACL problems are reported by setAcl itself and do not reach
		// this catch.
		File localDir = new File(new File(exportRootDir, ETC), "dpc");
		if (!localDir.exists()) {
			return;
		}
		String serverPath = "/etc";
		try {
			upload(localDir.getAbsolutePath(), serverPath);
			setAcl(exportRootDir, "dpc_acl.xml", info);
			reloadGdr();
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import global resources.", e);
			info.addErrorMessage(Messages.getString("import.error.gdr"));
			return;
		}
		info.addMessage(Messages.getString("import.msg.gdr"));
		info.setChanged(true);
	}

	/**
	 * 環境変数をアップロードする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	void uploadEnv(File exportRootDir, final ImportInfo info) {
		// Package-private; env.xml is either merged variable by variable or written over the
		// server's env.xml, depending on the caller's choice in info.
		File localDir = new File(new File(exportRootDir, ETC), "env.xml");
		if (!localDir.exists()) {
			return;
		}
		String serverPath = "/etc";
		try {
			String localPath = localDir.getAbsolutePath();
			// true keeps server variables absent from the import and updates or defines the
			// imported ones; false replaces the server's file as a whole.
			if (info.getUpdateEnv()) {
				updateEnv(localPath);
			} else {
				upload(localPath, serverPath);
			}
			// The environment manager reloads first, then the connection manager is reloaded as
			// well.
			environmentManager.reload();
			reloadGdr();
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import environment variables.", e);
			info.addErrorMessage(Messages.getString("import.error.env"));
			return;
		}
		info.addMessage(Messages.getString("import.msg.env"));
		info.setChanged(true);
	}

	/**
	 * Pools are stopped before the content reload and started after it, so no pool runs while its
	 * definitions are being replaced.
	 */
	private void reloadGdr() throws Exception {
		DataProcessingConnectionManager dpcManager = context
				.getModuleProxy(DataProcessingConnectionManager.class);
		dpcManager.stopPools();
		dpcManager.reloadContent();
		dpcManager.startPools();
	}

	/**
	 * Each top-level key of env.xml is a variable name with value and description; e.g. with A on
	 * the server and A and B in the file, A is updated, B is defined and other server variables
	 * stay as they are.
	 */
	private void updateEnv(String localPath) throws Exception {
		MementoObject memento = new MementoObject();
		try (InputStream in = Files.newInputStream(Paths.get(localPath));) {
			memento.deserialize(XMLUtil.parseStream(in).getDocumentElement());
		}
		EnvironmentManager envManager = context.getModuleProxy(EnvironmentManager.class);
		Map<String, String> envMap = envManager.getEnv();
		for (String name : memento.getAttributes().keySet()) {
			Attributes attrs = memento.getAttributes().getAttributes(name);
			EnvironmentVariable v = new EnvironmentVariable(name);
			v.setValue(attrs.getString("value"));
			v.setDescription(attrs.getString("description"));
			if (envMap.containsKey(name)) {
				envManager.updateVariable(v);
			} else {
				envManager.defineVariable(v);
			}
		}
	}

	/**
	 * トリガー情報をアップロードする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void uploadTrigger(File exportRootDir, ImportInfo info) {
		// Every trigger module names its own conf directory, relative to the archive's etc folder,
		// and its own ACL file.
		File localDir = new File(exportRootDir, ETC);
		if (!localDir.exists()) {
			return;
		}

		boolean needsToReboot = false;
		boolean uploadTriggerExecuted = false;
		String serverPath = "/etc";
		try {
			final DataSpiderTriggerManager triggerManager = context
					.getModuleProxy(DataSpiderTriggerManager.class);
			for (String moduleName : triggerManager.getModuleNames()) {
				String confDir = null;
				String aclFile = null;
				try {
					confDir = triggerManager.getConfDir(moduleName);
					aclFile = triggerManager.getAclFile(moduleName);
				} catch (Exception e) {
					// A module whose settings cannot be read is reported and skipped, and the loop
					// continues with the next module.
					Res.log().fwarn(() -> "Failed to check trigger. " + moduleName, e);
					info.addErrorMessage(Messages.getString("import.error.trigger") + " " + moduleName);
					continue;
				}
				File localTriggerDir = new File(localDir, confDir);
				if (localTriggerDir.exists()) {
					// The reboot need is OR-ed over the modules that have content in the archive;
					// e.g. false for one and true for another gives true.
					needsToReboot |= triggerManager.needsToReboot(moduleName);
					uploadTriggerExecuted = true;
					// Status rewriting happens on the unpacked local files before upload, so the
					// server receives the adjusted status.
					changeTriggerStatusIfNeeded(localTriggerDir, info);
					upload(localTriggerDir.getAbsolutePath(), serverPath);
					setAcl(exportRootDir, aclFile, info);
				}
			}
			// The trigger manager reloads once after the loop, even when no module had content.
			triggerManager.reload();
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import trigger.", e);
			info.addErrorMessage(Messages.getString("import.error.trigger"));
			return;
		}
		// Messages and flags are set only when at least one module's conf directory was found in
		// the archive.
		if (uploadTriggerExecuted) {
			info.addMessage(Messages.getString("import.msg.trigger"));
			info.setChanged(true);
			info.setTriggersNeedReboot(needsToReboot);
		}
	}

	/**
	 * With NONE the files are left as exported; otherwise every entry directly inside the trigger
	 * directory is rewritten with the option's status number.
	 */
	private void changeTriggerStatusIfNeeded(File triggerDir, ImportInfo info) throws Exception {
		ImportExportInfo.TriggerStatusOption option = info.getTriggerStatusOption();
		if (option == ImportExportInfo.TriggerStatusOption.NONE) {
			return;
		}

		File[] files = triggerDir.listFiles();
		for (File file : files) {
			ImportExportUtil.changeTriggerStatus(file, option.toStatusInt());
		}
	}

	/**
	 * 休日表情報をアップロードする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void uploadCalendar(File exportRootDir, ImportInfo info) {
		// Calendars in etc/calendar are copied to /etc/calendar and the calendar manager reloads
		// them.
		File localDir = new File(new File(exportRootDir, ETC), "calendar");
		if (!localDir.exists()) {
			return;
		}
		String serverPath = "/etc";
		try {
			upload(localDir.getAbsolutePath(), serverPath);
			CalendarManager calendarManager = context.getModuleProxy(CalendarManager.class);
			calendarManager.reload();
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import calendars.", e);
			info.addErrorMessage(Messages.getString("import.error.calendar"));
			return;
		}
		info.addMessage(Messages.getString("import.msg.calendar"));
		info.setChanged(true);
	}

	/**
	 * アプリケーションログ情報をアップロードする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void uploadApplog(File exportRootDir, ImportInfo info) {
		// Only etc/logging/logger is imported, into /etc/logging/logger; its ACL comes from
		// applog_acl.xml.
		File loggingDir = new File(new File(exportRootDir, ETC), "logging");
		File localDir = new File(loggingDir, "logger");
		if (!localDir.exists()) {
			return;
		}
		String serverPath = "/etc" + DataSpiderSystem.SEPARATOR + "logging";
		try {
			upload(localDir.getAbsolutePath(), serverPath);
			setAcl(exportRootDir, "applog_acl.xml", info);
			LoggingManager loggingManager = context.getModuleProxy(LoggingManager.class);
			loggingManager.reload();
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import application log settings.", e);
			info.addErrorMessage(Messages.getString("import.error.applog"));
			return;
		}
		info.addMessage(Messages.getString("import.msg.applog"));
		info.setChanged(true);
	}

	/**
	 * プロジェクト情報をアップロードする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void uploadProject(File exportRootDir, ImportInfo info) {
		// Both strategies return the server path prefixes whose upload succeeded, which then limit
		// which project_acl.xml entries get applied.
		String[] uploadSucceededPathList;
		if (info.getMergeProject()) {
			uploadSucceededPathList = mergeProject(exportRootDir, info);
		} else {
			uploadSucceededPathList = overwriteProject(exportRootDir, info);
		}

		// uploadが成功したproject_aclのみをimport
		setAcl(exportRootDir, "project_acl.xml", info, new PathFilter() {
			@Override
			public boolean accept(String path) {
				for (String setAclPath : uploadSucceededPathList) {
					if (path.startsWith(setAclPath)) {
						return true;
					}
				}
				return false;
			}
		});
		// Repositories reload even when nothing was uploaded, and a reload failure leaves the
		// changed flag unset.
		try {
			ProjectRepositoryManager prManager = context
					.getModuleProxy(ProjectRepositoryManager.class);
			prManager.reloadProjectRepositories();
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to reload project repositories.", e);
			info.addErrorMessage(Messages.getString("ImportManagerImpl.FailedToReloadProjects"));
			return;
		}
		info.setChanged(true);
	}

	/**
	 * プロジェクト情報を上書きする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private String[] overwriteProject(File exportRootDir, ImportInfo info) {
		// Overwrite mode replaces projects.xml and copies home and share trees wholesale; nothing
		// happens when the archive has neither folder.
		String serverPath = null;
		boolean userExists = true;
		boolean uploadSucceeded = true;
		File homeDir = new File(exportRootDir, HOME);
		File shareDir = new File(exportRootDir, SHARE);
		List<String> uploadSucceededPathList = new ArrayList<String>();
		if (homeDir.exists() || shareDir.exists()) {
			boolean projectsXmlFileImported = false;
			if (homeDir.exists()) {
				File[] users = homeDir.listFiles();
				List importUserList = new ArrayList();
				List eliminatedUserList = new ArrayList();
				// Each exported user directory is kept only if /home/<name> exists on the server;
				// for users missing there, every project folder is reported and their paths are
				// later removed from projects.xml.
				for (int i = 0; i < users.length; i++) {
					File userDir = users[i];
					boolean exists = false;
					try {
						exists = fileManager.exists("/home" + DataSpiderSystem.SEPARATOR + userDir.getName());
					} catch (Exception e) {
						Res.log().fwarn(() -> "Failed to check user home directory. " + userDir.getName(), e);
						info.addErrorMessage(Messages.getString("import.error.project"));
						return new String[0];
					}
					if (exists) {
						importUserList.add(userDir);
					} else {
						userExists = false;
						eliminatedUserList.add(userDir.getName());
						File projectsDir = new File(userDir, "projects");
						File[] projects = projectsDir.listFiles();
						for (int j = 0; j < projects.length; j++) {
							info.addErrorMessage(Messages.getString("import.error.project.repository", userDir.getName(),
									projects[j].getName()));
						}
					}
				}
				File[] importUserDirs = (File[]) importUserList.toArray(new File[0]);
				// With no importable users and no share folder the server's projects.xml is left
				// untouched and nothing is returned.
				if (importUserDirs.length == 0 && !shareDir.exists()) {
					return new String[0];
				}
				String[] eliminatedUsers = (String[]) eliminatedUserList.toArray(new String[0]);
				// The server's projects.xml is replaced by the exported repository list minus
				// paths of users missing on the server.
				File projectsXmlFile = new File(new File(exportRootDir, ETC), "projects.xml");
				serverPath = "/etc";
				String[] paths = null;
				try {
					paths = getRepositoryPathsIn(projectsXmlFile);
				} catch (Exception e) {
					Res.log().fwarn(() -> "Failed to retrieve repository paths.", e);
					info.addErrorMessage(Messages.getString("import.error.project"));
					return new String[0];
				}
				try {
					Document doc = createUserEliminatedProjectsXml(paths, eliminatedUsers);
					try (OutputStream out = fileManager
							.getOutputStream("/etc" + DataSpiderSystem.SEPARATOR + "projects.xml");) {
						XMLUtil.print(out, doc);
					}
					projectsXmlFileImported = true;
				} catch (Exception e) {
					Res.log().fwarn(() -> "Failed to write projects.xml.", e);
					info.addErrorMessage(Messages.getString("import.error.project"));
					return new String[0];
				}
				// Each user directory is uploaded into /home, and /home/<name> is recorded once
				// its upload succeeds.
				serverPath = "/home";
				for (int i = 0; i < importUserDirs.length; i++) {
					File userDir = importUserDirs[i];
					try {
						upload(userDir.getAbsolutePath(), serverPath);
						uploadSucceededPathList.add(serverPath + DataSpiderSystem.SEPARATOR + userDir.getName());
					} catch (Exception e) {
						uploadSucceeded = false;
						Res.log().fwarn(() -> "Failed to import projects. [" + userDir.getAbsolutePath() + "]", e);
						File projectsDir = new File(userDir, "projects");
						File[] projects = projectsDir.listFiles();
						for (int j = 0; j < projects.length; j++) {
							info.addErrorMessage(Messages.getString("import.error.project.repository.upload",
									projects[j].getName()));
						}
					}
				}
				// The success message needs every exported user to exist and every upload to
				// succeed.
				if (userExists && uploadSucceeded) {
					info.addMessage(Messages.getString("import.msg.project"));
				}
			}
			// The share folder goes under "/", giving /share; when the home branch did not write
			// projects.xml, the exported file is uploaded unchanged.
			if (shareDir.exists()) {
				serverPath = "/";
				try {
					upload(shareDir.getAbsolutePath(), serverPath);
					uploadSucceededPathList.add("/share");
					if (!projectsXmlFileImported) {
						File projectsXml = new File(new File(exportRootDir, ETC), "projects.xml");
						upload(projectsXml.getAbsolutePath(), "/etc");
					}
					info.addMessage(Messages.getString("import.msg.share.project"));
				} catch (Exception e) {
					Res.log().fwarn(() -> "Failed to import shared projects. [" + shareDir.getAbsolutePath() + "]", e);
					File projectsDir = new File(shareDir, "projects");
					File[] projects = projectsDir.listFiles();
					for (int j = 0; j < projects.length; j++) {
						info.addErrorMessage(Messages.getString("import.error.project.repository.upload",
								projects[j].getName()));
					}
				}
			}
		}
		return uploadSucceededPathList.toArray(new String[0]);
	}

	/**
	 * インポートしたプロジェクト情報とサーバーのプロジェクト情報をマージする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private String[] mergeProject(File exportRootDir, ImportInfo info) {
		// Merge mode keeps every repository already registered on the server and adds only new
		// ones from the export.
		File projectsXmlFile = new File(new File(exportRootDir, ETC), "projects.xml");
		File homeDir = new File(exportRootDir, HOME);
		File shareDir = new File(exportRootDir, SHARE);
		// Runs when any of projects.xml, home or share is present.
		if (projectsXmlFile.exists() || homeDir.exists() || shareDir.exists()) {
			String[] pathsInServer = null;
			String[] pathsInImportFile = null;
			try {
				pathsInServer = getRepositoryPathsInServer();
				pathsInImportFile = getRepositoryPathsIn(projectsXmlFile);
			} catch (Exception e) {
				Res.log().fwarn(() -> "Failed to retrieve repository paths", e);
				info.addErrorMessage(Messages.getString("import.error.project"));
				return new String[0];
			}
			// Only exported paths not already registered on the server are merged, so existing
			// server repositories are not overwritten.
			String[] mergePaths = getRepositoryPathsToMerge(pathsInServer, pathsInImportFile);
			try {
				// The new projects.xml lists the server's paths first, then the merged ones, and
				// is written before any project files are copied.
				Document doc = createMergedProjectsXml(pathsInServer, mergePaths);
				try (OutputStream out = fileManager.getOutputStream("/etc/projects.xml");) {
					XMLUtil.print(out, doc);
				}
			} catch (Exception e) {
				Res.log().fwarn(() -> "Failed to write projects.xml.", e);
				info.addErrorMessage(Messages.getString("import.error.project"));
				return new String[0];
			}
			boolean homeUploadExecuted = false;
			boolean shareUploadExecuted = false;
			boolean homeUploadSucceeded = true;
			boolean shareUploadSucceeded = true;
			List<String> uploadSucceededPathList = new ArrayList<String>();
			for (String path : mergePaths) {
				if (path.startsWith("/home")) {
					homeUploadExecuted = true;
					// With a separator of "/", /home/u1/projects/p splits into "", "home", "u1",
					// "projects", "p", so index 2 is the user and the last element the project
					// name.
					String[] separated = path.split(DataSpiderSystem.SEPARATOR);
					String userName = separated[2];

					try {
						// Projects of users without a server home directory are reported and
						// skipped.
						if (!fileManager.exists("/home" + DataSpiderSystem.SEPARATOR + userName)) {
							homeUploadSucceeded = false;
							info.addErrorMessage(Messages.getString("import.error.project.repository", userName,
									separated[separated.length - 1]));
							continue;
						}
					} catch (Exception e) {
						homeUploadSucceeded = false;
						Res.log().fwarn(() -> "Failed to check user home directory. " + userName, e);
						info.addErrorMessage(Messages.getString("import.error.project"));
						continue;
					}

					// The repository path is mapped segment by segment under the unpacked top
					// folder to find the local project directory.
					File projectDir = getProjectDirFile(exportRootDir, path);
					// Uploading the project directory into the user's default project directory
					// creates a subdirectory named after the project.
					String serverPath = DataSpiderSystem.getDefaultProjectDirectory(userName);
					try {
						upload(projectDir.getAbsolutePath(), serverPath);
						uploadSucceededPathList.add(path);
					} catch (Exception e) {
						homeUploadSucceeded = false;
						Res.log().fwarn(() -> "Failed to import projects. [" + projectDir.getAbsolutePath() + "]", e);
						info.addErrorMessage(Messages.getString("import.error.project.repository.upload", projectDir.getName()));
					}
				} else if (path.startsWith("/share")) {
					shareUploadExecuted = true;
					File projectDir = getProjectDirFile(exportRootDir, path);
					String serverPath = DataSpiderSystem.getDefaultShareProjectDirectory();
					try {
						upload(projectDir.getAbsolutePath(), serverPath);
						uploadSucceededPathList.add(path);
					} catch (Exception e) {
						shareUploadSucceeded = false;
						Res.log().fwarn(() -> "Failed to import shared projects. [" + projectDir.getAbsolutePath() + "]", e);
						info.addErrorMessage(Messages.getString("import.error.project.repository.upload", projectDir.getName()));
					}
				} else {
					String[] separated = path.split(DataSpiderSystem.SEPARATOR);
					info.addErrorMessage(Messages.getString("import.error.project.illegal.path", path, separated[separated.length - 1]));
				}
			}
			if (homeUploadExecuted && homeUploadSucceeded) {
				info.addMessage(Messages.getString("import.msg.project"));
			}
			if (shareUploadExecuted && shareUploadSucceeded) {
				info.addMessage(Messages.getString("import.msg.share.project"));
			}
			return uploadSucceededPathList.toArray(new String[0]);
		}
		return new String[0];
	}

	/**
	 * ServerのProjects.xmlからProjectRepositoryのPathを取得する。
	 * 
	 * @return ServerのProjects.xmlに宣言されているProjectRepositoryのPathのリスト
	 */
	private String[] getRepositoryPathsInServer() throws Exception {
		// Returns the repository paths the ProjectRepositoryManager currently has registered.
		ProjectRepositoryManager prManager = context
				.getModuleProxy(ProjectRepositoryManager.class);
		return prManager.getProjectRepositories();
	}

	/**
	 * インポートファイルのprojects.xmlからProjectRepositoryのPathを取得する。
	 * 
	 * @param projectsXmlFile
	 *            インポートファイルのprojects.xml
	 * @return projects.xmlに宣言されているProjectRepositoryのPathのリスト
	 */
	private String[] getRepositoryPathsIn(File projectsXmlFile) throws Exception {
		// Collects every repository element at any depth, in document order; an empty element
		// contributes null.
		Document doc = XMLUtil.parseFile(projectsXmlFile);
		Element root = doc.getDocumentElement();
		NodeList repositoryList = root.getElementsByTagName("repository");
		List<String> list = new ArrayList<String>();
		for (int i = 0, length = repositoryList.getLength(); i < length; i++) {
			Element repositoryElem = (Element) repositoryList.item(i);
			list.add(getElementValue(repositoryElem));
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Returns the node value of the first child only, or null when the element or its first child
	 * is missing.
	 */
	private static String getElementValue(Element element) {
		if (element == null || element.getFirstChild() == null) {
			return null;
		}
		return element.getFirstChild().getNodeValue();
	}

	/**
	 * サーバーのProjects.xmlとインポートファイルのprojects.xmlを比較して、マージするべきProjectRepositoryのPathを選別する。
	 * 
	 * @param pathsInServer
	 *            サーバーのProjects.xmlからのProjectRepositoryのPathのリスト
	 * @param pathsInImportFile
	 *            インポートファイルのprojects.xmlからのProjectRepositoryのPathのリスト
	 * @return マージするProjectRepositoryのPathのリスト
	 */
	private String[] getRepositoryPathsToMerge(String[] pathsInServer, String[] pathsInImportFile) {
		// Keeps the import file's order.
		List<String> list = new ArrayList<String>();
		for (int i = 0, length = pathsInImportFile.length; i < length; i++) {
			String path = pathsInImportFile[i];
			if (needsToMerge(path, pathsInServer)) {
				list.add(path);
			}
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Matching is exact string equality, so a trailing separator makes two paths count as
	 * different.
	 */
	private boolean needsToMerge(String pathInImportFile, String[] pathsInServer) {
		for (int i = 0, length = pathsInServer.length; i < length; i++) {
			if (pathsInServer[i].equals(pathInImportFile)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Projects.xmlのDocumentを作成する。<br />
	 * Projectsのうち、削除されたユーザーのプロジェクトを除外する。
	 * 
	 * @param paths
	 *            ProjectRepositoryのPathが格納されたStringの配列
	 * @param eliminatedUsers
	 *            削除されたユーザーが格納されたStringの配列
	 * @return Projects.xmlのDocument
	 */
	private Document createUserEliminatedProjectsXml(String[] paths, String[] eliminatedUsers) throws Exception {
		// Builds a projects root with one repository element per path not owned by a user missing
		// on the server.
		Document doc = XMLUtil.createDocument();
		Element projectsElem = XMLUtil.appendNewElement(doc, "projects");
		for (String path : paths) {
			if (!isEliminatedUserProjectPath(path, eliminatedUsers)) {
				XMLUtil.appendNewElement(projectsElem, "repository", path);
			}
		}
		return doc;
	}

	/**
	 * Prefix test against /home plus separator plus user name.
	 */
	private boolean isEliminatedUserProjectPath(String path, String[] eliminatedUsers) {
		for (String user : eliminatedUsers) {
			if (path.startsWith("/home" + DataSpiderSystem.SEPARATOR + user)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * マージされ更新されたProjects.xmlのDocumentを作成する。
	 * 
	 * @param pathsInServer
	 *            サーバーに登録されたProjectRepositoryのPathが格納されたStringの配列
	 * @param pathsToMerge
	 *            マージされるProjectRepositoryのPathが格納されたStringの配列
	 * @return 更新されたProjects.xmlのDocument
	 */
	private Document createMergedProjectsXml(String[] pathsInServer, String[] pathsToMerge) throws Exception {
		// Builds a projects root listing the server's paths followed by the paths to merge.
		Document doc = XMLUtil.createDocument();
		Element projectsElem = XMLUtil.appendNewElement(doc, "projects");
		for (String path : pathsInServer) {
			XMLUtil.appendNewElement(projectsElem, "repository", path);
		}
		for (String path : pathsToMerge) {
			XMLUtil.appendNewElement(projectsElem, "repository", path);
		}
		return doc;
	}

	/**
	 * ProjectRepositoryのPathと解凍されたインポートファイルのtopディレクトリを基にProjectのディレクトリのFileを取得する。
	 * 
	 * @param parentDir
	 *            解凍されたインポートファイルのtopディレクトリ
	 * @param path
	 *            ProjectRepositoryのPath
	 * @return Projectのディレクトリ
	 */
	private File getProjectDirFile(File parentDir, String path) {
		// Index 0 is skipped because an absolute path splits with an empty first element; e.g.
		// /share/projects/p gives parentDir/share/projects/p, and a path with no segments yields
		// null.
		String[] fileNames = path.split(DataSpiderSystem.SEPARATOR);
		File file = null;
		for (int i = 1; i < fileNames.length; i++) {
			file = new File(parentDir, fileNames[i]);
			parentDir = file;
		}
		return file;
	}

	/**
	 * ディスクマウントをアップロードする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void uploadMount(File exportRootDir, ImportInfo info) {
		// mount.xml is keyed by mount point path; each entry carries type, device, group, owner
		// and mode.
		File mountFile = new File(exportRootDir, "mount.xml");
		if (!mountFile.exists()) {
			return;
		}

		try {
			MementoObject memento = new MementoObject();
			memento.deserialize(XMLUtil.parseFile(mountFile).getDocumentElement());
			Attributes mountList = memento.getAttributes();
			MountInfo[] allMountInfo = fileManager.getMountInfo();

			for (Object key : mountList.keySet()) {
				String mountName = (String) key;
				Attributes mount = mountList.getAttributes(mountName);
				String mountType = mount.getString("type");
				// "elfs" maps to the extended LFS type, "dbfs" to DBFS and any other string to
				// simple LFS; a missing type attribute throws and ends the mount import.
				MountParam.Type type = MountParam.TYPE_SIMPLE_LFS;
				if (mountType.equals("elfs")) {
					type = MountParam.TYPE_EXTENDED_LFS;
				}
				if (mountType.equals("dbfs")) {
					type = MountParam.TYPE_DBFS;
				}
				MountInfo existMountPointInfo = null;
				// An existing mount is matched by its mount point's absolute path.
				for (MountInfo mountInfo : allMountInfo) {
					if (mountInfo.getMountPoint().getAbsolutePath().equals(mountName)) {
						existMountPointInfo = mountInfo;
						break;
					}
				}
				// A new mount point is mounted with the exported device; an existing one keeps its
				// mount, and if its type string differs the entry is reported and its ownership is
				// left alone.
				if (existMountPointInfo == null) {
					String device = mount.getString("device");
					MountParam param = new MountParam(type, device);
					fileManager.mount(mountName, param);
				} else {
					if (!mountType.equals(existMountPointInfo.getType())) {
						info.addErrorMessage(Messages.getString("ImportManagerImpl.mount.type.different.error", mountName));
						continue;
					}
				}
				// Group, owner and mode are applied to both new and matched mounts; the mode is
				// parsed in base ten, and unknown names are not filtered here as they are in
				// setAcl.
				String group = mount.getString("group");
				String owner = mount.getString("owner");
				int mode = Integer.parseInt(mount.getString("mode"));
				fileManager.chgrp(mountName, group);
				fileManager.chown(mountName, owner);
				fileManager.chmod(mountName, mode);
			}
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import mount settings.", e);
			info.addErrorMessage(Messages.getString("import.error.mount"));
			return;
		}
		info.addMessage(Messages.getString("import.msg.mount"));
		info.setChanged(true);
	}

	/**
	 * グローバルスキーマ情報をアップロードする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void uploadGs(File exportRootDir, ImportInfo info) {
		// Global schemas in etc/gs are copied to /etc/gs, their ACL applied, and the schema
		// manager reloaded.
		File localDir = new File(new File(exportRootDir, ETC), "gs");
		if (!localDir.exists()) {
			return;
		}
		String serverPath = "/etc";
		try {
			upload(localDir.getAbsolutePath(), serverPath);
			setAcl(exportRootDir, "gs_acl.xml", info);
			GlobalSchemaManager gsManager = context.getModuleProxy(GlobalSchemaManager.class);
			gsManager.reload();
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import global schemas.", e);
			info.addErrorMessage(Messages.getString("import.error.gs"));
			return;
		}
		info.addMessage(Messages.getString("import.msg.gs"));
		info.setChanged(true);
	}

	/**
	 * Package-private; global custom logic entries are merged with the server's first, which may
	 * rename some, then uploaded, stale contents removed, and the manager reloaded.
	 */
	void uploadGcl(File exportRootDir, ImportInfo info) {
		File localDir = new File(new File(exportRootDir, ETC), "gcl");
		if (!localDir.exists()) {
			return;
		}
		List<GclEntriesMerger.RenameInfo> renamedInfos;
		try {
			GlobalCustomLogicManager gclManager = context
					.getModuleProxy(GlobalCustomLogicManager.class);

			renamedInfos = GclEntriesMerger.mergeAndWriteEntries(localDir, gclManager);

			upload(localDir.getAbsolutePath(), "/etc");
			// Uploading an empty local folder removes nothing, so for each empty local gcl folder
			// the plain files in the matching server folder are deleted here.
			emptyGclContentsIfNeeded(localDir);
			gclManager.reload();
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to import global custom logics.", e);
			info.addErrorMessage(Messages.getString("import.error.gcl"));
			return;
		}
		info.addMessage(Messages.getString("import.msg.gcl"));

		// An empty message separates the success line from the rename list.
		info.addMessage("");
		// Renames go both to the info log and to the result messages.
		printRenamedInfos(Res.log()::info, renamedInfos);
		printRenamedInfos(info::addMessage, renamedInfos);

		// The ACL is applied only after a successful reload, since the catch above returns first.
		setAcl(exportRootDir, "gcl_acl.xml", info);
		info.setChanged(true);
	}

	/**
	 * Prints a header followed by each rename's toString; prints nothing for an empty list.
	 */
	private void printRenamedInfos(Consumer<String> printer, List<GclEntriesMerger.RenameInfo> renamedInfos) {
		if (!renamedInfos.isEmpty()) {
			printer.accept(Messages.getString("import.msg.renamed"));
			for (GclEntriesMerger.RenameInfo renamed : renamedInfos) {
				printer.accept(renamed.toString());
			}
		}
	}

	/**
	 * A local gcl folder counts as empty when it can be listed and has no entries; unlistable
	 * folders are skipped.
	 */
	private void emptyGclContentsIfNeeded(File localDir) throws Exception {
		File[] files = localDir.listFiles(File::isDirectory);
		if (files == null) {
			return;
		}

		for (File gclFolder : files) {
			String[] contents = gclFolder.list();
			if (contents != null && 0 >= contents.length) {
				String gclPath = GlobalCustomLogicManager.GCL_DIRECTORY_PATH + gclFolder.getName();
				for (DSFile toBeRemoved : fileManager.listFiles(gclPath)) {
					if (!toBeRemoved.isDirectory()) {
						fileManager.rm(toBeRemoved.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * acl情報をインポートする。
	 * 
	 * @param exportRootDir
	 *            解凍されたインポートファイルのトップディレクトリ
	 * @param fileName
	 *            acl情報が格納されているファイル名
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void setAcl(File exportRootDir, String fileName, ImportInfo info) {
		// Accept-all filter for steps that apply every entry of their ACL file.
		setAcl(exportRootDir, fileName, info, new PathFilter() {
			@Override
			public boolean accept(String path) {
				return true;
			}
		});
	}

	/**
	 * Streams the ACL file with SAX, applying owner, group and mode for each accepted file element
	 * as it is read; a missing ACL file is not an error.
	 */
	private void setAcl(File exportRootDir, String fileName, final ImportInfo info, final PathFilter pathFilter) {
		File aclFile = new File(exportRootDir, fileName);
		if (!aclFile.exists()) {
			return;
		}
		try {
			try (InputStream in = new BufferedInputStream(new FileInputStream(aclFile))) {
				SAXParser parser = SafeSAXParserFactory.createParser();
				parser.parse(in, new DefaultHandler() {
					@Override
					public void startElement(String uri, String localName, String name,
							org.xml.sax.Attributes attributes) throws SAXException {
						// The qualified name is compared, so only elements literally named file
						// are used.
						if (!"file".equals(name)) {
							return;
						}
						String path = attributes.getValue("path");
						if (!pathFilter.accept(path)) {
							return;
						}
						String owner = attributes.getValue("owner");
						String group = attributes.getValue("group");
						// A missing or non-numeric mode throws out of the handler, ending the
						// parse; entries already applied stay, and the failure is reported as an
						// ACL read error for this file.
						int mode = Integer.parseInt(attributes.getValue("mode"));
						// Owner, group and mode are set in that order, each failure reported
						// separately without stopping the others.
						chown(path, owner, info);
						chgrp(path, group, info);
						chmod(path, mode, info);
					}
				});
			}
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to read acl.", e);
			info.addErrorMessage(Messages.getString("import.error.read.acl", fileName));
		}
	}

	/**
	 * Decides per ACL path whether it is applied; uploadProject uses it to skip paths whose upload
	 * failed.
	 */
	private interface PathFilter {

		/**
		 * 
		 * @param path
		 *            ディレクトリのパス
		 * @return pathをaclに適用する場合はtrue、しない場合はfalse
		 */
		boolean accept(String path);
	}

	/**
	 * ファイルの所有者をインポートする。
	 * 
	 * @param path
	 *            ファイルまたはディレクトリのパス
	 * @param owner
	 *            所有者
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void chown(String path, String owner, ImportInfo info) {
		// Owners missing from the users snapshot are skipped without a message.
		if (ownerExists(owner)) {
			try {
				fileManager.chown(path, owner);
			} catch (Exception e) {
				Res.log().fwarn(() -> "Failed to chown " + path + " " + owner, e);
				info.addErrorMessage(Messages.getString("import.error.chown", path));
			}
		}
	}

	/**
	 * ファイルのグループをインポートする。
	 * 
	 * @param path
	 *            ファイルまたはディレクトリのパス
	 * @param group
	 *            グループ
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void chgrp(String path, String group, ImportInfo info) {
		// Groups missing from the groups snapshot are skipped without a message.
		if (groupExists(group)) {
			try {
				fileManager.chgrp(path, group);
			} catch (Exception e) {
				Res.log().fwarn(() -> "Failed to chgrp " + path + " " + group, e);
				info.addErrorMessage(Messages.getString("import.error.chgrp", path));
			}
		}
	}

	/**
	 * ファイルの権限をインポートする。
	 * 
	 * @param path
	 *            ファイルまたはディレクトリのパス
	 * @param mode
	 *            ファイル権限を表すコード
	 * @param info
	 *            結果格納オブジェクト
	 */
	private void chmod(String path, int mode, ImportInfo info) {
		// Mode is applied without any existence check on the path.
		try {
			fileManager.chmod(path, mode);
		} catch (Exception e) {
			Res.log().fwarn(() -> "Failed to chmod " + path + " " + mode, e);
			info.addErrorMessage(Messages.getString("import.error.chmod", path));
		}
	}

	/**
	 * 引数で指定されたユーザーが、現在存在するユーザーか判定する。
	 * 
	 * @param owner
	 *            判定するユーザー
	 * @return ユーザーが存在するならtrue、しないならfalse
	 */
	private boolean ownerExists(String owner) {
		// Exact, case-sensitive linear scan of the snapshot taken in executeImport.
		for (int i = 0, length = users.length; i < length; i++) {
			if (owner.equals(users[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 引数で指定されたグループが、現在存在するグループか判定する。
	 * 
	 * @param group
	 *            判定するグループ
	 * @return グループが存在するならtrue、しないならfalse
	 */
	private boolean groupExists(String group) {
		// Exact, case-sensitive linear scan of the groups snapshot.
		for (int i = 0, length = groups.length; i < length; i++) {
			if (group.equals(groups[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * pathの上位階層のパスを取得する。
	 * 
	 * @param absolutePath
	 *            上位階層のパスを取得するファイルまたはディレクトリのパス
	 * @return absolutePathの上位階層のパス
	 */
	private static String getParentPath(String absolutePath) {
		// E.g. /etc/a.xml gives /etc and /a gives /; a path without any separator makes
		// substring(0, -1) throw StringIndexOutOfBoundsException.
		Assert.notNull(absolutePath, "Path");

		int index = absolutePath.lastIndexOf(FilePath.SEPARATOR);

		// ルート直下のエントリーの場合はルートを返す。
		if (index == 0) {
			return "/";
		}

		return absolutePath.substring(0, index);
	}

	/**
	 * ファイルまたはフォルダをローカルからコンテナ上のファイルシステムにアップロードする。
	 * 
	 * @param localPath
	 *            アップロードするファイル名またはフォルダ名
	 * @param serverPath
	 *            サーバーのファイルシステムにアップロードする先のパス
	 */
	public void upload(String localPath, String serverPath) throws Exception {
		// A relative local path is resolved against the DataSpider home directory, and both forms
		// are canonicalized.
		Assert.notNull(localPath, "Local Path");
		if (Res.log().isDebugEnabled()) {
			Res.log().debug(":: upload [START] ::");
			Res.log().debug("\tlocalPath=" + localPath + ", serverPath=" + serverPath);
		}
		String clientHomePath = LocalSystem.getDataSpiderHomeDir();

		// ローカルのファイルパスを解決する
		File specifiedLocalFile = new File(localPath);
		File localFile = specifiedLocalFile.isAbsolute() ? specifiedLocalFile.getCanonicalFile()
				: new File(clientHomePath, localPath).getCanonicalFile();

		// With no server path the file manager's current directory is the target.
		if (serverPath == null) {
			String dsFilePath = fileManager.pwd().getAbsolutePath();
			Assert.notNull(dsFilePath, "ServerPath");
			doUpload(localFile, dsFilePath);
		} else if (FilePath.isAbsolutePath(serverPath)) { // サーバーのファイルシステム上の絶対パスが与えられた場合
			if (Res.log().isDebugEnabled()) {
				Res.log().debug("ServerPath is absolute path.");
			}
			Assert.notNull(serverPath, "ServerPath");
			doUpload(localFile, serverPath);
		} else { // サーバーのファイルシステム上の相対パスが与えられた場合
			if (Res.log().isDebugEnabled()) {
				Res.log().debug("ServerPath is relative path.");
			}
			String dsFilePath = fileManager.pwd().getAbsolutePath() + FilePath.SEPARATOR + serverPath;
			// A file, ".", or a nested relative target goes through doUpload under pwd; a
			// single-name target with a local directory gets that directory's children copied
			// straight into it, e.g. local data to out gives pwd/out/<children>.
			if (serverPath.equals(".") || serverPath.indexOf(FilePath.SEPARATOR) >= 0 || !localFile.isDirectory()) {
				doUpload(localFile, dsFilePath);
			} else {
				// exists and mkdir receive the relative name, leaving resolution against the
				// current directory to the file manager.
				if (!fileManager.exists(serverPath)) {
					if (Res.log().isDebugEnabled()) {
						Res.log().debug("\tcreating " + serverPath + " ..");
					}
					fileManager.mkdir(serverPath, true);
					if (Res.log().isDebugEnabled()) {
						Res.log().debug("\t" + serverPath + " directory is created.");
					}
				}
				File[] localChildFiles = localFile.listFiles();
				for (int i = 0; i < localChildFiles.length; i++) {
					doUpload(localChildFiles[i], dsFilePath);
				}
			}
		}
		if (Res.log().isDebugEnabled()) {
			Res.log().debug(":: upload [END] ::");
		}
	}

	/**
	 * ファイルまたはディレクトリをアップロードする。
	 * 
	 * @param localFile
	 *            アップロードするファイルまたはディレクトリ
	 * @param serverPath
	 *            サーバーのファイルシステムのパス
	 */
	private void doUpload(File localFile, String serverPath) throws Exception {
		// Directories are created on the server when missing and filled recursively; server files
		// absent from the local tree are kept.
		if (localFile.isDirectory()) {
			if (Res.log().isDebugEnabled()) {
				Res.log().debug("\tLocalFile is a directory.");
			}
			String serverChildPath = serverPath + FilePath.SEPARATOR + localFile.getName();
			if (!fileManager.exists(serverChildPath)) {
				if (Res.log().isDebugEnabled()) {
					Res.log().debug("\tcreating " + serverChildPath + " ..");
				}
				fileManager.mkdir(serverChildPath, true);
				if (Res.log().isDebugEnabled()) {
					Res.log().debug("\t" + serverChildPath + " directory is created.");
				}
			}
			File[] localChildFiles = localFile.listFiles();
			for (int i = 0; i < localChildFiles.length; i++) {
				doUpload(localChildFiles[i], serverChildPath);
			}
		} else {
			if (Res.log().isDebugEnabled()) {
				Res.log().debug("\tLocalFile is a file");
			}
			// When the target is an existing directory the file goes inside it under its own name;
			// otherwise the target path itself is written.
			if (fileManager.exists(serverPath) && fileManager.isDirectory(serverPath)) {
				serverPath = serverPath + FilePath.SEPARATOR + localFile.getName();
			}
			if (Res.log().isDebugEnabled()) {
				Res.log().debug("\tServerFile is " + serverPath);
			}
			InputStream in = null;
			String serverParentPath = getParentPath(serverPath);
			// The parent lookup feeds the debug messages below.
			DSFile serverParentFile = fileManager.getFileFor(serverParentPath);
			if (Res.log().isDebugEnabled()) {
				Res.log().debug("\tServerParentPath : " + serverParentFile.getAbsolutePath());
			}
			try {
				if (Res.log().isDebugEnabled()) {
					Res.log().debug(
							"uploading " + localFile.getAbsolutePath() + " to "
									+ serverParentFile.getAbsolutePath() + "...");
				}
				in = new FileInputStream(localFile);
				OutputStream out = null;
				try {
					out = fileManager.getOutputStream(serverPath);
					// Copies in 1024-byte chunks until read returns 0 or -1, then flushes.
					byte[] buf = new byte[1024];
					for (int size = in.read(buf); size > 0; size = in.read(buf)) {
						out.write(buf, 0, size);
					}
					out.flush();
					if (Res.log().isDebugEnabled()) {
						Res.log().debug("upload complete");
					}
				} finally {
					// The server stream is closed before the local one, even when copying fails.
					if (out != null) {
						out.close();
					}
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}
	}
}
