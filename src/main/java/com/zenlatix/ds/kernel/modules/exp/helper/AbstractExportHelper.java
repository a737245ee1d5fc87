/*
 * Drives the export of one category of server items. A subclass lists the item names, copies each
 * named item into the local export folders and writes one row per item through the shared
 * ItemListWriter. export runs prepareDownload, then download for each name, then postDownload, and
 * last storeAcl. A failure on one item is recorded and the loop goes on, while a failure in the
 * surrounding steps becomes a single category-level error in the ExportInfo.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

abstract class AbstractExportHelper {
	/**
	 * Formats to minute precision; DateTimeFormatter is immutable, so one static instance serves
	 * every helper.
	 */
	private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
	protected ExportInfo info;
	protected File exportTmpDir;
	protected File localEtcDir;
	/**
	 * Names whose download returned normally or threw; export appends to them and no shown code
	 * clears them.
	 */
	protected final List<String> exportContentList = new ArrayList<>();
	protected final List<String> notExportContentList = new ArrayList<>();
	protected final ItemListWriter writer;
	protected String[] contents;

	AbstractExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, ItemListWriter writer) {
		this.info = info;
		this.exportTmpDir = exportTmpDir;
		this.localEtcDir = localEtcDir;
		this.writer = writer;
	}

	abstract String getEntryName();

	abstract String getDisplayEntryName();

	/**
	 * If listing fails, the error is reported and the method returns, so neither export nor
	 * storeAcl runs.
	 */
	public void exportAll() {
		String[] allContents;
		try {
			allContents = getAllContents();
		} catch (Exception e) {
			Res.log().fwarn("Failed to get " + getEntryName() + " all list", e);
			info.addErrorMessage(Messages.getString("export.error", getDisplayEntryName()));
			return;
		}
		export(allContents);
	}

	abstract String[] getAllContents() throws Exception;

	public void export(String[] contents) {
		this.contents = contents;
		try {
			prepareDownload();
			// A name is added to the success list only after download returns, so a name that
			// throws lands in exactly one of the two lists.
			for (String content : contents) {
				try {
					download(content);
					exportContentList.add(content);
				} catch (Exception e) {
					Res.log().fwarn("Failed to download " + getDisplayEntryName() + "[" + content + "]", e);
					notExportContentList.add(content);
				}
			}
			postDownload();
			if (!exportContentList.isEmpty()) {
				info.addMessage(Messages.getString("export.completion", getDisplayEntryName(),
						exportContentList.toString()));
			}
			if (!notExportContentList.isEmpty()) {
				info.addErrorMessage(Messages.getString("export.error", getDisplayEntryName())
						+ notExportContentList.toString());
			}

		} catch (Exception e) {
			Res.log().fwarn("Failed to export " + getEntryName(), e);
			info.addErrorMessage(Messages.getString("export.error", getDisplayEntryName()));
		}
		// Kept in its own try so ACL data is still stored after the export step failed, with a
		// separate acl.error message.
		try {
			storeAcl();
		} catch (Exception e) {
			Res.log().fwarn("Failed to get acl info for " + getEntryName(), e);
			info.addErrorMessage(Messages.getString("acl.error", getDisplayEntryName()));
		}
	}

	public static String formatToString(Date date) {
		return DATE_FORMATTER.format(date.toInstant().atZone(ZoneId.systemDefault()));
	}

	/**
	 * Uses the system default zone, so 0 gives 1970/01/01 00:00 only when that zone is UTC.
	 */
	public static String formatToString(long epochMilli) {
		return DATE_FORMATTER.format(Instant.ofEpochMilli(epochMilli).atZone(ZoneId.systemDefault()));
	}

	/**
	 * Default hooks do nothing; subclasses override them to write list headers or produce summary
	 * files.
	 */
	protected void prepareDownload() throws Exception {
	}

	abstract void download(String content) throws Exception;

	protected void postDownload() throws Exception {
	}

	abstract void storeAcl() throws Exception;
}
