/*
 * Deletes a file, directory or pattern through the file service and reports a success flag and the
 * number of removed entries. Constructor flags fix the behaviour. isRegex chooses between a
 * pattern delete, counted by the size of the returned map, and a single delete, counted as one.
 * notExistOnError decides whether a missing target is an error or a quiet success with count zero,
 * and isCheckExistFile refuses to delete a non-empty directory. Paths containing * or ? skip the
 * existence and emptiness checks. Removal is always recursive, and every failure is rethrown as an
 * OperationException with success false in its result map.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class DeleteFileOperation extends FileOperationComponentOperation {

    /**
     * Result-map key for the number of entries removed, declared as an integer output by
     * getOutput.
     */
    public static final String KEY_DELETE_COUNT = "deleteCount";

    private final FileManager fm;
    private final boolean isRegex;
    private final boolean isCheckExistFile;
    private final LoggingContext log;
    /**
     * Set from the constructor's exsitOnError argument; when true, a missing target fails the call
     * instead of returning success with a count of 0.
     */
    private final boolean notExistOnError;

    /**
     * コンストラクタ
     * @param con
     * @param context
     * @param isRegex
     * @param isCheckExistFile
     * @param exsitOnError
     * @throws Exception
     */
    public DeleteFileOperation(FileConnection con, OperationContext context,
            boolean isRegex, boolean isCheckExistFile, boolean exsitOnError)
            throws Exception {

        super(con, context);
        this.fm = context.getProxy(FileManager.class);
        this.isRegex = isRegex;
        this.isCheckExistFile = isCheckExistFile;
        this.log = getContext().log();
        this.notExistOnError = exsitOnError;
    }

    /**
     * {@inheritDoc}
     */
    public static OutputValueConstraint[] getOutput() {

        // Declares the two keys execute puts in its result map on success: the success flag and
        // the delete count.
        return new OutputValueConstraint[] {
            new BooleanOutput(KEY_SUCCESS),
            new IntegerOutput(KEY_DELETE_COUNT) };
    }

    /**
     * {@inheritDoc}
     */
    public Map execute(Map inputData) throws Exception {

        Map<String, Object> ret = new HashMap<String, Object>();
        // Stays 0 when a pattern delete returns an empty map; a plain delete sets it to 1.
        int count = 0;
        String path = getFilePath();
        try {
            RemoveOption option = new RemoveOption();
            // Wildcard paths are not checked with exists, so they go straight to removal and a
            // non-match shows up later as count 0.
            if (hasWildcard(path)) {
                option.setRecursive(true);
            } else {
                if (!fm.exists(path)) {
                    if (notExistOnError) {
                        throw new FileNotFoundException(
                            Messages.getString("DeleteFileOperation.1", //$NON-NLS-1$
                                    new String[] { path }));
                    } else {
                        if (log.isFinestEnabled()) {
                            log.finest(Messages.getString("DeleteFileOperation.1", //$NON-NLS-1$
                                    new String[] { path }));
                        }
                        // Missing path and notExistOnError false: the call succeeds without asking
                        // the file service to remove anything.
                        ret.put(KEY_SUCCESS, Boolean.TRUE);
                        ret.put(KEY_DELETE_COUNT, 0);
                        return ret;
                    }
                }
                if (isCheckExistFile) {
                    // With the check enabled, a directory holding anything besides . and .. aborts
                    // the delete; a plain file passes the check.
                    if (!checkIsPathEmpty(fm, path)) {
                        throw new FileOperationException(Messages
                                .getString("DeleteFileOperation.2")); //$NON-NLS-1$
                    }
                    option.setRecursive(true);
                } else {
                    // Both branches set recursive, so the emptiness check is the only thing that
                    // keeps a directory with contents from being removed.
                    option.setRecursive(true);
                }
            }
            
            if (isRegex) {
                // The count is the size of the map rmRegex returns; e.g. a map with three entries
                // gives 3.
                Map result = fm.rmRegex(path, option);                
                count = result.size(); 
            } else {
                fm.rm(path, option);
                count = 1;
            }
            // Only a pattern delete can reach this with 0; it is an error or just a finest log
            // depending on notExistOnError, and otherwise the result still reports success.
            if (count == 0){
                if (notExistOnError) {
                    throw new FileNotFoundException(path);
                } else {
                    if (log.isFinestEnabled()) {
                        log.finest(Messages.getString("DeleteFileOperation.1", //$NON-NLS-1$
                                new String[] { path }));
                    }
                }
            } else {
                // Two info lines are written: the deleted path, then the count.
                log.info(Messages.getString("file.operate.log.dir.deleted", //$NON-NLS-1$
                    path));
                
                log.info(Messages.getString(
                    "file.operate.log.dir.deleted.count", //$NON-NLS-1$
                    Integer.toString(count)));                
            }
            
            ret.put(KEY_SUCCESS, Boolean.TRUE);
            ret.put(KEY_DELETE_COUNT, count);

            return ret;

        } catch (Throwable t) {
            ret.put(KEY_SUCCESS, Boolean.FALSE);
            IOConstraint.setErrorResult(t, ret);
            throw new OperationException(t, ret);
        }
    }

    private boolean hasWildcard(final String path) throws Exception {

        Assert.notNull(path, "path"); //$NON-NLS-1$

        return path.indexOf("*") > -1 || path.indexOf("?") > -1; //$NON-NLS-1$ //$NON-NLS-2$
    }

    // A directory counts as empty when its listing holds only "." and ".."
    private boolean checkIsPathEmpty(FileManager fm, String path)
            throws Exception {

        Assert.notNull(fm, "FileManager"); //$NON-NLS-1$
        Assert.notNull(path, "path"); //$NON-NLS-1$

        // A path that is not a directory skips the listing and is treated as empty.
        if (fm.isDirectory(path)) {
            DSFile[] files = fm.listFiles(path);
            Assert.notNull(files, "files"); //$NON-NLS-1$

            // Exactly two entries are required, and both must be directories named . or ..; e.g. a
            // listing of ., .. and a.txt has length 3 and fails here, while . plus a file named x
            // passes the length test but reaches a count of only 1.
            if (files.length != 2) {
                return false;
            } else {
                int count = 0;
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        String filename = files[i].getName();
                        if (".".equals(filename) || "..".equals(filename)) { //$NON-NLS-1$ //$NON-NLS-2$
                            count++;
                        }
                    }
                }
                if (count != 2) {
                    return false;
                }
            }
        }
        return true;
    }
}
