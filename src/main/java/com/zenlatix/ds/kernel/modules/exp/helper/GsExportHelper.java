/*
 * Exports global schemas. Their names come from the global schema manager. Each schema that still
 * exists has its file under the server's /etc/gs copied into a local gs folder, and its name is
 * written as a row. The Downloader's record of fetched files becomes gs_acl.xml in the export temp
 * folder.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;

public class GsExportHelper extends AbstractExportHelper {
	private static final String SERVER_PATH =
			"/etc" + DataSpiderSystem.SEPARATOR + "gs";
	private final GlobalSchemaManager gsm;
	private final Downloader downloader;

	public GsExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, FileManager fm,
			GlobalSchemaManager gsm, ItemListWriter writer) {
		super(info, exportTmpDir, localEtcDir, writer);
		this.gsm = gsm;
		this.downloader = new Downloader(fm);
	}

	@Override
	String getEntryName() {
		return "global schemas";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("GsExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		// Maps each schema to its name; the resulting order follows the manager's list.
		return gsm.getGlobalSchemas().stream().map(schema -> {
			return schema.getName();
		}).toArray(value -> new String[value]);
	}

	@Override
	protected void prepareDownload() throws Exception {
		writer.writeCategory(getDisplayEntryName());
		writer.writeHeader(Messages.getString("AbstractExportHelper.Header.Name"));
	}

	@Override
	void download(String content) throws Exception {
		// A name the manager no longer knows throws, so the base loop records it as not exported
		// and goes on.
		if (gsm.getGlobalSchema(content) == null) {
			throw new IllegalArgumentException(content + " not found.");
		}
		// Only one folder level is needed here, and the mkdir result is not checked.
		File localDir = new File(localEtcDir, "gs");
		if (!localDir.exists()) {
			localDir.mkdir();
		}

		downloader.download(SERVER_PATH + DataSpiderSystem.SEPARATOR + content, localDir.getAbsolutePath());
		writer.writeBody(content);
	}

	@Override
	protected void postDownload() throws Exception {
		writer.writeEmptyLine();
	}

	@Override
	void storeAcl() throws Exception {
		// Covers only the files this helper's downloader actually fetched.
		StoreAclUtils.storeAcl(new File(exportTmpDir, "gs_acl.xml"),
				downloader.getDownloadedFiles());
	}
}
