/*
 * Presents a virtual file system rooted at the path /tmp/hstrigger (joined with
 * DataSpiderSystem.SEPARATOR) and backs each DSFile under it with a local java.io.File. The
 * getJavaFileFor overloads translate every path. The first element below the mount point is read
 * as an execution id. If mountHulftFile registered a directory for that id, the rest of the path
 * resolves inside that directory; otherwise it resolves under the hstrigger folder in
 * LocalSystem.getTmpDir(). Public operations confirm the DSFile belongs to this mount, check that
 * the mapped file exists and has the right kind, then act on it with java.io calls.
 */
package com.zenlatix.ds.trigger.hulftscript;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.DataSpiderFileSystem;
import com.zenlatix.ds.common.io.DirectoryIsNotEmptyException;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FileIsNotLocalFileException;
import com.zenlatix.ds.common.io.FileIsOutOfControllException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.LocalFileOperationFailedException;
import com.zenlatix.ds.common.io.Lock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

@SuppressWarnings("checkstyle:JavadocVariable")
class HulftScriptTriggerFileSystem implements DataSpiderFileSystem {

	private static final String TMP_HSTRIGGER_DIR_NAME = "hstrigger";
	/**
	 * Virtual path compared with each DSFile's mount point; the local folder is built separately
	 * from LocalSystem.getTmpDir(), so the two paths need not share a prefix.
	 */
	static final String TMP_HSTRIGGER_DIR_PATH = "/tmp" + DataSpiderSystem.SEPARATOR + TMP_HSTRIGGER_DIR_NAME;
	private final FilePath mountPoint;
	private final File tmpHSTriggerDir;
	/**
	 * Maps an execution id to its local directory. Being a ConcurrentHashMap, it accepts puts and
	 * removes from other threads during lookups, and it rejects null ids and directories with
	 * NullPointerException.
	 */
	private final Map<String, File> hulftFileParentDirs = new ConcurrentHashMap<>();

	/**
	 * If the local folder cannot be created, the failure is only logged and construction still
	 * succeeds.
	 */
	HulftScriptTriggerFileSystem() throws IOException {
		this.mountPoint = new FilePath(TMP_HSTRIGGER_DIR_PATH);
		this.tmpHSTriggerDir = new File(LocalSystem.getTmpDir(), TMP_HSTRIGGER_DIR_NAME);
		createTmpHSTriggerDirIfNeeded();
	}

	/**
	 * Replaces any directory already registered for the id. Afterwards the top-level entry named
	 * executionId resolves to hulftFileParentDir itself, not to a folder inside the temp
	 * directory.
	 */
	void mountHulftFile(String executionId, File hulftFileParentDir) {
		hulftFileParentDirs.put(executionId, hulftFileParentDir);
	}

	/**
	 * Once removed, paths for this id fall back to the temp folder, so files in the formerly
	 * registered directory are no longer reachable here.
	 */
	void unmountHulftFile(String executionId) {
		hulftFileParentDirs.remove(executionId);
	}

	/**
	 * Creates the hstrigger temporary directory if it does not exist.
	 */
	private void createTmpHSTriggerDirIfNeeded() {
		// Runs again before every path lookup, so a temp folder deleted at runtime is recreated on
		// the next access. mkdir creates no missing parents; if it fails, only a warning is logged
		// and later lookups point at a missing folder.
		if (!tmpHSTriggerDir.exists()) {
			Res.log().debug(
					"The hstrigger temporary directory does not exists. path=" + TMP_HSTRIGGER_DIR_PATH);
			tmpHSTriggerDir.mkdir();
			if (!tmpHSTriggerDir.exists()) {
				Res.log().warn(
						"Failed to check the hstrigger temporary directory. path=" + TMP_HSTRIGGER_DIR_PATH);
			}
		}
	}

	/**
	 * Accepts only DSFiles whose mount point equals this one; files of any other mount raise
	 * FileIsOutOfControllException, and null is rejected by Assert first.
	 */
	private void checkMyFile(DSFile file) throws IOException {
		Assert.notNull(file, "DSFile");
		if (mountPoint.equals(file.getMountPoint())) {
			return;
		}
		throw new FileIsOutOfControllException(file.getAbsolutePath());
	}

	/**
	 * The getExisting helpers share the same mapping and differ only in the check they apply:
	 * either kind, a child of a parent, regular files only, or directories only. Their errors
	 * carry both the virtual and the local path.
	 */
	private File getExistingJavaFileOrDirFor(DSFile file) throws IOException {
		File javaFile = getJavaFileFor(file);
		checkExists(javaFile, file.getAbsoluteFilePath());
		return(javaFile);
	}

