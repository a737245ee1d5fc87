/*
 * Maps a force-condition code to the status value and the warning message used when a remote file
 * already exists. It also offers two small helpers: one finds the size of a remote path and one
 * checks a path for wildcards. UNKNOWN and MODIFIED both give the "not updated" outcome, EXISTANCE
 * gives the "exists" outcome, and any other code throws IllegalStateException.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;

class FTPAdapterUtil {
    static String getExistsStatusValue(int forceCondition) {
        switch (forceCondition) {
        case ForceCondition.UNKNOWN:
            return FTPSchema.SchemaConstants.UPTODATED.toString();
        case ForceCondition.MODIFIED:
            return FTPSchema.SchemaConstants.UPTODATED.toString();
        case ForceCondition.EXISTANCE:
            return FTPSchema.SchemaConstants.EXISTS.toString();
        default:
            throw new IllegalStateException("Unknown force condition : " + forceCondition);
        }
    }
    
    static String getExistsMessage(int forceCondition, String args) {
        switch (forceCondition) {
        case ForceCondition.UNKNOWN:
            return Messages.getString("warn.file.not.updated", args);
        case ForceCondition.MODIFIED:
            return Messages.getString("warn.file.not.updated", args);
        case ForceCondition.EXISTANCE:
            return Messages.getString("warn.file.exists", args);
        default:
            throw new IllegalStateException("Unknown force condition : " + forceCondition);
        }
    }
    
    /**
     * Returns -1 for a directory or when the listing comes back empty. Otherwise it returns the
     * size of the first entry from getFileInfoList.
     */
    static long getRemotePathSize(Pathname remote, LoggingContext log) throws Exception {
        if (remote.isDirectory(log)) {
            return -1;
        } else {
            CompatFileInfo[] rfis = remote.getFileInfoList(false, false, log);
            return rfis.length > 0 ? rfis[0].getSize() : -1;
        }
    }
    
    private static final char[] wildcardChar = new char[] {'*', '?'};
    static boolean hasWildcard(String path) {
        for(int i=0; i<wildcardChar.length; i++) {
            if(path.indexOf(wildcardChar[i]) != -1) {
                return true;
            }
        }
        return false;
    }

}
