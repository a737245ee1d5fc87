/*
 * Exports logger configurations. Logger names come from the logging manager. Each named file under
 * the server's /etc/logging/logger folder is copied into logging/logger below the local etc
 * folder, with one name row per logger in the item list. The Downloader keeps track of every file
 * it fetched. storeAcl passes that record to StoreAclUtils, which writes applog_acl.xml in the
 * export temp folder.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplogExportHelper extends AbstractExportHelper {
	/**
	 * The segments are joined with the system separator rather than a literal slash.
	 */
	private static final String SERVER_PATH =
			"/etc" + DataSpiderSystem.SEPARATOR
					+ "logging" + DataSpiderSystem.SEPARATOR + "logger";
	private final LoggingManager lm;
	private final FileManager fm;
	private final Downloader downloader;

	public ApplogExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, FileManager fm, LoggingManager lm,
			ItemListWriter writer) {
		super(info, exportTmpDir, localEtcDir, writer);
		this.fm = fm;
		this.lm = lm;
		this.downloader = new Downloader(fm);
	}

	@Override
	String getEntryName() {
		return "application logs";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("ApplogExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		List<String> allLoggerNameList = new ArrayList<>();
		for (LoggerInfo logger : lm.getLoggerInfo()) {
			allLoggerNameList.add(logger.getConf().getName());
		}
		return allLoggerNameList.toArray(new String[allLoggerNameList.size()]);
	}

	@Override
	protected void prepareDownload() throws Exception {
		writer.writeCategory(getDisplayEntryName());
		writer.writeHeader(Messages.getString("AbstractExportHelper.Header.Name"));
	}

	@Override
	void download(String content) throws Exception {
		// Throwing for a missing file makes the base export loop count this name as not exported.
		if (!fm.exists(SERVER_PATH + DataSpiderSystem.SEPARATOR + content)) {
			throw new IllegalArgumentException(content + " not found.");
		}
		// The parent is created before its child because mkdir makes only one level; a failed
		// mkdir is not checked here and only shows up when the download writes into the folder.
		File localLoggingDir = new File(localEtcDir, "logging");
		if (!localLoggingDir.exists()) {
			localLoggingDir.mkdir();
		}
		File localDir = new File(localLoggingDir, "logger");
		if (!localDir.exists()) {
			localDir.mkdir();
		}
		downloader.download(SERVER_PATH + DataSpiderSystem.SEPARATOR + content, localDir.getAbsolutePath());
		// The row is written only after a successful download, so the list shows only exported
		// loggers.
		writer.writeBody(content);
	}

	@Override
	protected void postDownload() throws Exception {
		writer.writeEmptyLine();
	}

	@Override
	void storeAcl() throws Exception {
		StoreAclUtils.storeAcl(new File(exportTmpDir, "applog_acl.xml"),
				downloader.getDownloadedFiles());
	}
}