	private File getExistingJavaFileOrDirFor(DSFile dir, String name) throws IOException {
		File javaFile = getJavaFileFor(dir, name);
		checkExists(javaFile, dir.getAbsoluteFilePathFor(name));
		return(javaFile);
	}

	private File getExistingJavaFileFor(DSFile file) throws IOException {
		File javaFile = getJavaFileFor(file);
		checkFileExists(javaFile, file.getAbsoluteFilePath());
		return(javaFile);
	}

	private File getExistingJavaDirFor(DSFile dir) throws IOException {
		File javaDir = getJavaFileFor(dir);
		checkDirExists(javaDir, dir.getAbsoluteFilePath());
		return(javaDir);
	}

	private void checkDirExists(File dir, FilePath pathForMessage) throws IOException {
		checkExists(dir, pathForMessage);
		if (dir.isDirectory() == false) {
			throw new FileIsNotDirectoryException(pathForMessage.getAbsolutePath(), dir.getAbsolutePath());
		}
	}

	private void checkFileExists(File file, FilePath pathForMessage) throws IOException {
		checkExists(file, pathForMessage);
		if (file.isDirectory()) {
			throw new FileIsDirectoryException(pathForMessage.getAbsolutePath(), file.getAbsolutePath());
		}
	}

	private void checkNotExists(File file, FilePath pathForMessage) throws IOException {
		if (file.exists()) {
			throw new FileAlreadyExistedException(toMessage(pathForMessage, file));
		}
	}

	private void checkExists(File file, FilePath pathForMessage) throws IOException {
		if (file.exists() == false) {
			throw new FileNotFoundException(toMessage(pathForMessage, file));
		}
	}

	/**
	 * Formats the virtual path followed by the local path in parentheses, so error messages show
	 * both sides of the mapping.
	 */
	private String toMessage(FilePath path, File file) {
		return(path.getAbsolutePath() + "(" + file.getAbsolutePath() + ")");
	}

	/**
	 * The mount point has no parent inside this file system, so it maps straight to the temp
	 * folder. Any other file is split into its parent path and name and resolved by the FilePath
	 * overload.
	 */
	private File getJavaFileFor(DSFile file) throws IOException {
		checkMyFile(file);
		if (file.getAbsoluteFilePath().equals(mountPoint)) {
			createTmpHSTriggerDirIfNeeded();
			return tmpHSTriggerDir;
		}
		return getJavaFileFor(file.getAbsoluteFilePath().getParentPath(), file.getName());
	}

	private File getJavaFileFor(DSFile parent, String name) throws IOException {
		checkMyFile(parent);
		return getJavaFileFor(parent.getAbsoluteFilePath(), name);
	}

	/**
	 * For a parent at the mount point, name itself is the execution id. For a deeper parent, the
	 * element at index mountPoint.depth() is the id and the later elements are appended in order,
	 * then name. For example, id E1 followed by logs, with name out.txt, gives <dir registered for
	 * E1>/logs/out.txt, or <temp>/hstrigger/E1/logs/out.txt when E1 is not registered.
	 */
	private File getJavaFileFor(FilePath parentPath, String name) throws IOException {
		createTmpHSTriggerDirIfNeeded();
		if (parentPath.equals(mountPoint)) {
			File hulftFileParentDir = hulftFileParentDirs.get(name);
			if (hulftFileParentDir != null) {
				return hulftFileParentDir;
			} else {
				return new File(tmpHSTriggerDir, name);
			}
		}
		String[] array = parentPath.toArray();
		int executionIdIndex = mountPoint.depth();
		// A parent with too few elements to hold an execution id lies outside the mount and is
		// rejected.
		if (array.length <= executionIdIndex) {
			throw new FileIsOutOfControllException(parentPath.getAbsolutePath());
		}
		String executionId = array[executionIdIndex];
		String[] remaining = Arrays.copyOfRange(array, executionIdIndex + 1, array.length);
		File hulftFileParentDir = hulftFileParentDirs.get(executionId);
		Path path;
		if (hulftFileParentDir != null) {
			path = hulftFileParentDir.toPath();
		} else {
			path = tmpHSTriggerDir.toPath().resolve(executionId);
		}
		for (String r : remaining) {
			path = path.resolve(r);
		}
		path = path.resolve(name);
		return path.toFile();
	}

	/**
	 * Size and modification time come from the local file. Mode is fixed at 0755 for directories
	 * and 0644 otherwise, and owner and group are always root, so modes or owners requested by
	 * other calls are never reflected.
	 */
	private DSFile toDSFile(DSFile parent, String name, File file) throws IOException {
		Assert.notNull(file, "JavaFile to create DSFile");
		DSFile dsFile =
				new DSFile(0L, this.mountPoint, parent.getNormalizedLocalPathString(), name);
		if (file.isDirectory()) {
			dsFile.setType(17);
			dsFile.setMode(0755);
		} else {
			dsFile.setType(16);
			dsFile.setMode(0644);
		}
		dsFile.setSize(file.length());
		dsFile.setModified(file.lastModified());
		dsFile.setOwner("root");
		dsFile.setGroup("root");
		return dsFile;
	}

