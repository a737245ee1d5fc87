package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies files and folders from the server file system into a local folder and remembers every
 * server file it copied, for the ACL file of the export.
 */
class Downloader {

	private final FileManager fm;
	private final List<DSFile> downloadedFiles = new ArrayList<DSFile>();

	Downloader(FileManager fm) {
		this.fm = fm;
	}

	/**
	 * Copies serverPath, a file or a whole folder, to localDirPath/&lt;its name&gt;.
	 */
	void download(String serverPath, String localDirPath) throws Exception {
		download(fm.getFileFor(serverPath), new File(localDirPath));
	}

	private void download(DSFile file, File localDir) throws Exception {
		File local = new File(localDir, file.getName());
		downloadedFiles.add(file);
		if (file.isDirectory()) {
			if (!local.isDirectory() && !local.mkdirs()) {
				throw new IOException("Cannot create " + local.getAbsolutePath());
			}
			for (DSFile child : fm.listFiles(file.getAbsolutePath())) {
				download(child, local);
			}
			return;
		}
		try (InputStream in = fm.getInputStream(file.getAbsolutePath());
				OutputStream out = new FileOutputStream(local)) {
			in.transferTo(out);
		}
	}

	List<DSFile> getDownloadedFiles() {
		return downloadedFiles;
	}
}
