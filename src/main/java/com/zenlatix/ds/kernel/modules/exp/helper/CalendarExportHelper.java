/*
 * Exports custom calendars. Calendar names come from the calendar manager. Each named file under
 * the server's /etc/calendar is copied into a local calendar folder, and a row with the name and
 * its modified time is written to the item list. prepareDownload caches the calendar infos by name
 * before the download loop, because download needs them for the time column. No ACL file is
 * written for calendars.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarExportHelper extends AbstractExportHelper {
	private static final String SERVER_PATH =
			"/etc" + DataSpiderSystem.SEPARATOR + "calendar";
	private final CalendarManager cm;
	private final FileManager fm;
	private final Downloader downloader;
	/**
	 * Filled in prepareDownload, which export calls before any download, so the lookup in download
	 * sees the manager's current list.
	 */
	private final Map<String, CustomCalendarInfo> calendarInfoMap;

	public CalendarExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, FileManager fm,
			CalendarManager cm, ItemListWriter writer) {
		super(info, exportTmpDir, localEtcDir, writer);
		this.fm = fm;
		this.cm = cm;
		this.downloader = new Downloader(fm);
		this.calendarInfoMap = new HashMap<>();
	}

	@Override
	String getEntryName() {
		return "calendar";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("CalendarExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		List<String> allCalendarList = new ArrayList<>();
		for (CustomCalendarInfo info : cm.getCustomCalendarInfos()) {
			allCalendarList.add(info.getName());
		}
		return allCalendarList.toArray(new String[allCalendarList.size()]);
	}

	@Override
	protected void prepareDownload() throws Exception {
		// The manager is asked again here, separately from getAllContents, so names passed
		// straight to export are also resolved.
		for (CustomCalendarInfo info : cm.getCustomCalendarInfos()) {
			calendarInfoMap.put(info.getName(), info);
		}
		writer.writeCategory(getDisplayEntryName());
		// Two columns are written here, matching the two values each writeBody call passes.
		writer.writeHeader(
				Messages.getString("AbstractExportHelper.Header.Name"),
				Messages.getString("AbstractExportHelper.Header.Modified"));
	}

	@Override
	void download(String content) throws Exception {
		// A name without a server file throws, so the base loop records it as not exported.
		if (!fm.exists(SERVER_PATH + DataSpiderSystem.SEPARATOR + content)) {
			throw new IllegalArgumentException(content + " not found.");
		}
		File localDir = new File(localEtcDir, "calendar");
		if (!localDir.exists()) {
			localDir.mkdir();
		}
		downloader.download(SERVER_PATH + DataSpiderSystem.SEPARATOR + content, localDir.getAbsolutePath());
		final CustomCalendarInfo calendarInfo = calendarInfoMap.get(content);
		// The modified time is formatted to minute precision in the system default zone through
		// formatToString.
		writer.writeBody(calendarInfo.getName(), formatToString(calendarInfo.getModified()));
	}

	@Override
	protected void postDownload() throws Exception {
		writer.writeEmptyLine();
	}

	/**
	 * There is nothing to store, so the base class never reports acl.error for calendars.
	 */
	@Override
	void storeAcl() throws Exception {
	}
}