	/**
	 * No locking; flock and unlock below throw UnsupportedOperationException once the target is
	 * found to exist.
	 */
	public boolean supportsLock() throws IOException, SQLException {
		return false;
	}

	@Override
	public DSFile getFileFor(DSFile parent, String name) throws IOException, SQLException {
		// Throws FileNotFoundException when the mapped entry is missing; exists gives a
		// non-throwing test.
		return toDSFile(parent, name, getExistingJavaFileOrDirFor(parent, name));
	}

	/**
	 * Returns the mapped local file without checking that it exists.
	 */
	public File getServerLocalFileFor(DSFile file) throws IOException, FileIsNotLocalFileException {
		return getJavaFileFor(file);
	}

	public boolean exists(DSFile parent, String name) throws IOException, SQLException {
		File file = getJavaFileFor(parent, name);
		return file.exists();
	}

	@Override
	public List<String> listNames(DSFile dir) throws IOException, SQLException {
		List<String> names = new LinkedList<>();
		if (dir.getAbsoluteFilePath().equals(mountPoint)) {
			names.addAll(hulftFileParentDirs.keySet());
		}
		String[] existingNames = getExistingJavaDirFor(dir).list();
		if (existingNames != null) {
			Arrays.stream(existingNames).forEach(names::add);
		}
		return names;
	}

	/**
	 * Each name is looked up again through getFileFor, so an entry deleted between listing and
	 * lookup makes the whole call fail with FileNotFoundException.
	 */
	public List<DSFile> listFiles(DSFile dir) throws IOException, SQLException {
		List<DSFile> list = new LinkedList<>();
		for (String name : listNames(dir)) {
			list.add(getFileFor(dir, name));
		}
		return list;
	}

	/**
	 * The child is placed directly in the parent's local directory, bypassing the execution-id
	 * lookup, so at the mount point a new file always lands in the temp folder. The mode, owner
	 * and group arguments are not applied.
	 */
	public void createNewFile(DSFile parentDirectory, String name, int mode, String owner, String group)
			throws IOException, SQLException {
		File newFile = new File(getExistingJavaDirFor(parentDirectory), name);
		checkNotExists(newFile, parentDirectory.getAbsoluteFilePathFor(name));
		boolean succeeded = newFile.createNewFile();
		if (succeeded == false) {
			throw new LocalFileOperationFailedException(
					1,
					parentDirectory.getAbsolutePathFor(name),
					newFile.getAbsolutePath());
		}
	}

	public void mkdir(DSFile parentDirectory, String name, int mode, String owner, String group)
			throws IOException, SQLException {
		// Like createNewFile, this resolves the child inside the parent's local directory and
		// ignores the mode, owner and group arguments. An existing name raises
		// FileAlreadyExistedException before mkdir runs.
		File javaDir = getExistingJavaDirFor(parentDirectory);
		File newDir = new File(javaDir, name);
		checkNotExists(newDir, parentDirectory.getAbsoluteFilePathFor(name));
		boolean succeeded = newDir.mkdir();
		if (succeeded == false) {
			throw new LocalFileOperationFailedException(
					2,
					parentDirectory.getAbsolutePathFor(name),
					newDir.getAbsolutePath());
		}
	}

	/**
	 * Only empty directories are removed; a non-empty one raises DirectoryIsNotEmptyException, and
	 * a failed delete raises LocalFileOperationFailedException.
	 */
	public void rm(DSFile sourceParent, DSFile sourceFile, boolean indirect, String deletor)
			throws IOException, SQLException {
		checkMyFile(sourceParent);
		File file = getExistingJavaFileOrDirFor(sourceFile);
		if (file.isDirectory()) {
			String[] children = file.list();
			if (children != null && children.length != 0) {
				throw new DirectoryIsNotEmptyException(sourceFile.getAbsolutePath(),
						file.getAbsolutePath());
			}
		}
		boolean succeeded = file.delete();
		if (succeeded == false) {
			throw new LocalFileOperationFailedException(
					3,
					sourceFile.getAbsolutePath(),
					file.getAbsolutePath());
		}
	}

	public void setLastModified(DSFile targetFile, long modified, String modifier)
			throws IOException, SQLException {
		File file = getExistingJavaFileOrDirFor(targetFile);
		boolean succeeded = file.setLastModified(modified);
		if (succeeded == false) {
			throw new LocalFileOperationFailedException(
					4,
					targetFile.getAbsolutePath(),
					file.getAbsolutePath());
		}
	}

