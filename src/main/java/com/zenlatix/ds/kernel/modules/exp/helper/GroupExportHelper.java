/*
 * Exports user groups from the user manager without downloading any files. prepareDownload loads
 * every group's details into a name-keyed map. download moves each requested group from that map
 * into an export list and writes its name as a row. postDownload serializes the collected groups
 * into group.xml in the export temp folder. storeAcl does nothing.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GroupExportHelper extends AbstractExportHelper {
	private final DataSpiderUserManager dsum;
	/**
	 * Built in prepareDownload from selectGroupDetails, while the names come from selectGroups; a
	 * name missing from the details fails only that item.
	 */
	private final Map<String, DSGroup> allGroupMap = new HashMap<>();
	/**
	 * Keeps the order of the requested names; this is what postDownload serializes.
	 */
	private final List<DSGroup> exportGroupList = new ArrayList<>();

	public GroupExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, DataSpiderUserManager dsum,
			ItemListWriter writer) {
		super(info, exportTmpDir, localEtcDir, writer);
		this.dsum = dsum;
	}

	@Override
	String getEntryName() {
		return "group";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("GroupExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		return dsum.selectGroups();
	}

	@Override
	protected void prepareDownload() throws Exception {
		for (DSGroup group : dsum.selectGroupDetails()) {
			allGroupMap.put(group.getName(), group);
		}
		writer.writeCategory(getDisplayEntryName());
		writer.writeHeader(Messages.getString("AbstractExportHelper.Header.Name"));
	}

	@Override
	void download(String content) throws Exception {
		DSGroup group = allGroupMap.get(content);
		// Throwing here makes the base loop put this name in the not-exported list and continue.
		if (group == null) {
			throw new IllegalArgumentException(content + " not found.");
		}
		exportGroupList.add(group);
		writer.writeBody(group.getName());
	}

	@Override
	protected void postDownload() throws Exception {
		// Unlike env.xml, group.xml is written to the export temp folder, not the local etc
		// folder.
		serializeGroup(exportGroupList.toArray(new DSGroup[exportGroupList.size()]),
				new File(exportTmpDir, "group.xml"));
		writer.writeEmptyLine();
	}

	/**
	 * Builds a memento rooted at groupList, with one child per group taken by its name, tagged
	 * group and carrying the description and the role's toValue form. The memento is printed to
	 * the file as a DOM document.
	 */
	private void serializeGroup(DSGroup[] groupList, File outputFile) throws Exception {
		MementoObject memento = new MementoObject("groupList");
		for (DSGroup group : groupList) {
			Attributes attrs = memento.getAttributes().getAttributes(group.getName());
			attrs.setTagName("group");
			attrs.setString("description", group.getDescription());
			attrs.setString("role", group.getRole().toValue());
		}
		Document doc = XMLUtil.createDocument();
		Element elem = memento.serialize(doc);
		doc.appendChild(elem);
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			XMLUtil.print(out, doc);
		} finally {
			// The stream is closed in finally, so the file handle is released even if printing
			// throws.
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * There is nothing to store, so groups never produce an acl.error message.
	 */
	@Override
	void storeAcl() {
	}

}
