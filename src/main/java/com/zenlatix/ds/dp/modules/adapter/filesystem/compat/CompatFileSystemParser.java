/*
 * Drives a FileSystem2XML through the target directory for compatibility mode. parse brackets the
 * walk with the start and end of the file system. parseDirectory reports each file of a directory
 * first, then each subdirectory, and recurses only when the recursive flag is set. createParser
 * takes the recursive and structure flags from DataMode. File contents are streamed from the
 * FileManager unless structure mode is on.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem.compat;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.filesystem.DataMode;
import com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemAdapterOperation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;

/**
 * Walks the target directory for the compatibility mode and reports each directory and file to a
 * FileSystem2XML, with its path below the target directory: the files of a directory first, then
 * its subdirectories.
 */
public class CompatFileSystemParser {
    private final FileManager fm;
    private final boolean recursive;
    private final boolean structure;

    private CompatFileSystemParser(FileManager fm, boolean recursive, boolean structure) {
        this.fm = fm;
        this.recursive = recursive;
        this.structure = structure;
    }

    public static CompatFileSystemParser createParser(OperationConfiguration conf, OperationContext context, FileManager fm) {
        return new CompatFileSystemParser(fm, DataMode.isRecursive(conf), DataMode.isStructure(conf));
    }

    public void parse(FileSystem2XML handler, FileSystemAdapterOperation operation, OperationContext context) throws Exception {
        handler.startOfFileSystem();
        String dir = operation.getTargetDirName();
        // A missing target directory still yields a document, with only an empty root element.
        if (fm.exists(dir)) {
            parseDirectory(handler, dir, "", context);
        }
        handler.endOfFileSystem();
    }

    /** rel is the path of dir below the target directory ("" for the target itself). */
    private void parseDirectory(FileSystem2XML handler, String dir, String rel, OperationContext context) throws Exception {
        DSFile[] files = fm.listFiles(dir);
        for (DSFile file : files) {
            if (!file.isDirectory()) {
                String path = XML2FileSystem.concat(dir, file.getName());
                // relPath is relative to the target directory: rel "a" and file "x.txt" give
                // "a/x.txt", while at the top level the path is just "x.txt".
                String relPath = rel.isEmpty() ? file.getName() : XML2FileSystem.concat(rel, file.getName());
                context.log().finest(Messages.getString("CompatFileSystemParser.parse.file", path));
                if (structure) {
                    handler.file(file.getName(), relPath, null);
                } else {
                    // try-with-resources closes the stream as soon as the handler has consumed it.
                    try (InputStream in = fm.getInputStream(path)) {
                        handler.file(file.getName(), relPath, in);
                    }
                }
            }
        }
        // A second pass over the same listing puts every subdirectory after the files. It skips
        // the "." and ".." entries, so the walk does not revisit the directory or its parent.
        for (DSFile file : files) {
            String name = file.getName();
            if (file.isDirectory() && !name.equals(".") && !name.equals("..")) {
                String relPath = rel.isEmpty() ? name : XML2FileSystem.concat(rel, name);
                handler.directory(name, relPath);
                if (recursive) {
                    parseDirectory(handler, XML2FileSystem.concat(dir, name), relPath, context);
                }
            }
        }
    }
}