	/**
	 * The existence check runs first, so a missing target raises FileNotFoundException rather than
	 * UnsupportedOperationException. The mode is shown in octal, for example 420 prints as 644;
	 * chown, chgrp, flock and unlock follow the same pattern.
	 */
	public void chmod(DSFile targetFile, int mode) throws IOException, SQLException {
		File file = getExistingJavaFileOrDirFor(targetFile);
		throw new UnsupportedOperationException(
				"chmod " + Integer.toOctalString(mode) + " " + toMessage(targetFile.getAbsoluteFilePath(), file));
	}

	public void chown(DSFile targetFile, String owner) throws IOException, SQLException {
		File file = getExistingJavaFileOrDirFor(targetFile);
		throw new UnsupportedOperationException(
				"chown " + owner + " " + toMessage(targetFile.getAbsoluteFilePath(), file));
	}

	public void chgrp(DSFile targetFile, String group) throws IOException, SQLException {
		File file = getExistingJavaFileOrDirFor(targetFile);
		throw new UnsupportedOperationException(
				"chgrp " + group + " " + toMessage(targetFile.getAbsoluteFilePath(), file));
	}

	public Lock flock(DSFile targetFile, String lockOwner) throws IOException, SQLException {
		File file = getExistingJavaFileOrDirFor(targetFile);
		throw new UnsupportedOperationException(
				"flock " + toMessage(targetFile.getAbsoluteFilePath(), file));
	}

	public void unlock(DSFile targetFile) throws IOException, SQLException {
		File file = getExistingJavaFileOrDirFor(targetFile);
		throw new UnsupportedOperationException(
				"unlock " + toMessage(targetFile.getAbsoluteFilePath(), file));
	}

	/**
	 * The destination must not exist yet. A regular source is streamed from the source file
	 * system, which may be any DataSpiderFileSystem, into a new local file; a directory source
	 * gets a new local directory, and its children are copied recursively.
	 */
	public void cp(DataSpiderFileSystem sourceFileSystem, DSFile sourceParent, DSFile sourceFile,
			DSFile destParent, String destFileName, boolean preserve, String modifier, String group,
			int fileMode, int dirMode) throws IOException, SQLException {
		File destDir = getExistingJavaDirFor(destParent);
		File destFile = new File(destDir, destFileName);
		checkNotExists(destFile, destParent.getAbsoluteFilePathFor(destFileName));
		if (sourceFile.isDirectory() == false) {
			try (InputStream in = sourceFileSystem.getInputStream(sourceFile)) {
				try (OutputStream out = new FileOutputStream(destFile)) {
					IOUtils.copy(in, out);
				}
			}
			return;
		}
		destFile.mkdir();
		// Rebinds destParent to the new directory's DSFile, so each recursive call places children
		// inside it; getFileFor throws if the directory was not created.
		destParent = getFileFor(destParent, destFileName);
		for (String name : sourceFileSystem.listNames(sourceFile)) {
			if (FilePath.isAbsoluteName(name) == false) {
				continue;
			}
			cp(sourceFileSystem, sourceFile, sourceFileSystem.getFileFor(sourceFile, name),
					destParent, name, preserve, modifier, group, fileMode, dirMode);
		}
	}

	/**
	 * Handles only moves within this file system without preserve, using File.renameTo and
	 * returning its result; every other case returns false without touching any file.
	 */
	public boolean mv(DataSpiderFileSystem sourceFileSystem, DSFile sourceParent, DSFile sourceFile,
			DSFile destParent, String destFileName, boolean preserve, String deletor)
			throws IOException, SQLException {
		if (sourceFileSystem == this && preserve == false) {
			File sourceJavaFile = getExistingJavaFileOrDirFor(sourceFile);
			File destJavaFile = getJavaFileFor(destParent, destFileName);
			checkNotExists(destJavaFile, destParent.getAbsoluteFilePathFor(destFileName));
			return sourceJavaFile.renameTo(destJavaFile);
		}
		return false;
	}

	@Override
	public InputStream getInputStream(DSFile targetFile) throws IOException, SQLException {
		// Opens regular files only; a directory raises FileIsDirectoryException.
		return new FileInputStream(getExistingJavaFileFor(targetFile));
	}

	public OutputStream getOutputStream(DSFile targetFile, boolean append, String modifier)
			throws IOException, SQLException {
		// No existence check is made. FileOutputStream creates the file, truncates it unless
		// append is true, and throws FileNotFoundException if the parent directory is missing.
		return new FileOutputStream(getJavaFileFor(targetFile), append);
	}
}
