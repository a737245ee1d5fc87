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
 * FileSystem2XML: the files of a directory first, then its subdirectories.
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
        if (fm.exists(dir)) {
            parseDirectory(handler, dir, context);
        }
        handler.endOfFileSystem();
    }

    private void parseDirectory(FileSystem2XML handler, String dir, OperationContext context) throws Exception {
        DSFile[] files = fm.listFiles(dir);
        for (DSFile file : files) {
            if (!file.isDirectory()) {
                String path = XML2FileSystem.concat(dir, file.getName());
                context.log().finest(Messages.getString("CompatFileSystemParser.parse.file", path));
                if (structure) {
                    handler.file(file.getName(), path, null);
                } else {
                    try (InputStream in = fm.getInputStream(path)) {
                        handler.file(file.getName(), path, in);
                    }
                }
            }
        }
        for (DSFile file : files) {
            String name = file.getName();
            if (file.isDirectory() && !name.equals(".") && !name.equals("..")) {
                String path = XML2FileSystem.concat(dir, name);
                handler.directory(name, path);
                if (recursive) {
                    parseDirectory(handler, path, context);
                }
            }
        }
    }
}
