package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.id.TimeID;
import com.zenlatix.ds.common.fw.util.SerializableByteArrayInputStream;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.DirectoryIsNotEmptyException;
import com.zenlatix.ds.common.io.FileIsOutOfControllException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.io.MountPointIncludedException;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSpiderDatabaseFileSystem implements DataSpiderFileSystem {

    private final TimeID iNumberFactory = new TimeID();
    private final FilePath mountPoint;
    private final String mountID;

    private final DAO dao;

    /**
     * Constructor.
     *
     * @param mountPoint mount point path string.
     * @param mountID mount ID.
     */
    public DataSpiderDatabaseFileSystem(FilePath mountPoint, String mountID,
            boolean systemMount, DataSpiderDatabaseManager dbMgr)
                throws IOException, SQLException {
        Assert.notNull(mountPoint, "mountPoint");
        // The mount ID must not be blank, because it names this mount's tables.
        Assert.notNullNorBlank(mountID, "mountID");

        this.mountPoint = mountPoint;
        this.mountID = mountID;

        dao = new DAO(dbMgr);

        // The tables are created here in the constructor, so they exist before any other operation
        // on this file system runs.
        dao.createTables();
    }

    /*
     * Create new I-Node number.
     *
     * @return new I-Node number.
     * @throws IOException IE occurs.
     * @throws SQLException SQLE occurs.
     */
    private long newFileINumber() throws IOException, SQLException {
        long iNumber;

        // Numbers are drawn until one has no row in this mount's DSFS_FILE table. The loop ends on
        // the first unused value, so the result never equals an I-Node number already present when
        // it was checked.
        do {
            iNumber = iNumberFactory.next();

        } while (dao.selectFileCount(iNumber) != 0);

        return iNumber;
    }

    /*
     * Check if the specified file is a mount point.
     *
     * @param file target file.
     * @throws IOException IE occurs.
     */
    private void checkNotMountPoint(DSFile file) throws IOException {
        Assert.notNull(file, "DSFile");
        // Attribute and lock changes are refused for the mount point entry itself.
        if (file.isMountPoint()) {
            throw new MountPointIncludedException(file.getAbsolutePath());
        }
    }

    /*
     * Check if the specified file is out of controll or not.
     *
     * @param file target file.
     * @throws IOException IE occurs or the specified file is out of controll
     * @throws SQLException SQLE occurs.
     */
    private void checkMyFile(DSFile file)
            throws IOException, SQLException {
        Assert.notNull(file, "DSFile");
        // I-Node numbers only mean something in this mount's own tables, which are named by
        // mountID. Every operation therefore checks that the file belongs to this mount point
        // before using its number.
        if (!this.mountPoint.equals(file.getMountPoint())) {
            throw new FileIsOutOfControllException(file.getAbsolutePath());
        }
    }

    /*
     * Create DSFile from the specified DSFS_FILE.
     *
     * @param parent Parent DSFile.
     * @param inode DSFS_FILE to be processed.
     * @return DSFile created.
     * @throws IOException IE occurs.
     * @throws SQLException SQLE occurs.
     */
    private DSFile toDSFile(DSFile parent, DSFS_FILE inode)
            throws IOException, SQLException {
        Assert.notNull(parent, "Parent");
        Assert.notNull(inode, "INode");

        // The child's path is built from the parent's normalized local path plus the stored name.
        // Every metadata column is copied onto the DSFile.
        DSFile file = new DSFile(inode.getFILE_INODE(), this.mountPoint,
                parent.getNormalizedLocalPathString(), inode.getFILE_NAME());
        file.setType(inode.getFILE_TYPE());
        file.setSize(inode.getFILE_SIZE());
        file.setMode(inode.getFILE_MODE());
        file.setOwner(inode.getOWNER_ID());
        file.setGroup(inode.getGROUP_ID());
        file.setCreated(inode.getCREATED_TIME());
        file.setCreator(inode.getCREATOR_ID());
        file.setModified(inode.getMODIFIED_TIME());
        file.setModifier(inode.getMODIFIER_ID());
        file.setLocked(inode.getLOCKED_TIME());
        file.setLockOwner(inode.getLOCKOWNER_ID());
        return file;
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.DataSpiderFileSystem#
     *         supportsLock()
     */
    @Override
    public boolean supportsLock() throws IOException, SQLException {
        return true;
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.DataSpiderFileSystem#
     *         getFileFor(com.zenlatix.ds.common.io.DSFile, java.lang.String)
     */
    @Override
    public DSFile getFileFor(DSFile parent, String name)
            throws IOException, SQLException {

        checkMyFile(parent);

        DSFS_FILE[] files = dao.selectFile(parent.getINumber(), name);

        // No row for this parent and name means the file does not exist. The message uses the full
        // path the caller asked for.
        if (files.length == 0) {
            throw new FileNotFoundException(parent.getAbsolutePathFor(name));
        }

        // Duplicate names under one parent are logged, not rejected, and the first row returned
        // wins.
        if (1 < files.length) {
            Res.log().warn("DUPLICATED_ENTRY_DETECTED|MOUNTID="
                    + this.mountID + "|INUMBER=" + parent.getINumber()
                    + "|FILE=" + name);
        }

        return toDSFile(parent, files[0]);
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.DataSpiderFileSystem#
     *         exists(com.zenlatix.ds.common.io.DSFile, java.lang.String)
     */
    @Override
    public boolean exists(DSFile parent, String name)
            throws IOException, SQLException {

        checkMyFile(parent);

        // Duplicate rows also count, so any count above zero means the name exists.
        return dao.selectFileCount(parent.getINumber(), name) > 0;
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.DataSpiderFileSystem#
     *         listNames(com.zenlatix.ds.common.io.DSFile)
     */
    @Override
    public List listNames(DSFile dir) throws IOException, SQLException {

        checkMyFile(dir);

        DSFS_FILE[] files = dao.selectFilesInDir(dir.getINumber());
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < files.length; i++) {
            list.add(files[i].getFILE_NAME());
        }

        return list;
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.DataSpiderFileSystem#
     *         listFiles(com.zenlatix.ds.common.io.DSFile)
     */
    @Override
    public List listFiles(DSFile dir)
            throws IOException, SQLException {

        checkMyFile(dir);

        DSFS_FILE[] files = dao.selectFilesInDir(dir.getINumber());
        List<DSFile> list = new ArrayList<DSFile>();

        for (int i = 0; i < files.length; i++) {
            list.add(toDSFile(dir, files[i]));
        }

        return list;
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#createNewFile(
     *             com.zenlatix.ds.common.io.DSFile,
     *             java.lang.String, int, java.lang.String, java.lang.String)
     */
    @Override
    public void createNewFile(DSFile parentDirectory,
                              String name,
                              int mode,
                              String owner,
                              String group) throws IOException, SQLException {
        checkMyFile(parentDirectory);

        dao.insertNewFile(parentDirectory.getINumber(), name,
                          0, mode, owner, group);
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#mkdir(
     *             com.zenlatix.ds.common.io.DSFile,
     *             java.lang.String, int, java.lang.String, java.lang.String)
     */
    @Override
    public void mkdir(DSFile parentDirectory,
                      String name,
                      int mode,
                      String owner,
                      String group) throws IOException, SQLException {
        checkMyFile(parentDirectory);

        dao.insertNewFile(parentDirectory.getINumber(), name,
                          1, mode, owner, group);
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#
     *             rm(com.zenlatix.ds.common.io.DSFile,
     *                com.zenlatix.ds.common.io.DSFile,
     *                boolean, java.lang.String)
     */
    @Override
    public void rm(DSFile sourceParent,
                   DSFile sourceFile,
                   boolean indirectly,
                   String deletor) throws IOException, SQLException {
        checkMyFile(sourceParent);
        checkMyFile(sourceFile);

        // check if directory is empty
        if (sourceFile.isDirectory()) {
            DSFS_FILE[] files = dao.selectFilesInDir(sourceFile.getINumber());
            // Only direct children are checked. A directory with any child row is refused,
            // whatever that child is.
            if (files.length != 0) {
                throw new DirectoryIsNotEmptyException(
                        sourceFile.getAbsolutePath());
            }
        }

        // Deletion is by I-Node number, so exactly this entry's row is removed, not other rows
        // sharing its name.
        dao.removeFile(sourceFile.getINumber());
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#setLastModified(
     *             com.zenlatix.ds.common.io.DSFile, long, java.lang.String)
     */
    @Override
    public void setLastModified(DSFile targetFile,
                                long modified,
                                String modifier)
            throws IOException, SQLException {
        checkMyFile(targetFile);
        checkNotMountPoint(targetFile);

        // In this method and the attribute and lock methods below, false from the DAO means no row
        // had this I-Node number. The path and the number in parentheses go into the message.
        if (!dao.setLastModified(targetFile.getINumber(), modified, modifier)) {
            throw new FileNotFoundException(targetFile.getAbsolutePath()
                    + "(" + targetFile.getINumber() + ")");
        }
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#chmod(
     *             com.zenlatix.ds.common.io.DSFile, int)
     */
    @Override
    public void chmod(DSFile targetFile, int mode)
            throws IOException, SQLException {
        checkMyFile(targetFile);
        checkNotMountPoint(targetFile);

        if (!dao.changeMode(targetFile.getINumber(), mode)) {
            throw new FileNotFoundException(targetFile.getAbsolutePath()
                    + "(" + targetFile.getINumber() + ")");
        }
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#chown(
     *             com.zenlatix.ds.common.io.DSFile, java.lang.String)
     */
    @Override
    public void chown(DSFile targetFile, String owner)
            throws IOException, SQLException {
        checkMyFile(targetFile);
        checkNotMountPoint(targetFile);

        if (!dao.changeOwner(targetFile.getINumber(), owner)) {
            throw new FileNotFoundException(targetFile.getAbsolutePath()
                    + "(" + targetFile.getINumber() + ")");
        }
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#chgrp(
     *             com.zenlatix.ds.common.io.DSFile, java.lang.String)
     */
    @Override
    public void chgrp(DSFile targetFile, String group)
            throws IOException, SQLException {
        checkMyFile(targetFile);
        checkNotMountPoint(targetFile);

        if (!dao.changeGroup(targetFile.getINumber(), group)) {
            throw new FileNotFoundException(targetFile.getAbsolutePath()
                    + "(" + targetFile.getINumber() + ")");
        }
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#flock(
     *             com.zenlatix.ds.common.io.DSFile, java.lang.String)
     */
    @Override
    public Lock flock(DSFile targetFile, String owner)
            throws IOException, SQLException {
        checkMyFile(targetFile);
        checkNotMountPoint(targetFile);

        // The lock is stamped with the current time. lockFile overwrites whatever lock columns the
        // row already holds.
        Lock lock = new Lock(System.currentTimeMillis(), owner);
        if (!dao.lockFile(targetFile.getINumber(), lock)) {
            throw new FileNotFoundException(targetFile.getAbsolutePath()
                    + "(" + targetFile.getINumber() + ")");
        }

        return lock;
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *             DataSpiderFileSystem#unlock
     *                 (com.zenlatix.ds.common.io.DSFile)
     */
    @Override
    public void unlock(DSFile targetFile)
            throws IOException, SQLException {
        checkMyFile(targetFile);
        checkNotMountPoint(targetFile);

        if (!dao.unlockFile(targetFile.getINumber())) {
            throw new FileNotFoundException(targetFile.getAbsolutePath()
                    + "(" + targetFile.getINumber() + ")");
        }
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#
     *             cp(com.zenlatix.ds.kernel.modules.mgr.fs.DataSpiderFileSystem,
     *                com.zenlatix.ds.common.io.DSFile,
     *                com.zenlatix.ds.common.io.DSFile,
     *                com.zenlatix.ds.common.io.DSFile, java.lang.String,
     *                boolean, java.lang.String, java.lang.String, int, int)
     */
    @Override
    public void cp(DataSpiderFileSystem sourceFileSystem,
                   DSFile sourceParent,
                   DSFile sourceFile,
                   DSFile destParent,
                   String destFileName,
                   boolean preserve,
                   String modifier,
                   String group,
                   int fileMode,
                   int dirMode) throws IOException, SQLException {
        checkMyFile(destParent);

        copyFromDataSpiderFileSystem(sourceFileSystem, sourceParent, sourceFile,
                                     destParent.getINumber(), destFileName,
                                     preserve, modifier, group, fileMode,
                                     dirMode);
    }

    /*
     * Copy the specified source file to the destination parent directory with
     * the specified name.
     */
    private void copyFromDataSpiderFileSystem(DataSpiderFileSystem
                                                  sourceFileSystem,
                                              DSFile sourceParent,
                                              DSFile sourceFile,
                                              long destParentINodeNumber,
                                              String destName,
                                              boolean preserve,
                                              String modifier,
                                              String group,
                                              int fileMode,
                                              int dirMode)
            throws IOException, SQLException {

        // A new directory row is inserted under the destination parent. Its children are then
        // copied into it by recursion, each keeping its own name.
        if (sourceFile.isDirectory()) {
            long destINodeNumber;

            if (preserve) {
                destINodeNumber =
                    dao.insertNewFile(
                            destParentINodeNumber, destName,
                            1,
                            sourceFile.getMode(),
                            sourceFile.getOwner(), sourceFile.getGroup(),
                            sourceFile.getCreated(), sourceFile.getCreator(),
                            sourceFile.getModified(), sourceFile.getModifier(),
                            sourceFile.getLock());
            } else {
                // Without preserve, a directory gets dirMode, the modifier as owner and the given
                // group. Its created and modified times are now.
                destINodeNumber =
                    dao.insertNewFile(destParentINodeNumber,
                                      destName,
                                      1,
                                      dirMode, modifier, group);
            }

            for (Iterator files = sourceFileSystem.listFiles(sourceFile)
                    .iterator(); files.hasNext();) {
                DSFile file = (DSFile) files.next();

                // Skip entries whose names are not absolute names.
                if (!FilePath.isAbsoluteName(file.getName())) {
                    continue;
                }

                copyFromDataSpiderFileSystem(sourceFileSystem, sourceFile, file,
                                             destINodeNumber, file.getName(),
                                             preserve, modifier, group, fileMode,
                                             dirMode);
            }

        } else {
            // plain file.

            // Load the source file's data.

            InputStream in = null;
            // The whole source file is read into memory before anything is written, in 4096-byte
            // chunks. The loop stops when read returns -1 at end of stream.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Temporary buffer.
                byte[] buf = new byte[4096];

                in = sourceFileSystem.getInputStream(sourceFile);

                for (int read = in.read(buf); 0 < read;
                     read = in.read(buf)) {
                    out.write(buf, 0, read);
                }

            } finally {
                // The source stream is closed even if reading fails. A failure here happens before
                // anything is stored for this file.
                if (in != null) {
                    in.close();
                }
            }

            // Store the file with the data.
            if (preserve) {
                // With preserve, storeFile either overwrites an existing entry of that name or
                // inserts a new one. It copies all of the source's attributes, its lock and its
                // data in one transaction.
                dao.storeFile(
                            destParentINodeNumber, destName,
                            sourceFile.getMode(),
                            sourceFile.getOwner(), sourceFile.getGroup(),
                            sourceFile.getCreated(), sourceFile.getCreator(),
                            sourceFile.getModified(), sourceFile.getModifier(),
                            sourceFile.getLock(),
                            out.toByteArray());

            } else {
                // Get the destination file. If exists.
                DSFS_FILE[] file =
                    dao.selectFile(destParentINodeNumber, destName);

                // Without preserve, an existing destination file keeps its mode, owner and group.
                // Only its data, size, modification time and modifier change.
                long targetINumber;

                // Create a new one if not exists.
                if (file.length == 0) {
                    // A new file gets fileMode, the modifier as owner and creator, and the given
                    // group.
                    targetINumber =
                        dao.insertNewFile(
                                destParentINodeNumber, destName,
                                0, fileMode,
                                modifier, group);

                }
                // Use the existing one otherwise.
                else {
                    targetINumber = file[0].getFILE_INODE();
                }

                // Store the content.
                dao.storeData(targetINumber, modifier, out.toByteArray());
            }

        }
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#mv(
     *             com.zenlatix.ds.kernel.modules.mgr.fs.
     *                 DataSpiderFileSystem,
     *             com.zenlatix.ds.common.io.DSFile,
     *             com.zenlatix.ds.common.io.DSFile,
     *             com.zenlatix.ds.common.io.DSFile, java.lang.String,
     *             boolean, java.lang.String)
     */
    @Override
    public boolean mv(DataSpiderFileSystem sourceFileSystem,
                      DSFile sourceParent,
                      DSFile sourceFile,
                      DSFile destParent,
                      String destFileName,
                      boolean preserve,
                      String deletor) throws IOException, SQLException {
        // A move happens only within this same instance, reached either directly or through one
        // DataSpiderFileSystemWrapper layer. For any other source, false is returned before
        // anything is checked or changed.
        DataSpiderFileSystem srcFS = sourceFileSystem;
        if (srcFS instanceof DataSpiderFileSystemWrapper) {
            srcFS = ((DataSpiderFileSystemWrapper) srcFS).getWrapped();

            if (srcFS != this) {
                // Move not performed
                return false;
            }

        } else if (srcFS != this) {
            // Move not performed
            return false;
        }

        checkMyFile(destParent);

        // Plain files and directories differ here. A file move first deletes any entry already
        // holding the destination name. A directory move only rewrites its own row.
        if (!sourceFile.isDirectory()) {
            // Replace any entry with the destination file name and update the
            // parent and the file name. If not preserving and the destination
            // exists, its attributes are taken over.
            if (!preserve) {
                // Without preserve, an existing destination entry gives its mode, owner, group,
                // created/modified stamps and lock to the moved file. The moved file keeps its own
                // I-Node number, type and size.
                DSFS_FILE[] file =
                    dao.selectFile(destParent.getINumber(), destFileName);
                if (file.length > 0) {
                    dao.moveFile(sourceFile.getINumber(),
                                 destParent.getINumber(), destFileName,
                                 file[0]);
                    return true;
                }
            }

            // With preserve, or when nothing holds the destination name, the file keeps all its
            // own attributes.
            dao.moveFile(sourceFile.getINumber(),
                         destParent.getINumber(), destFileName);

        } else {
            // Update parent and file name.
            dao.moveDir(sourceFile.getINumber(), destParent.getINumber(),
                        destFileName);
        }

        return true;
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#
     *             getInputStream(com.zenlatix.ds.common.io.DSFile)
     */
    @Override
    public InputStream getInputStream(DSFile targetFile)
            throws IOException, SQLException {
        checkMyFile(targetFile);

        // Load the data from the database.
        DSFS_DATA[] contents = dao.selectContents(targetFile.getINumber());

        // No content.
        if (contents.length == 0) {
            // Files are created without a DSFS_DATA row, and getOutputStream writes nothing until
            // flush or close. A missing row therefore reads as an empty file.
            return new SerializableByteArrayInputStream();
        }

        // Only the first data row is used when more than one exists for an I-Node number.
        if (1 < contents.length) {
            Res.log().warn("DUPLICATED_ENTRY_DETECTED|MOUNTID="
                    + this.mountID + "|INUMBER=" + targetFile.getINumber()
                    + "|FILE=" + targetFile);
        }

        // A null data column is also read as zero bytes.
        byte[] data = contents[0].getFILE_DATA();
        if (data == null) {
            data = new byte[0];
        }

        return new SerializableByteArrayInputStream(data);
    }

    /*
     * @see com.zenlatix.ds.kernel.modules.mgr.fs.
     *         DataSpiderFileSystem#
     *             getOutputStream(com.zenlatix.ds.common.io.DSFile, boolean,
     *                             java.lang.String)
     */
    @Override
    public OutputStream getOutputStream(DSFile targetFile, boolean append,
                                        String modifier)
            throws IOException, SQLException {
        checkMyFile(targetFile);

        long inumber = targetFile.getINumber();
        byte[] data = null;

        // Without append, the buffer starts empty, so the first flush or close replaces the stored
        // content entirely. With append, the first data row is preloaded so that store writes the
        // old and new bytes together.
        if (append) {
            DSFS_DATA[] contents = dao.selectContents(inumber);
            if (contents.length > 0) {
                data = contents[0].getFILE_DATA();
            }
        }

        // Nothing reaches the database until flush or close. Each store rewrites the full buffered
        // content.
        return new DataSpiderFileOutputStream(inumber, modifier, data);
    }

    /*
     * Data access object for the database file system.
     */
    private class DAO {

        private DataSpiderDatabaseManager dbMgr = null;

        DAO(DataSpiderDatabaseManager dbMgr)
                throws IOException, SQLException {
            Assert.notNull(dbMgr, "DatabaseManager");

            this.dbMgr = dbMgr;
        }

        /*
         * Create database tables.
         * @throws SQLException SQLE occurs.
         */
        void createTables() throws SQLException {
            // A message is logged only when createTable reports it created the table.
            if (dbMgr.createTable(new DSFS_FILE_TABLE(mountID), true)) {
                Res.log().info(
                        Messages.getString(
                                "dbfs.table.created",
                                DSFS_FILE_TABLE.getName(mountID)));
            }

            if (dbMgr.createTable(new DSFS_DATA_TABLE(mountID), true)) {
                Res.log().info(
                        Messages.getString(
                                "dbfs.table.created",
                                DSFS_DATA_TABLE.getName(mountID)));
            }
        }

        /*
         * Select files in the specified directory.
         *
         * @param dirINode I-Node of the parent directory of the files need to
         *  select.
         * @return All DSFS_FILE in the specified directory.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        DSFS_FILE[] selectFilesInDir(long dirINode)
                throws IOException, SQLException {
            DSFS_FILE cond = new DSFS_FILE(mountID);
            cond.setDIR_INODE(dirINode);

            return (DSFS_FILE[]) dbMgr.select(cond);
        }

        /*
         * Count the specified I-Node number.
         *
         * @param inumber I-Node number to be counted.
         * @return The specified I-Node number count.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        int selectFileCount(long inumber)
                throws IOException, SQLException {

            DSFS_FILE cond = new DSFS_FILE(mountID);
            cond.setFILE_INODE(inumber);

            return dbMgr.selectCount(cond);
        }

        /*
         * Count files.
         *
         * @param dirINode I-Node number of the parent directory.
         * @param fileName name of the file.
         * @return count of file names.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        int selectFileCount(long dirINode, String fileName)
                throws IOException, SQLException {
            DSFS_FILE cond = new DSFS_FILE(mountID);
            cond.setDIR_INODE(dirINode);
            cond.setFILE_NAME(fileName);

            return dbMgr.selectCount(cond);
        }

        /*
         * Select DSFS_FILE by I-Node number of the parent directory and the
         * file name.
         *
         * @param dirINode file's I-Node number of the parent directory.
         * @param fileName file name.
         * @return all files with the specified parent and name.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        DSFS_FILE[] selectFile(long dirINode,
                                         String fileName)
                            throws IOException, SQLException {
            DSFS_FILE cond = new DSFS_FILE(mountID);
            cond.setDIR_INODE(dirINode);
            cond.setFILE_NAME(fileName);

            return (DSFS_FILE[]) dbMgr.select(cond);
        }

        /*
         * Select file by I-Node number.
         *
         * @param inumber file's I-Node number.
         * @return the specified file.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        DSFS_FILE[] selectFile(long inumber)
                throws IOException, SQLException {
            DSFS_FILE cond = new DSFS_FILE(mountID);
            cond.setFILE_INODE(inumber);

            return (DSFS_FILE[]) dbMgr.select(cond);
        }

        /*
         * Select contents with the specified I-Node number from DSFS_DATA
         * table.
         *
         * @param inumber I-Node number of the content.
         * @return contents with the specified I-Node number.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        DSFS_DATA[] selectContents(long inumber)
                throws IOException, SQLException {
            DSFS_DATA cond = new DSFS_DATA(mountID);
            cond.setFILE_INODE(inumber);

            return (DSFS_DATA[]) dbMgr.select(cond);
        }

        /*
         * Insert entry with the specified parameters.
         *
         * @param dirINumber I-Node number of the parent directory.
         * @param name file name for the new entry.
         * @param type file type for the new entry.
         * @param mode file mode for the new entry.
         * @param owner owner of the file.
         * @param group groupId of the file.
         * @return new I-Node number.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        long insertNewFile(long dirINumber, String name,
                           int type, int mode, String owner, String group)
                    throws IOException, SQLException {
            // Created and modified get the same timestamp, and the owner is also recorded as
            // creator and modifier. No lock is set.
            long time = System.currentTimeMillis();

            return insertNewFile(dirINumber, name, type, mode, owner, group,
                                 time, owner, time, owner, null);
        }

        /*
         * Insert entry with the specified parameters.
         *
         * @param dirINumber I-Node number of the parent directory.
         * @param name file name for the new entry.
         * @param type file type for the new entry.
         * @param mode file mode for the new entry.
         * @param owner owner of the file.
         * @param group groupId of the file.
         * @return new I-Node number.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        long insertNewFile(long dirINumber, String name,
                           int type, int mode, String owner, String group,
                           long created, String creator,
                           long modified, String modifier,
                           Lock lock)
                throws IOException, SQLException {

            DSFS_FILE inode = new DSFS_FILE(mountID);
            inode.setFILE_INODE(newFileINumber());
            inode.setDIR_INODE(dirINumber);
            inode.setFILE_NAME(name);
            inode.setFILE_TYPE(type);
            // New rows always start with size 0. For files, storeData or storeFile sets the real
            // size when content is written.
            inode.setFILE_SIZE(0L);
            inode.setFILE_MODE(mode);
            inode.setOWNER_ID(owner);
            inode.setGROUP_ID(group);
            inode.setCREATED_TIME(created);
            inode.setCREATOR_ID(creator);
            inode.setMODIFIED_TIME(modified);
            inode.setMODIFIER_ID(modifier);

            // With no lock, the lock columns are left unset on insert.
            if (lock != null) {
                inode.setLOCKED_TIME(lock.getTimestamp());
                inode.setLOCKOWNER_ID(lock.getOwner());
            }

            dbMgr.insert(inode);

            return inode.getFILE_INODE();
        }

        /*
         * Remove the specified file.
         *
         * @param inumber file's I-Node number.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        void removeFile(long inumber)
                throws IOException, SQLException {
            DSFS_FILE file = new DSFS_FILE(mountID);

            file.setFILE_INODE(inumber);

            dbMgr.delete(file);

            DSFS_DATA contents = new DSFS_DATA(mountID);
            contents.setFILE_INODE(inumber);

            dbMgr.delete(contents);
        }

        /*
         * Remove single file.
         *
         * @param dirINode file's I-Node number of the parent directory.
         * @param fileName file's name.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        void removeFile(long dirINode, String fileName)
                throws IOException, SQLException {
            DSFS_FILE cond = new DSFS_FILE(mountID);

            cond.setDIR_INODE(dirINode);
            cond.setFILE_NAME(fileName);

            dbMgr.delete(cond);
        }

        /*
         * Set last modified time and modifier of the specified entry.
         *
         * @param inumber I-Node to the target I-Node number.
         * @param modified timestamp of the last modified time.
         * @param modifier user name who modified the file.
         * @return true if the specified entry exists otherwise false.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        boolean setLastModified(long inumber,
                                long modified,
                                String modifier)
                throws IOException, SQLException {
            DSFS_FILE cond = new DSFS_FILE(mountID);

            cond.setFILE_INODE(inumber);

            cond.setMODIFIED_TIME(modified);
            cond.setMODIFIER_ID(modifier);

            // INUM condition to update.
            cond.setKey(0);

            return dbMgr.update(cond) != 0;
        }

        /*
         * Change mode of the specified entry.
         *
         * @param inumber I-Node to the target I-Node number.
         * @param mode new mode.
         * @return true if the specified entry exists otherwise false.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        boolean changeMode(long inumber, int mode)
                throws IOException, SQLException {
            DSFS_FILE cond = new DSFS_FILE(mountID);

            cond.setFILE_INODE(inumber);

            cond.setFILE_MODE(mode);

            // INUM condition to update.
            cond.setKey(0);

            return dbMgr.update(cond) != 0;
        }

        /*
         * Change owner of the specified entry.
         *
         * @param inumber I-Node to the target I-Node number.
         * @param owner new owner name.
         * @return true if the specified entry exists otherwise false.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        boolean changeOwner(long inumber, String owner)
                throws IOException, SQLException {
            DSFS_FILE cond = new DSFS_FILE(mountID);

            cond.setFILE_INODE(inumber);

            cond.setOWNER_ID(owner);

            // INUM condition to update.
            cond.setKey(0);

            return dbMgr.update(cond) != 0;
        }

        /*
         * Change group of the specified entry.
         *
         * @param inumber I-Node to the target I-Node number.
         * @param group new group name.
         * @return true if the specified entry exists otherwise false.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        boolean changeGroup(long inumber, String group)
                throws IOException, SQLException {
            DSFS_FILE cond = new DSFS_FILE(mountID);

            cond.setFILE_INODE(inumber);

            cond.setGROUP_ID(group);

            // INUM condition to update.
            cond.setKey(0);

            return dbMgr.update(cond) != 0;
        }

        /*
         * Turn on the lock flag for the specified entry.
         *
         * @param inumber I-Node to the target I-Node number.
         * @param lock entry's lock to be set.
         * @return true if the specified entry exists otherwise false.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        boolean lockFile(long inumber, Lock lock)
                throws IOException, SQLException {
            DSFS_FILE cond = new DSFS_FILE(mountID);

            cond.setFILE_INODE(inumber);
            cond.setLOCKED_TIME(lock.getTimestamp());
            cond.setLOCKOWNER_ID(lock.getOwner());

            // INUM condition to update.
            cond.setKey(0);

            return dbMgr.update(cond) != 0;
        }

        /*
         * Turn off the lock flag for the specified entry.
         *
         * @param inumber I-Node to the target I-Node number.
         * @return true if the specified entry exists otherwise false.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        boolean unlockFile(long inumber)
                throws IOException, SQLException {
            DSFS_FILE cond = new DSFS_FILE(mountID);

            cond.setFILE_INODE(inumber);
            // Time 0 and a null owner are what an unlocked row holds.
            cond.setLOCKED_TIME(0L);
            cond.setLOCKOWNER_ID(null);

            // INUM condition to update.
            cond.setKey(0);

            return dbMgr.update(cond) != 0;
        }

        /*
         * Store entry with data.
         *
         * @param dirINumber I-Node number of the parent directory.
         * @param name name of the file.
         * @param mode file mode of the file.
         * @param owner owner of the file.
         * @param group group of the file.
         * @param created created time of the file.
         * @param creator who created the file.
         * @param modified modified time of the file.
         * @param modifier who modified the file.
         * @param lock Lock of the file.
         * @param data body of the file content.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        void storeFile(long dirINumber, String name,
                       int mode, String owner, String group,
                       long created, String creator, long modified,
                       String modifier, Lock lock, byte[] data)
                    throws IOException, SQLException {
            // The file row and its data go through one connection and are committed together. On
            // failure both are rolled back. A failed rollback or close is only logged, and the
            // original exception is rethrown.
            Connection con = null;
            try {
                con = dbMgr.getConnection();

                // File Entry.
                DSFS_FILE inode = new DSFS_FILE(mountID);
                inode.setDIR_INODE(dirINumber);
                inode.setFILE_NAME(name);
                inode.setFILE_TYPE(0);
                inode.setFILE_MODE(mode);
                inode.setFILE_SIZE(data != null ? data.length : 0L);
                inode.setOWNER_ID(owner);
                inode.setGROUP_ID(group);
                inode.setCREATED_TIME(created);
                inode.setCREATOR_ID(creator);
                inode.setMODIFIED_TIME(modified);
                inode.setMODIFIER_ID(modifier);

                if (lock != null) {
                    inode.setLOCKED_TIME(lock.getTimestamp());
                    inode.setLOCKOWNER_ID(lock.getOwner());
                }

                // DIR_INUM and FILE_NAME condition to update.
                inode.setKey(1);
                inode.setKey(2);

                // The update is keyed by parent directory and file name. Zero updated rows means
                // no entry has that name, so a new row is inserted. Otherwise the existing row,
                // with its I-Node number, is overwritten in place.
                if (dbMgr.update(con, inode) == 0) {
                    // Create new I-Node number.
                    inode.setKey(1, false);
                    // The DIR_INUM and FILE_NAME keys set for the update are cleared before the
                    // insert.
                    inode.setKey(2, false);
                    inode.setFILE_INODE(newFileINumber());

                    dbMgr.insert(con, inode);

                } else {
                    // The update did not carry an I-Node number, so it is read back by parent and
                    // name to attach the data. With duplicate names the first row is used.
                    DSFS_FILE[] dsfs_files = selectFile(dirINumber, name);
                    inode.setFILE_INODE(dsfs_files[0].getFILE_INODE());
                }

                // The data rows are replaced rather than updated. Deleting by I-Node number and
                // then inserting leaves exactly one DSFS_DATA row holding the new bytes.
                DSFS_DATA contents = new DSFS_DATA(mountID);
                contents.setFILE_INODE(inode.getFILE_INODE());

                // Delete old data.
                dbMgr.delete(con, contents);

                // Store new data.
                contents.setFILE_DATA(data);
                dbMgr.insert(con, contents);

                con.commit();

            } catch (SQLException e) {
                if (con != null) {
                    try {
                        con.rollback();

                    } catch (SQLException sqlException) {
                        Res.log().warn("ROLLBACK_FAILED", sqlException);
                    }
                }

                throw e;

            } catch (Throwable t) {
                if (con != null) {
                    try {
                        con.rollback();

                    } catch (SQLException sqlException) {
                        Res.log().warn("ROLLBACK_FAILED", sqlException);
                    }
                }

                // Anything other than SQLException, including IOException from newFileINumber and
                // runtime errors, reaches the caller wrapped in a SQLException.
                throw new SQLException(t);

            } finally {
                if (con != null) {
                    try {
                        con.close();

                    } catch (SQLException e) {
                        Res.log().warn("CLOSE_FAILED", e);
                    }
                }
            }
        }

        /*
         * Store the specified data into the specified I-Node content.
         *
         * @param inumber I-Node number of the content.
         * @param modifier user name who modified the content.
         * @param data body of the file content.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        void storeData(long inumber, String modifier, byte[] data)
                throws IOException, SQLException {
            Connection con = null;
            try {
                con = dbMgr.getConnection();

                // Only size, modification time (now) and modifier change. Mode, owner, group and
                // lock stay as they were. The size is 0 for null data.
                DSFS_FILE inode = new DSFS_FILE(mountID);
                inode.setFILE_INODE(inumber);
                inode.setFILE_SIZE(data != null ? data.length : 0L);
                inode.setMODIFIED_TIME(System.currentTimeMillis());
                inode.setMODIFIER_ID(modifier);

                // INUM condition to update.
                inode.setKey(0);

                // Update I-Node data.
                dbMgr.update(con, inode);

                DSFS_DATA contents = new DSFS_DATA(mountID);
                contents.setFILE_INODE(inumber);

                // Delete old data.
                dbMgr.delete(con, contents);

                // Store new data.
                contents.setFILE_DATA(data);
                dbMgr.insert(con, contents);

                con.commit();

            } catch (SQLException e) {
                if (con != null) {
                    try {
                        con.rollback();

                    } catch (SQLException sqlException) {
                        Res.log().warn("ROLLBACK_FAILED", sqlException);
                    }
                }

                throw e;

            } catch (Throwable t) {
                if (con != null) {
                    try {
                        con.rollback();

                    } catch (SQLException sqlException) {
                        Res.log().warn("ROLLBACK_FAILED", sqlException);
                    }
                }

                throw new SQLException(t);

            } finally {
                if (con != null) {
                    try {
                        con.close();

                    } catch (SQLException e) {
                        Res.log().warn("CLOSE_FAILED", e);
                    }
                }
            }
        }

        /*
         * Move file from parent directory to the specified parent directory
         * with the specified name.
         *
         * @param sourceFileINumber source file's I-Node number.
         * @param destDirINumber destination file's I-Node number.
         * @param destFileName name of the destination file.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        void moveFile(long sourceFileINumber, long destDirINumber,
                      String destFileName)
                    throws IOException, SQLException {
            // The delete by destination parent and name comes before the update. Doing it the
            // other way round would leave two rows with the same name under the destination.
            Connection con  = null;
            try {
                con = dbMgr.getConnection();

                // Delete old entry.
                DSFS_FILE cond = new DSFS_FILE(mountID);
                cond.setDIR_INODE(destDirINumber);
                cond.setFILE_NAME(destFileName);

                dbMgr.delete(con, cond);

                // Update parent and file name.
                DSFS_FILE file = new DSFS_FILE(mountID);
                file.setFILE_INODE(sourceFileINumber);
                file.setDIR_INODE(destDirINumber);
                file.setFILE_NAME(destFileName);

                // INUM condition to update.
                file.setKey(0);

                dbMgr.update(con, file);

                con.commit();

            } catch (SQLException e) {
                if (con != null) {
                    try {
                        con.rollback();

                    } catch (SQLException sqlException) {
                        Res.log().warn("ROLLBACK_FAILED", sqlException);
                    }
                }

                throw e;

            } catch (Throwable t) {
                if (con != null) {
                    try {
                        con.rollback();

                    } catch (SQLException sqlException) {
                        Res.log().warn("ROLLBACK_FAILED", sqlException);
                    }
                }

                throw new SQLException(t);

            } finally {
                if (con != null) {
                    try {
                        con.close();

                    } catch (SQLException e) {
                        Res.log().warn("CLOSE_FAILED", e);
                    }
                }
            }
        }

        /*
         * Move file with the specified I-Node number to the specified
         * destination directory with the specified name.
         *
         * @param sourceFileINumber source file's I-Node number.
         * @param destDirINumber destination file's I-Node number.
         * @param destFileName name of the destination file.
         * @param dest DSFS_FILE of the destination file. This will be
         *  removed.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        void moveFile(long sourceFileINumber, long destDirINumber,
                      String destFileName, DSFS_FILE dest)
                    throws IOException, SQLException {
            Connection con = null;
            try {
                con = dbMgr.getConnection();

                // Delete old entry.
                DSFS_FILE cond = new DSFS_FILE(mountID);

                cond.setDIR_INODE(destDirINumber);
                cond.setFILE_NAME(destFileName);

                // The destination row is deleted before its attributes are applied. The values
                // come from the dest object the caller read earlier.
                dbMgr.delete(con, cond);

                // Update parent, file name and the destination's attributes.
                DSFS_FILE file = new DSFS_FILE(mountID);

                file.setFILE_INODE(sourceFileINumber);
                file.setDIR_INODE(destDirINumber);
                file.setFILE_NAME(destFileName);
                file.setFILE_MODE(dest.getFILE_MODE());
                file.setOWNER_ID(dest.getOWNER_ID());
                file.setGROUP_ID(dest.getGROUP_ID());
                file.setCREATED_TIME(dest.getCREATED_TIME());
                file.setCREATOR_ID(dest.getCREATOR_ID());
                file.setMODIFIED_TIME(dest.getMODIFIED_TIME());
                file.setMODIFIER_ID(dest.getMODIFIER_ID());
                file.setLOCKED_TIME(dest.getLOCKED_TIME());
                file.setLOCKOWNER_ID(dest.getLOCKOWNER_ID());

                // INUM condition to update.
                file.setKey(0);

                // Update.
                dbMgr.update(con, file);

                con.commit();

            } catch (SQLException e) {
                if (con != null) {
                    try {
                        con.rollback();

                    } catch (SQLException sqlException) {
                        Res.log().warn("ROLLBACK_FAILED", sqlException);
                    }
                }

                throw e;

            } catch (Throwable t) {
                if (con != null) {
                    try {
                        con.rollback();

                    } catch (SQLException sqlException) {
                        Res.log().warn("ROLLBACK_FAILED", sqlException);
                    }
                }

                throw new SQLException(t);

            } finally {
                if (con != null) {
                    try {
                        con.close();

                    } catch (SQLException e) {
                        Res.log().warn("CLOSE_FAILED", e);
                    }
                }
            }
        }

        /*
         * Move I-Node table from directory to the specified parent I-Node with
         * the specifed name.
         *
         * @param sourceFileINumber source file's I-Node number.
         * @param destDirINumber destination file's I-Node number.
         * @param destFileName name of the destination file.
         * @throws IOException IE occurs.
         * @throws SQLException SQLE occurs.
         */
        void moveDir(long sourceFileINumber, long destDirINumber,
                     String destFileName)
                    throws IOException, SQLException {
            // Children point to the directory's I-Node number, which does not change. Rewriting
            // this one row therefore moves the whole subtree.
            DSFS_FILE file = new DSFS_FILE(mountID);

            file.setFILE_INODE(sourceFileINumber);
            file.setDIR_INODE(destDirINumber);
            file.setFILE_NAME(destFileName);

            // INUM condition to update.
            file.setKey(0);

            dbMgr.update(file);
        }
    }

    /*
     * DataSpider file outputstream.
     */
    private class DataSpiderFileOutputStream extends OutputStream {

        private final long inumber;
        private final String modifier;
        private ByteArrayOutputStream out;

        // Size of the data last stored to the database.
        private int lastWroteSize = -1;

        /*
         * Constructor.
         */
        public DataSpiderFileOutputStream(long inumber,
                                          String modifier,
                                          byte[] data)
                throws IOException, SQLException {
            this.inumber = inumber;
            this.modifier = modifier;
            this.out = new ByteArrayOutputStream();

            // A null data array, whether not appending or appending with no data row, gives an
            // empty buffer.
            if (data != null) {
                this.out.write(data);
            }
        }

        /*
         * Throw IE, if already closed.
         */
        private void ensureOpen() throws IOException {
            if (out == null) {
                throw new IOException("Already closed.");
            }
        }

        /*
         * Write the specified data to the buffer.
         */
        @Override
        public synchronized void write(int b) throws IOException {
            // Writes are synchronized with flush and close, so a store never sees a buffer that is
            // being changed.
            ensureOpen();
            out.write(b);
        }

        /*
         * Write the specified data to the buffer.
         */
        @Override
        public synchronized void write(byte b[]) throws IOException {
            ensureOpen();
            out.write(b);
        }

        /*
         * Write the specified data to the buffer.
         */
        @Override
        public synchronized void write(byte b[], int off, int len)
            throws IOException {
            ensureOpen();
            out.write(b, off, len);
        }

        /*
         * Flush buffer to the output stream.
         */
        @Override
        public synchronized void flush() throws IOException {
            ensureOpen();

            // Write data.
            writeData();
        }

        /*
         * Close the stream immediately flush data.
         */
        @Override
        public synchronized void close() throws IOException {
            if (out != null) {
                try {
                    // Write data.
                    writeData();

                } finally {
                    try {
                        out.close();

                    } finally {
                        // The stream counts as closed even when writeData or out.close throws.
                        // ensureOpen then rejects later writes, and a repeated close, including
                        // the one from finalize, does nothing.
                        out = null;
                    }
                }
            }
        }

        /*
         * Write data to the database.
         */
        private void writeData() throws IOException {
            try {
                byte[] data = out.toByteArray();

                // lastWroteSize starts at -1, so the first flush or close always reaches the
                // database, even for an empty buffer (0 != -1). After that, a close that follows a
                // flush with no writes in between makes no second store.
                if (lastWroteSize == data.length) {
                    return;
                }

                // lastWroteSize changes only after storeData returns, so a failed store leaves the
                // old value and the next flush or close tries again.
                dao.storeData(inumber, modifier, data);
                lastWroteSize = data.length;

            } catch (IOException e) {
                throw e;

            } catch (Exception e) {
                // OutputStream methods may only throw IOException, so the SQLException from the
                // DAO, or any other exception, is wrapped as its cause.
                IOException ioe = new IOException();
                ioe.initCause(e);
                throw ioe;
            }
        }

        /*
         * When GC marks the instance of this class, close the stream.
         */
        @Override
        public void finalize() throws IOException {
            // An instance that is collected without being closed still stores its buffer here.
            // close is a no-op if it already ran.
            close();
        }
    }
}
