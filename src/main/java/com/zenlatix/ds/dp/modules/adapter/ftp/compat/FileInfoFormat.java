/*
 * Turns the lines of a raw FTP directory listing into CompatFileInfo entries and leaves the
 * listing dialect to subclasses. Subclasses supply the separator character, the directory named by
 * a header line, its canonical form, and how one entry is built from a line. parse walks the lines
 * in order: a header line switches the parent path given to every later entry, and short lines are
 * dropped. The client and the needDateInfo flag go unchanged into each entry, and the flag may be
 * reset between parses.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

abstract class FileInfoFormat {
    protected static final String DELIMITER = " "; //$NON-NLS-1$

    private final FTPClientCompat client;
    private boolean needDateInfo;

    protected FileInfoFormat(FTPClientCompat client, boolean needDateInfo) {
        Assert.notNull(client, "client"); //$NON-NLS-1$
        this.client = client;
        this.needDateInfo = needDateInfo;
    }

    void setNeedDateInfo(boolean needDateInfo) {
        this.needDateInfo = needDateInfo;
    }

    protected abstract char getPathSeparatorChar();

    protected abstract String getDirectoryInfoSeparator();

    protected abstract CompatFileInfo createFileInfo(FTPClientCompat client,
        String parentPath, String line, boolean needDateInfo, LoggingContext log)
        throws FileInfoFormatException;

    protected abstract String toCanonicalPath(String path);

    protected abstract String getCurrentWorkingDirectory(String line);

    /**
     * A line is skipped when it is null, empty, or has fewer than four space-separated tokens; for
     * example "total 12" has two tokens and yields no entry.
     */
    private boolean additionalIgnorableLine(String line) {
        if (line == null || line.equals("")) { //$NON-NLS-1$
            return true;
        }
        StringTokenizer tokenizer = new StringTokenizer(line, DELIMITER);
        return tokenizer.countTokens() < 4;
    }

    /**
     * @param currentWorkingDirectory
     * @param result
     * @param log
     * @return
     * @throws FileInfoFormatException 
     */
    final CompatFileInfo[] parse(String currentWorkingDirectory,
        String[] result, LoggingContext log) throws FileInfoFormatException {
        Assert.notNull(currentWorkingDirectory, "currentWorkingDirectory"); //$NON-NLS-1$
        Assert.notNull(result, "result"); //$NON-NLS-1$
        List<CompatFileInfo> list = new ArrayList<CompatFileInfo>();
        String cwd = currentWorkingDirectory;
        for (int i = 0, max = result.length; i < max; i++) {
            String line = result[i];
            if (isDirectoryInfoLine(line)) {
                String current = getCurrentWorkingDirectory(line);
                current = toCanonicalPath(current);
                // Each header is joined to the original directory, not to the previous header's
                // result, so with "/home" the headers naming "a" and then "b" give "/home/a" and
                // then "/home/b".
                cwd = currentWorkingDirectory.endsWith("/") ? currentWorkingDirectory
                    + current
                    : currentWorkingDirectory + '/' + current;
                continue;
            }

            if (!additionalIgnorableLine(line)) {
                list
                    .add(createFileInfo(client, cwd, line, needDateInfo, log));
            }
        }
        return list.toArray(new CompatFileInfo[0]);
    }

    private final boolean isDirectoryInfoLine(String line) {
        if (line == null || line.equals("")) { //$NON-NLS-1$
            return false;
        }
        // A header must start with a dot and contain the subclass's separator; null or empty lines
        // are not headers and fall through to being skipped.
        return line.startsWith(".") && line.indexOf(getPathSeparatorChar()) >= 0; //$NON-NLS-1$
    }
}
