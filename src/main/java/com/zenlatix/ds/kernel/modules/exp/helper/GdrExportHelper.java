/*
 * Exports global resources. Their names come straight from the data processing connection manager.
 * Each existing resource's file under the server's /etc/dpc is copied into a local dpc folder, and
 * its name is written as a row. The Downloader's record of fetched files becomes dpc_acl.xml in
 * the export temp folder.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;

public class GdrExportHelper extends AbstractExportHelper {
	private static final String SERVER_PATH =
			"/etc" + DataSpiderSystem.SEPARATOR + "dpc";
	private final DataProcessingConnectionManager dpcm;
	private final Downloader downloader;

	public GdrExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, FileManager fm,
			DataProcessingConnectionManager dpcm, ItemListWriter writer) {
		super(info, exportTmpDir, localEtcDir, writer);
		this.dpcm = dpcm;
		this.downloader = new Downloader(fm);
	}

	@Override
	String getEntryName() {
		return "global resources";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("GdrExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		// The manager's array is returned as is, without copying or filtering.
		return dpcm.getGlobalResourceNames();
	}

	@Override
	protected void prepareDownload() throws Exception {
		writer.writeCategory(getDisplayEntryName());
		writer.writeHeader(Messages.getString("AbstractExportHelper.Header.Name"));
	}

	@Override
	void download(String content) throws Exception {
		// Existence is checked through the manager rather than the file system; an unknown name
		// throws, so the base loop counts it as failed.
		if (dpcm.getGlobalResource(content) == null) {
			throw new IllegalArgumentException(content + " not found.");
		}
		File localDir = new File(localEtcDir, "dpc");
		if (!localDir.exists()) {
			localDir.mkdir();
		}
		downloader.download(SERVER_PATH + DataSpiderSystem.SEPARATOR + content, localDir.getAbsolutePath());
		// The row is written only after the download succeeds.
		writer.writeBody(content);
	}

	@Override
	protected void postDownload() throws Exception {
		writer.writeEmptyLine();
	}

	@Override
	void storeAcl() throws Exception {
		// Covers only the files this helper's downloader actually fetched.
		StoreAclUtils.storeAcl(new File(exportTmpDir, "dpc_acl.xml"),
				downloader.getDownloadedFiles());
	}
}
