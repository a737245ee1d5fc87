/*
 * Provides helpers for AspectJ advice that writes access logs, so the advice can query the
 * intercepted object without letting failures escape. Each lookup casts the join point's target to
 * UserManager or FileOperation, calls the matching method, and returns a fallback if an exception
 * is thrown. toMessageString joins detail values into one comma-separated string.
 */
package com.zenlatix.ds.accesslog;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import org.aspectj.lang.JoinPoint;

public class AccessLogUtil {

    /**
     * Gets the user for userID from the UserManager being advised. An exception from the lookup is
     * logged as a warning and the method returns null, so callers must handle null.
     */
    public static DSUser getUserFor(JoinPoint thisJoinPoint, String userID) {
        // The cast happens outside the try, so a target that is not a UserManager throws
        // ClassCastException to the caller. A null target casts without error and then fails
        // inside the try instead.
        UserManager userManager = (UserManager) thisJoinPoint.getTarget();
        DSUser user = null;
        try {
            user = userManager.getUserFor(userID);
        } catch (Exception e) {
            Res.log().warn("An internal error occurred during the user retrieval. userID=[" + userID + "]", e);
        }
        return user;
    }

    /**
     * Returns false both when the path is absent and when the check throws, so a false result does
     * not prove that the file is missing.
     */
    public static boolean exists(JoinPoint thisJoinPoint, String pathString) {
        FileOperation fileOperation = (FileOperation) thisJoinPoint.getTarget();
        try {
            return fileOperation.exists(pathString);
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * As with exists, a failure reads as "not a directory".
     */
    public static boolean isDirectory(JoinPoint thisJoinPoint, String pathString) {
        FileOperation fileOperation = (FileOperation) thisJoinPoint.getTarget();
        try {
            return fileOperation.isDirectory(pathString);
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * On failure this returns the input path unchanged, so the log still records the path as it
     * was given.
     */
    public static String toAbsolutePath(JoinPoint thisJoinPoint, String pathString) {
        FileOperation fileOperation = (FileOperation) thisJoinPoint.getTarget();
        try {
            return fileOperation.toAbsolutePath(pathString);
        } catch (Exception ignore) {
            return pathString;
        }
    }

    /**
     * Returns null if the lookup throws.
     */
    public static DSFile getFileFor(JoinPoint thisJoinPoint, String pathString) {
        FileOperation fileOperation = (FileOperation) thisJoinPoint.getTarget();
        try {
            return fileOperation.getFileFor(pathString);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Null elements become empty slots but keep their comma: ("a", null, 3) gives "a,,3". A null
     * or empty array gives "".
     */
    public static String toMessageString(Object... args) {
        StringBuilder builder = new StringBuilder();
        if (args != null && args.length > 0) {
            for (int i = 0, length = args.length; i < length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                if (args[i] != null) {
                    builder.append(args[i]);
                }
            }
        }
        return builder.toString();
    }
}
