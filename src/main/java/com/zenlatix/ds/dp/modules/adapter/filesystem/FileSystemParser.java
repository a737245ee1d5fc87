/*
 * Walks a target directory tree and reports each file and subdirectory to a
 * FileSystemParserHandler as start and end events, wrapped in startOfFileSystem and
 * endOfFileSystem. createParser picks one of two anonymous subclasses from DataMode. In structure
 * mode a file is reported by name and absolute path only; otherwise its open input stream is also
 * handed to the handler. parseDirectory merges the operation's target directory with its temp
 * directory at the same relative path, preferring a temp copy of a file and adding entries that
 * exist only in temp.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;

abstract class FileSystemParser {
    /**
     * Set once from DataMode.isRecursive; when false, parseDirectory still reports subdirectories
     * but never descends into them.
     */
    private final boolean isRecursive;

    protected FileSystemParser(boolean isRecursive) {
	this.isRecursive = isRecursive;
    }

    static FileSystemParser createParser(final OperationConfiguration conf,
	    final OperationContext context) {
	final boolean isRecuvrsive = DataMode.isRecursive(conf);
	// The mode is fixed here once per parser, and each returned parser captures context for its
	// FileManager lookups.
	if (DataMode.isStructure(conf)) {
	    return new FileSystemParser(isRecuvrsive) {

		void parseFile(FileSystemParserHandler handler, String filename)
			throws Exception {
		    Assert.notNull(handler, "handler");
		    Assert.notNull(filename, "filename");
		    FileManager fm = context
			    .getProxy(FileManager.class);
		    // Directories are rejected so only regular files reach the handler's startOfFile.
		    if (fm.isDirectory(filename)) {
			throw new FileIsDirectoryException(filename);
		    }
		    context.log().finest(
			    Messages.getString("msg.parse.file", filename));
		    String name = fm.getFileFor(filename).getName();
		    String path = fm.getFileFor(filename).getAbsolutePath();
		    InputStream is = null;
		    try {
			is = fm.getInputStream(path);
			handler.startOfFile(name, path);
			handler.endOfFile();
		    } finally {
			if (is != null) {
			    is.close();
			}
		    }
		}

	    };
	} else {
	    return new FileSystemParser(isRecuvrsive) {

		void parseFile(FileSystemParserHandler handler, String filename)
			throws Exception {
		    Assert.notNull(handler, "handler");
		    Assert.notNull(filename, "filename");

		    FileManager fm = context
			    .getProxy(FileManager.class);
		    if (fm.isDirectory(filename)) {
			throw new FileIsDirectoryException(filename);
		    }
		    context.log().finest(
			    Messages.getString("msg.parse.file", filename));
		    String name = fm.getFileFor(filename).getName();
		    String path = fm.getFileFor(filename).getAbsolutePath();
		    InputStream is = null;
		    try {
			is = fm.getInputStream(filename);
			// The handler gets the open stream and has to consume it before returning, since it is
			// closed right after endOfFile.
			handler.startOfFile(name, path, is);
			handler.endOfFile();
		    } finally {
			if (is != null) {
			    is.close();
			}
		    }
		}
	    };
	}
    }

    /**
     * The empty relative name makes parseDirectory start at the root of both the target and temp
     * directories.
     */
    void parse(FileSystemParserHandler handler,
	    FileSystemAdapterOperation operation, OperationContext context)
	    throws Exception {
	Assert.notNull(handler, "handler");
	handler.startOfFileSystem();
	parseDirectory(handler, operation, "", context);
	handler.endOfFileSystem();
    }

    abstract void parseFile(FileSystemParserHandler handler, String filename)
	    throws Exception;

    /**
     * dirName is relative to both the target and temp directories, so one recursive call with a
     * name like "a/b" visits target and temp at that same sub-path.
     */
    void parseDirectory(FileSystemParserHandler handler,
	    FileSystemAdapterOperation operation, String dirName, OperationContext context)
	    throws Exception {
	Assert.notNull(handler, "handler");
	Assert.notNull(operation, "resource");
	Assert.notNull(dirName, "dirName");

	FileManager fm = context.getProxy(FileManager.class);
	final String orgPath = FileSystemUtil.concatPathName(
		operation.getTargetDirName(), dirName);
	final String destPath = FileSystemUtil.concatPathName(operation
		.getTempDirName(), dirName);

	// ルートだけ除く
	if (!dirName.equals("")) {
	    context.log().finest(Messages.getString("msg.parse.directory", orgPath));
	}
	// Files come first: if a same-named file exists in the temp directory it is parsed instead of
	// the target one, so when both target x.txt and temp x.txt exist only the temp copy is
	// reported.
	DSFile[] orgFileNames = fm.listFiles(orgPath);
	for (int i = 0, length = orgFileNames.length; i < length; i++) {
	    if (!orgFileNames[i].isDirectory()) {
		String destFileName = FileSystemUtil.concatPathName(destPath,
			orgFileNames[i].getName());
		if (fm.exists(destFileName))
		    parseFile(handler, destFileName);
		else
		    parseFile(handler, FileSystemUtil.concatPathName(orgPath,
			    orgFileNames[i].getName()));
	    }
	}
	// Listed a second time so that directories are reported after all files of this level.
	DSFile[] orgDirNames = fm.listFiles(orgPath);
	for (int i = 0, length = orgDirNames.length; i < length; i++) {
	    if (orgDirNames[i].isDirectory()) {
		String name = orgDirNames[i].getName();
		if (!name.equals("..") && !name.equals(".")) {
		    handler.startOfDirectory(name, FileSystemUtil
			    .concatPathName(orgPath, name));
		    // The directory event is closed before recursing, so a child's entries follow its
		    // parent's start/end pair rather than sitting inside it.
		    handler.endOfDirectory();
		    if (isRecursive) {
			parseDirectory(handler, operation, FileSystemUtil
				.concatPathName(dirName, name), context);
		    }
		}

	    }
	}

	// Skipped when temp and target paths coincide, since every entry would already have been
	// reported above.
	if (!orgPath.equals(destPath) && fm.exists(destPath)) {
	    // 存在するファイルを出力する
	    DSFile[] destFileNames = fm.listFiles(destPath);
	    for (int i = 0, length = destFileNames.length; i < length; i++) {
		if (!destFileNames[i].isDirectory()) {
		    String orgFileName = FileSystemUtil.concatPathName(
			    orgPath, destFileNames[i].getName());
		    // Only files missing from the target are added here; files present in both were
		    // already parsed from temp in the first loop.
		    if (!fm.exists(orgFileName)) {
			parseFile(handler, FileSystemUtil.concatPathName(
				destPath, destFileNames[i].getName()));
		    }
		}
	    }
	}

	if (!orgPath.equals(destPath) && fm.exists(destPath)) {
	    // 存在するディレクトリを出力する
	    DSFile[] destDirNames = fm.listFiles(destPath);
	    for (int i = 0, length = destDirNames.length; i < length; i++) {
		if (destDirNames[i].isDirectory()) {
		    String name = destDirNames[i].getName();
		    if (!name.equals("..") && !name.equals(".")) {
			if (!fm.exists(FileSystemUtil.concatPathName(orgPath,
				destDirNames[i].getName()))) {
			    // Temp-only directories are still reported with a path built from orgPath, keeping
			    // event paths on the target side.
			    handler.startOfDirectory(name, FileSystemUtil
				    .concatPathName(orgPath, name));
			    handler.endOfDirectory();
			    if (isRecursive) {
				parseDirectory(handler, operation,
					FileSystemUtil.concatPathName(dirName,
						name), context);
			    }
			}
		    }
		}
	    }
	}
    }

}
