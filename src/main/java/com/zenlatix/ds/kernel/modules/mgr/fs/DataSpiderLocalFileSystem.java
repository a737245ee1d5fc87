/*
 * Maps the files of one mount point onto a directory of the local disk (the device) and carries
 * out each file-system request on it through java.io.File. Each public operation first checks that
 * the given DSFile belongs to this mount point, resolves it to a local File under the device
 * directory, checks existence and type, does the work, then calls a matching protected hook. The
 * hooks here do nothing or report no support, so subclasses can override them to record modes,
 * owners, groups or locks. Copying picks a local-to-local path, with an optional NIO channel
 * transfer, or a stream copy from any other DataSpiderFileSystem. Moving works only between local
 * file systems and is done by renaming.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.DirectoryIsNotEmptyException;
import com.zenlatix.ds.common.io.FileExistsException;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FileIsOutOfControllException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.LocalFileOperationFailedException;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.io.MountPointIncludedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSpiderLocalFileSystem implements DataSpiderFileSystem {

  /**
   * Read once at class load; Boolean.getBoolean is true only when the system property equals
   * "true", ignoring case. When it is false, every local file copy uses the 4096-byte stream loop.
   */
  private static final boolean ENABLE_NIO_COPY = Boolean.getBoolean("enable.nio.copy");
  /**
   * 536870912 bytes is 512 MiB. Files longer than the cap go through the stream loop even when NIO
   * copy is enabled.
   */
  private static final long MAX_TRANSFER_SIZE_DEFAULT = 536870912L;
  private static final long MAX_TRANSFER_SIZE;
  static {
    if (Res.log().isDevEnabled()) {
      Res.log().dev("ENABLE_NIO_COPY=" + ENABLE_NIO_COPY);
    }
    long maxTransferSize = MAX_TRANSFER_SIZE_DEFAULT;
    try {
      // A negative value or one Long.parseLong rejects leaves the default in place; the
      // NumberFormatException is swallowed. Zero is accepted, and then only empty files take the
      // NIO path, since the test is size <= MAX_TRANSFER_SIZE.
      String maxTransferSizeValue = System.getProperty("nio.max.transfer.size");
      if (maxTransferSizeValue != null) {
        maxTransferSize = Long.parseLong(maxTransferSizeValue);
        if (maxTransferSize < 0) {
          maxTransferSize = MAX_TRANSFER_SIZE_DEFAULT;
        }
      }
    } catch (NumberFormatException e) {
    }
    MAX_TRANSFER_SIZE = maxTransferSize;
    if (Res.log().isDevEnabled()) {
      Res.log().dev("NIO_MAX_TRANSFER_SIZE=" + MAX_TRANSFER_SIZE);
    }
  }
  /**
   * Only Windows needs '/' and File.separatorChar swapped, so the two path converters return the
   * path unchanged elsewhere.
   */
  protected static final boolean NEED_TO_REPLACE_SEPARATOR = LocalSystem.isWindows();

  /**
   * When true, every child name and the device path are lowercased before a File is built, and
   * listed names are lowercased too. Names in DSFiles and on disk then match whatever case the
   * caller used.
   */
  private final boolean ignoreCase;
  private final FilePath mountPoint;
  /**
   * Root directory of this mount on the local disk. toJavaFile resolves every DSFile path beneath
   * it, and the mount point itself maps to it directly.
   */
  private final File deviceFile;
  private final DSFile mountPointFile;
  /**
   * OR-ed into the type of every DSFile built by toDSFile, next to the directory bit 1. The
   * shorter constructor passes 16.
   */
  private final int fileType;

  public DataSpiderLocalFileSystem(FilePath mountPoint, String device, DSFile mountPointFile, boolean systemMount,
      boolean startUp, boolean disableToLowerCaseOnWindows) throws IOException {
    this(mountPoint, device, mountPointFile, systemMount, startUp, disableToLowerCaseOnWindows,
        16);
  }

  /**
   * A system mount creates any missing device directories. Other mounts must already have a
   * directory device: outside startup a missing or non-directory device throws, while at startup
   * it only logs a warning, so the mount is still built.
   */
  public DataSpiderLocalFileSystem(FilePath mountPoint, String device, DSFile mountPointFile, boolean systemMount,
      boolean startUp, boolean disableToLowerCaseOnWindows, int fileType) throws IOException {
    Assert.notNull(mountPoint, "mountPoint");
    Assert.notNullNorBlank(device, "Device");
    Assert.notNull(mountPointFile, "mountPointFile");
    ignoreCase = LocalSystem.isWindows() && !disableToLowerCaseOnWindows;
    this.mountPoint = mountPoint;
    // On Windows "C:" is turned into "C:/", because a bare drive letter in java.io.File means the
    // current directory on that drive, not its root.
    device = LocalSystem.isWindows() && device.endsWith(":") ? device + "/" : device;
    this.deviceFile = createJavaFile(device);
    this.mountPointFile = mountPointFile;
    if (systemMount) {
      deviceFile.mkdirs();
    } else {
      if (!startUp) {
        if (!deviceFile.exists()) {
          throw new FileNotFoundException(deviceFile.getAbsolutePath());
        }
        if (!deviceFile.isDirectory()) {
          throw new FileIsNotDirectoryException(deviceFile.getAbsolutePath());
        }
      } else {
        if (!deviceFile.exists()) {
          Res.log()
              .warn(Messages.getString("lfs.device.not.found", deviceFile.getAbsolutePath()));
        } else if (!deviceFile.isDirectory()) {
          Res.log().warn(
              Messages.getString("lfs.device.not.directory", deviceFile.getAbsolutePath()));
        }
      }
    }
    this.fileType = fileType;
  }

  /**
   * Ownership is decided by equals on the mount point alone. A file from any other mount raises
   * FileIsOutOfControllException.
   */
  private void checkMyFile(DSFile file) throws IOException {
    Assert.notNull(file, "DSFile");
    if (mountPoint.equals(file.getMountPoint())) {
      return;
    }
    throw new FileIsOutOfControllException(file.getAbsolutePath());
  }

  /**
   * Used by the operations that change attributes or locks, so the mount point itself can't be
   * touched through them.
   */
  private void checkNotMountPoint(DSFile file) throws IOException {
    Assert.notNull(file, "DSFile");
    if (file.isMountPoint()) {
      throw new MountPointIncludedException(file.getAbsolutePath());
    }
  }

  @SuppressWarnings({"unused"})
  private String toDSPathString(String path) {
    if (!NEED_TO_REPLACE_SEPARATOR) {
      return path;
    }
    return path.replace(File.separatorChar, '/');
  }

  /**
   * Turns a '/'-separated path into native separators, for example "a/b" into "a\b" on Windows.
   */
  private String toJavaPathString(String path) {
    if (!NEED_TO_REPLACE_SEPARATOR) {
      return path;
    }
    return path.replace('/', File.separatorChar);
  }

  /**
   * A null normalized local path means the DSFile is the mount point itself, so the device
   * directory is returned. Otherwise "a/B.txt" becomes new File(deviceFile, "a/b.txt") when
   * ignoreCase is set.
   */
  private File toJavaFile(DSFile dsFile) throws IOException {
    Assert.equals(mountPoint, dsFile.getMountPoint(), "MountPoints of DSFiles");
    String localPath = dsFile.getNormalizedLocalPathString();
    if (localPath == null) {
      return deviceFile;
    }
    return createJavaFile(deviceFile, localPath);
  }

  /**
   * Only the child name is lowercased; the parent File keeps its path as it is.
   */
  private File createJavaFile(File parent, String child) throws IOException {
    if (ignoreCase) {
      return new File(parent, child.toLowerCase());
    } else {
      return new File(parent, child);
    }
  }

  private File createJavaFile(String path) throws IOException {
    if (ignoreCase) {
      return new File(path.toLowerCase());
    } else {
      return new File(path);
    }
  }

  /**
   * The DSFile gets id 0 and a null parent path becomes "". The type must be set before
   * loadMetaData, because loadMetaData picks the mode from dsFile.isDirectory(). Size comes from
   * File.length, which Java leaves unspecified for directories.
   */
  private DSFile toDSFile(String parentPath, String name, File file) throws IOException,
      SQLException {
    Assert.notNull(file, "JavaFile to create DSFile");
    if (parentPath == null) {
      parentPath = "";
    }
    DSFile dsFile = new DSFile(0L, mountPoint, parentPath, name);
    if (file.isDirectory()) {
      dsFile.setType(1 | fileType);
    } else {
      dsFile.setType(0 | fileType);
    }
    dsFile.setSize(file.length());
    dsFile.setModified(file.lastModified());
    loadMetaData(file, dsFile);
    return dsFile;
  }

  /**
   * File.list returns null when the path is not a readable directory, and that case yields an
   * empty list instead of an exception. Names are lowercased under ignoreCase so they match the
   * lowercased Files built from them.
   */
  private List listNames(File dir) throws IOException {
    String[] names = dir.list();
    List list = new ArrayList();
    if (names != null) {
      if (ignoreCase) {
        for (int i = 0; i < names.length; i++) {
          list.add(names[i].toLowerCase());
        }
      } else {
        for (int i = 0; i < names.length; i++) {
          list.add(names[i]);
        }
      }
    }
    return list;
  }

  protected File getDeviceFile() {
    return deviceFile;
  }

  protected String getOwner() {
    return mountPointFile.getOwner();
  }

  protected String getGroup() {
    return mountPointFile.getGroup();
  }

  /**
   * Clears every execute bit, for example mount mode 0755 gives files 0644.
   */
  protected int getFileMode() {
    return mountPointFile.getMode() & 0666; // - x
  }

  /**
   * Sets every execute bit so directories stay traversable, for example mount mode 0640 gives
   * directories 0751.
   */
  protected int getDirMode() {
    return mountPointFile.getMode() | 0111; // x
  }

  /**
   * Every entry reports the mount point's owner and group. Only the mode differs between files and
   * directories.
   */
  protected void loadMetaData(File file, DSFile dsFile) throws IOException, SQLException {
    if (dsFile.isDirectory()) {
      dsFile.setMode(getDirMode());
    } else {
      dsFile.setMode(getFileMode());
    }
    dsFile.setOwner(getOwner());
    dsFile.setGroup(getGroup());
  }

  // implementation for localfile system
  protected void fileIsCreated(File newFile, int mode, String owner, String group)
      throws IOException, SQLException {
    /* DO NOTHING */
  }

  /**
   * Hooks called after a successful local change. createNewFile calls fileIsCreated and mkdir
   * calls directoryIsCreated. They do nothing here.
   */
  protected void directoryIsCreated(File newDir, int mode, String owner, String group)
      throws IOException, SQLException {
    /* DO NOTHING */
  }

  /**
   * Called by rm after the delete succeeds. mv also calls it on the source file system when it
   * overwrites without preserve.
   */
  protected void fileIsRemoved(File removedFile, String deletor) throws IOException, SQLException {
    /* DO NOTHING */
  }

  /**
   * Called by getOutputStream before the stream is opened, so it runs even if the open then fails.
   */
  protected void fileIsModified(File target, String modifier) throws IOException, SQLException {
    /* DO NOTHING */
  }

  /**
   * With these three left empty, chmod, chown and chgrp only check their target and change
   * nothing.
   */
  protected void changeMode(File target, int mode) throws IOException, SQLException {
    // not implemented
  }

  protected void changeOwner(File target, String owner) throws IOException, SQLException {
    // not implemented
  }

  protected void changeGroup(File target, String group) throws IOException, SQLException {
    // not implemented
  }

  /**
   * Returning false makes flock and unlock throw UnsupportedOperationException before any other
   * check.
   */
  protected boolean isLockSupported() throws IOException, SQLException {
    return false;
  }

  protected Lock lockFile(File file, String lockOwner) throws IOException, SQLException {
    throw new UnsupportedOperationException("lock");
  }

  protected void unlockFile(File file) throws IOException, SQLException {
    throw new UnsupportedOperationException("unlock");
  }

  /**
   * Called on the destination file system after a successful rename, with the source file system
   * passed in.
   */
  protected void renamed(DataSpiderLocalFileSystem sourceLocalFileSystem, File source, File dest)
      throws IOException, SQLException {
    /* DO NOTHING */
  }

  /**
   * Called once for each copied entry. A directory's call comes after all its children are copied,
   * and overwritten can be true only for the top-level entry.
   */
  protected void copiedFromLocalFileSystem(DataSpiderLocalFileSystem sourceFileSystem, File source,
      File dest, boolean preserve, String modifier, String group, int fileMode, int dirMode,
      boolean overwritten) throws IOException, SQLException {
    /* DO NOTHING */
  }

  protected void copiedFromOtherFileSystem(DSFile source, File destJavaFile, boolean preserve,
      String modifier, String group, int fileMode, int dirMode, boolean overwritten)
      throws IOException, SQLException {
    /* DO NOTHING */
  }

  // file system implementation
  @Override
  public boolean supportsLock() throws IOException, SQLException {
    return isLockSupported();
  }

  @Override
  public DSFile getFileFor(DSFile parent, String name) throws IOException, SQLException {
    // The parent must exist and be a directory. The returned DSFile keeps name as the caller
    // passed it, even when the local lookup used a lowercased name.
    checkMyFile(parent);
    File dir = toJavaFile(parent);
    if (!dir.exists()) {
      throw new FileNotFoundException(parent.getAbsolutePath() + "(" + dir.getAbsolutePath() + ")");
    }
    if (!dir.isDirectory()) {
      throw new FileIsNotDirectoryException(parent.getAbsolutePath(), dir.getAbsolutePath());
    }
    File file = createJavaFile(dir, name);
    if (!file.exists()) {
      throw new FileNotFoundException(parent.getAbsolutePathFor(name) + "("
          + file.getAbsolutePath() + ")");
    }
    return toDSFile(parent.getNormalizedLocalPathString(), name, file);
  }

  @Override
  public boolean exists(DSFile parent, String name) throws IOException, SQLException {
    checkMyFile(parent);
    File dir = toJavaFile(parent);
    if (dir.exists() && dir.isDirectory()) {
      File file = createJavaFile(dir, name);
      return file.exists();
    } else {
      return false;
    }
  }

  @Override
  public List listNames(DSFile dir) throws IOException, SQLException {
    checkMyFile(dir);
    File javaDir = toJavaFile(dir);
    if (!javaDir.exists()) {
      throw new FileNotFoundException(dir.getAbsolutePath() + "(" + javaDir.getAbsolutePath() + ")");
    }
    if (!javaDir.isDirectory()) {
      throw new FileIsNotDirectoryException(dir.getAbsolutePath(), javaDir.getAbsolutePath());
    }
    return listNames(javaDir);
  }

  @Override
  public List listFiles(DSFile dir) throws IOException, SQLException {
    checkMyFile(dir);
    File javaDir = toJavaFile(dir);
    if (!javaDir.exists()) {
      throw new FileNotFoundException(dir.getAbsolutePath() + "(" + javaDir.getAbsolutePath() + ")");
    }
    if (!javaDir.isDirectory()) {
      throw new FileIsNotDirectoryException(dir.getAbsolutePath(), javaDir.getAbsolutePath());
    }
    // The names come from the private listNames, so under ignoreCase file.getName() and thus each
    // DSFile name are lowercase.
    String parentPath = dir.getNormalizedLocalPathString();
    List list = new ArrayList();
    for (Iterator i = listNames(javaDir).iterator(); i.hasNext();) {
      File file = createJavaFile(javaDir, (String) i.next());
      list.add(toDSFile(parentPath, file.getName(), file));
    }
    return list;
  }

  @Override
  public void createNewFile(DSFile parentDirectory, String name, int mode, String owner,
      String group) throws IOException, SQLException {
    checkMyFile(parentDirectory);
    File dir = toJavaFile(parentDirectory);
    if (!dir.exists()) {
      throw new FileNotFoundException(parentDirectory.getAbsolutePath() + "(" + dir.getAbsolutePath() + ")");
    }
    if (!dir.isDirectory()) {
      throw new FileIsNotDirectoryException(parentDirectory.getAbsolutePath(), dir.getAbsolutePath());
    }
    File newFile = createJavaFile(dir, name);
    // This pre-check gives FileAlreadyExistedException. If the file appears after the check,
    // createNewFile returns false and LocalFileOperationFailedException is thrown instead.
    if (newFile.exists()) {
      throw new FileAlreadyExistedException(parentDirectory.getAbsolutePath() + "/" + name + "("
          + newFile.getAbsolutePath() + ")");
    }
    boolean succeeded = newFile.createNewFile();
    if (!succeeded) {
      throw new LocalFileOperationFailedException(1,
          parentDirectory.getAbsolutePathFor(name), newFile.getAbsolutePath());
    }
    fileIsCreated(newFile, mode, owner, group);
  }

  @Override
  public void mkdir(DSFile parentDirectory, String name, int mode, String owner, String group)
      throws IOException, SQLException {
    checkMyFile(parentDirectory);
    File dir = toJavaFile(parentDirectory);
    if (!dir.exists()) {
      throw new FileNotFoundException(parentDirectory.getAbsolutePath() + "(" + dir.getAbsolutePath() + ")");
    }
    if (!dir.isDirectory()) {
      throw new FileIsNotDirectoryException(parentDirectory.getAbsolutePath(), dir.getAbsolutePath());
    }
    File newDir = createJavaFile(dir, name);
    // There is no existence pre-check, so an existing name makes mkdir return false and ends in
    // LocalFileOperationFailedException.
    boolean succeeded = newDir.mkdir();
    if (!succeeded) {
      throw new LocalFileOperationFailedException(2,
          parentDirectory.getAbsolutePathFor(name), newDir.getAbsolutePath());
    }
    directoryIsCreated(newDir, mode, owner, group);
  }

  @Override
  public void rm(DSFile sourceParent, DSFile sourceFile, boolean indirect, String deletor)
      throws IOException, SQLException {
    // sourceParent is only checked for ownership; only sourceFile is resolved and deleted.
    checkMyFile(sourceParent);
    checkMyFile(sourceFile);
    File file = toJavaFile(sourceFile);
    if (!file.exists()) {
      throw new FileNotFoundException(sourceFile.getAbsolutePath() + "(" + file.getAbsolutePath() + ")");
    }
    // A directory with entries is refused. If list returns null, the delete is still tried, and
    // its failure is reported below.
    if (file.isDirectory()) {
      String[] children = file.list();
      if (children != null && children.length != 0) {
        throw new DirectoryIsNotEmptyException(sourceFile.getAbsolutePath(), file.getAbsolutePath());
      }
    }
    boolean succeeded = file.delete();
    if (!succeeded) {
      throw new LocalFileOperationFailedException(3,
          sourceFile.getAbsolutePath(), file.getAbsolutePath());
    }
    fileIsRemoved(file, deletor);
  }

  @Override
  public void setLastModified(DSFile targetFile, long modified, String modifier)
      throws IOException, SQLException {
    checkMyFile(targetFile);
    // The mount point is refused. File.setLastModified returns false on failure, which turns into
    // LocalFileOperationFailedException.
    checkNotMountPoint(targetFile);
    File file = toJavaFile(targetFile);
    if (!file.exists()) {
      throw new FileNotFoundException(targetFile.getAbsolutePath() + "(" + file.getAbsolutePath() + ")");
    }
    boolean succeeded = file.setLastModified(modified);
    if (!succeeded) {
      throw new LocalFileOperationFailedException(
          4, targetFile.getAbsolutePath(),
          file.getAbsolutePath());
    }
  }

  @Override
  public void chmod(DSFile targetFile, int mode) throws IOException, SQLException {
    checkMyFile(targetFile);
    checkNotMountPoint(targetFile);
    File file = toJavaFile(targetFile);
    changeMode(file, mode);
  }

  @Override
  public void chown(DSFile targetFile, String owner) throws IOException, SQLException {
    checkMyFile(targetFile);
    checkNotMountPoint(targetFile);
    File file = toJavaFile(targetFile);
    changeOwner(file, owner);
  }

  @Override
  public void chgrp(DSFile targetFile, String group) throws IOException, SQLException {
    checkMyFile(targetFile);
    checkNotMountPoint(targetFile);
    File file = toJavaFile(targetFile);
    changeGroup(file, group);
  }

  @Override
  public Lock flock(DSFile targetFile, String lockOwner) throws IOException, SQLException {
    // Support is checked before ownership, so an unsupported lock is reported even for a foreign
    // file.
    if (!isLockSupported()) {
      throw new UnsupportedOperationException("lock");
    }
    checkMyFile(targetFile);
    checkNotMountPoint(targetFile);
    File file = toJavaFile(targetFile);
    return lockFile(file, lockOwner);
  }

  @Override
  public void unlock(DSFile targetFile) throws IOException, SQLException {
    if (!isLockSupported()) {
      throw new UnsupportedOperationException("unlock");
    }
    checkMyFile(targetFile);
    checkNotMountPoint(targetFile);
    File file = toJavaFile(targetFile);
    unlockFile(file);
  }

  @Override
  public void cp(DataSpiderFileSystem sourceFileSystem, DSFile sourceParent, DSFile sourceFile,
      DSFile destParent, String destFileName, boolean preserve, String modifier, String group,
      int fileMode, int dirMode) throws IOException, SQLException {
    // Only the destination parent is checked against this mount. The source is resolved by the
    // source file system's own toJavaFile, which asserts its own mount point.
    checkMyFile(destParent);
    File destJavaFile = createJavaFile(toJavaFile(destParent), destFileName);
    boolean overwritten = false;
    // An existing destination is an error when the source is a directory. For a file source it is
    // deleted first and the copy hooks are told it was overwritten.
    if (destJavaFile.exists()) {
      if (sourceFile.isDirectory()) {
        throw new FileExistsException(destParent.getAbsolutePathFor(destFileName),
            destJavaFile.getAbsolutePath());
      }
      overwritten = true;
      destJavaFile.delete();
    }
    if (sourceFileSystem instanceof DataSpiderLocalFileSystem) {
      DataSpiderLocalFileSystem sourceLocalFileSystem = (DataSpiderLocalFileSystem) sourceFileSystem;
      File sourceJavaFile = sourceLocalFileSystem.toJavaFile(sourceFile);
      copyFromLocalFileSystem(sourceLocalFileSystem, sourceJavaFile, destJavaFile, preserve,
          modifier, group, fileMode, dirMode, overwritten);
    } else {
      copyFromOtherFileSystem(sourceFileSystem, sourceFile, destJavaFile, preserve, modifier,
          group, fileMode, dirMode, overwritten);
    }
  }

  private void copyFromLocalFileSystem(DataSpiderLocalFileSystem sourceFileSystem, File source,
      File dest, boolean preserve, String modifier, String group, int fileMode, int dirMode,
      boolean overwritten) throws IOException, SQLException {
    // The destination directory is made first and the children are copied into it recursively with
    // overwritten false. The hook runs last, when the whole subtree exists.
    if (source.isDirectory()) {
      dest.mkdir();
      String[] names = source.list();
      if (names == null) {
        throw new IOException(source.getAbsolutePath());
      }
      for (int i = 0; i < names.length; i++) {
        // Source names come straight from File.list. createJavaFile lowercases them under
        // ignoreCase on both sides.
        copyFromLocalFileSystem(sourceFileSystem, createJavaFile(source, names[i]),
            createJavaFile(dest, names[i]), preserve, modifier, group, fileMode, dirMode, false);
      }
      copiedFromLocalFileSystem(sourceFileSystem, source, dest, preserve, modifier, group,
          fileMode, dirMode, overwritten);
    } else {
      // The length is taken before the streams open; the NIO path transfers at most this many
      // bytes from position 0.
      long size = source.length();
      FileInputStream in = null;
      FileOutputStream out = null;
      try {
        in = new FileInputStream(source);
        out = new FileOutputStream(dest);
        if (ENABLE_NIO_COPY && size <= MAX_TRANSFER_SIZE) {
          // Use transferFrom()
          FileChannel src = null;
          FileChannel dst = null;
          try {
            src = in.getChannel();
            dst = out.getChannel();
            dst.transferFrom(src, 0, size);
          } finally {
            if (src != null)
              src.close();
            if (dst != null)
              dst.close();
          }
        } else {
          // Use normal stream copy
          byte[] buf = new byte[4096];
          // read returns -1 at end of input, and it never returns 0 for a non-empty buffer, so the
          // loop ends only at end of input.
          int read = in.read(buf);
          while (read > 0) {
            out.write(buf, 0, read);
            read = in.read(buf);
          }
        }
      } finally {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      }
      copiedFromLocalFileSystem(sourceFileSystem, source, dest, preserve, modifier, group,
          fileMode, dirMode, overwritten);
    }
  }

  private void copyFromOtherFileSystem(DataSpiderFileSystem sourceFileSystem, DSFile sourceFile,
      File dest, boolean preserve, String modifier, String group, int fileMode, int dirMode,
      boolean overwritten) throws IOException, SQLException {
    if (sourceFile.isDirectory()) {
      // The destination directory is made first, then each child is fetched from the source file
      // system with getFileFor and copied recursively.
      dest.mkdir();
      for (Iterator names = sourceFileSystem.listNames(sourceFile).iterator(); names.hasNext();) {
        String name = (String) names.next();
        // Only names for which FilePath.isAbsoluteName returns true are copied; all others are
        // skipped.
        if (FilePath.isAbsoluteName(name)) {
          copyFromOtherFileSystem(sourceFileSystem, sourceFileSystem.getFileFor(sourceFile, name),
              createJavaFile(dest, name), preserve, modifier, group, fileMode, dirMode, false);
        }
      }
      copiedFromOtherFileSystem(sourceFile, dest, preserve, modifier, group, fileMode, dirMode,
          overwritten);
    } else {
      InputStream in = null;
      OutputStream out = null;
      try {
        in = sourceFileSystem.getInputStream(sourceFile);
        out = new FileOutputStream(dest);
        byte[] buf = new byte[4096];
        int read = in.read(buf);
        while (read > 0) {
          out.write(buf, 0, read);
          read = in.read(buf);
        }
      } finally {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      }
      copiedFromOtherFileSystem(sourceFile, dest, preserve, modifier, group, fileMode, dirMode,
          overwritten);
    }
  }

  @Override
  public boolean mv(DataSpiderFileSystem sourceFileSystem, DSFile sourceParent, DSFile sourceFile,
      DSFile destParent, String destFileName, boolean preserve, String deletor)
      throws IOException, SQLException {
    // A non-local source returns false at once and changes nothing.
    if (!(sourceFileSystem instanceof DataSpiderLocalFileSystem)) {
      return false;
    }
    checkMyFile(destParent);
    DataSpiderLocalFileSystem sourceLocalFileSystem = (DataSpiderLocalFileSystem) sourceFileSystem;
    File sourceJavaFile = sourceLocalFileSystem.toJavaFile(sourceFile);
    File destJavaFile = createJavaFile(toJavaFile(destParent), destFileName);
    // When the destination exists, a directory source throws and a file destination is deleted.
    // Without preserve the rename then counts as a removal of the source, so fileIsRemoved is
    // called on the source file system instead of renamed. With preserve it falls through to the
    // normal rename below.
    if (destJavaFile.exists()) {
      if (sourceJavaFile.isDirectory()) {
        throw new FileExistsException(destParent.getAbsolutePathFor(destFileName),
            destJavaFile.getAbsolutePath());
      }
      destJavaFile.delete();
      if (!preserve) {
        if (sourceJavaFile.renameTo(destJavaFile)) {
          sourceLocalFileSystem.fileIsRemoved(sourceJavaFile, deletor);
          return true;
        } else {
          return false;
        }
      }
    }
    // File.renameTo reports failure only through its return value, and that value is passed on as
    // false.
    if (sourceJavaFile.renameTo(destJavaFile)) {
      renamed(sourceLocalFileSystem, sourceJavaFile, destJavaFile);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public InputStream getInputStream(DSFile targetFile) throws IOException, SQLException {
    checkMyFile(targetFile);
    File file = toJavaFile(targetFile);
    // FileInputStream throws FileNotFoundException when the path is missing or is a directory.
    return new FileInputStream(file); // throw FileNotFoundException if not exists
  }

  @Override
  public OutputStream getOutputStream(DSFile targetFile, boolean append, String modifier)
      throws IOException, SQLException {
    checkMyFile(targetFile);
    File file = toJavaFile(targetFile);
    // The hook runs before the open, so it is called even when the stream can't be opened.
    fileIsModified(file, modifier);
    return new FileOutputStream(file, append); // throw FileNotFoundException if path is a directory.
  }
}
