package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * General-purpose file system structure parser
 */
abstract class FileSystemParser {

    /**
     * The returned parser lists a single directory level and does not descend into subdirectories.
     * Its counters describe only the most recent parseDirectory call.
     */
    static FileSystemParser createParser(final FileOperationContext foContext) {
        return new FileSystemParser() {

            private int directoryCount = 0;

            private int fileCount = 0;

            @Override
            int getDirectoryCount() {
                return directoryCount;
            }

            @Override
            int getFileCount() {
                return fileCount;
            }

            @Override
            void parseDirectory(final FileSystem2XML handler, final String dirName) throws Exception {
                Assert.notNull(handler, "handler"); //$NON-NLS-1$
                Assert.notNull(dirName, "dirName"); //$NON-NLS-1$
                final OperationContext ctx = foContext.getOperationContext();
                final FileManager fm = ctx.getProxy(FileManager.class);

                // A path that is not a directory fails here, before anything is listed or emitted.
                if (!fm.isDirectory(dirName)) {
                    throw new FileIsNotDirectoryException(dirName);
                }

                final DSFile[] files = fm.listFiles(dirName);

                if (foContext.isSorted()) {

                    if (foContext.isAscendingSort()) {
                        // Ascending uses the natural ordering of DSFile. Descending reverses that
                        // same ordering.
                        Arrays.sort(files);
                    } else {
                        final Comparator comparator = Collections.reverseOrder();
                        Arrays.sort(files, comparator);
                    }

                }

                // The counters reset on each call, so reusing this parser for another directory
                // does not add to the previous totals.
                directoryCount = 0;
                fileCount = 0;

                for (final DSFile file : files) {
                    final String name = file.getName();
                    final long size = file.getSize();
                    final long updated = file.getModified();

                    if (file.isDirectory()) {
                        // Self and parent entries are neither emitted nor counted. They are only
                        // checked on the directory branch.
                        if (name.equals("..") || name.equals(".")) { //$NON-NLS-1$ //$NON-NLS-2$
                            continue;
                        }

                        handler.startOfDirectory(name, size, updated);
                        handler.endOfDirectory();
                        directoryCount++;
                    } else {
                        handler.startOfFile(name, size, updated);
                        handler.endOfFile();
                        fileCount++;
                    }

                }

            }

        };
    }

    /**
     * Parse files and folders.
     * @param	handler	Handling File and Folder into XML
     * @param	dirName	Target Path
     * @throws Exception	When parsing has failed
     */
    void parse(final FileSystem2XML handler, final String dirName) throws Exception {
        // If parseDirectory throws, endOfFileSystem is never called and the document is left
        // without its closing root.
        Assert.notNull(handler, "handler"); //$NON-NLS-1$
        Assert.notNull(dirName, "dirName"); //$NON-NLS-1$

        handler.startOfFileSystem();
        parseDirectory(handler, dirName);
        handler.endOfFileSystem();
    }

    protected FileSystemParser() {}

    /**
     * Parse a directory structure.
     * @param	handler	Handling File and Folder into XML
     * @param	dirName	Target Path
     * @throws Exception	When parsing fails
     */
    abstract void parseDirectory(FileSystem2XML handler, String dirName) throws Exception;

    /**
     * Get the number of directories parsed.
     * @return The number of directories parsed.
     */
    abstract int getDirectoryCount();

    /**
     * Get the number of files parsed.
     * @return The number of files parsed.
     */
    abstract int getFileCount();

}
