/*
 * Exports environment variables without touching the server file system. Variable names come from
 * the environment manager. Each selected variable is fetched and kept in memory during download,
 * and its name is written as a row. postDownload then serializes every kept variable into a single
 * env.xml in the local etc folder and closes the list section. storeAcl does nothing.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EnvExportHelper extends AbstractExportHelper {
	private final EnvironmentManager em;
	/**
	 * Filled by download in the order the names arrive; postDownload writes exactly these entries.
	 */
	private final List<EnvironmentVariable> exportVarList = new ArrayList<>();

	public EnvExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, EnvironmentManager em,
			ItemListWriter writer) {
		super(info, exportTmpDir, localEtcDir, writer);
		this.em = em;
	}

	@Override
	String getEntryName() {
		return "env";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("EnvExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		List<String> varList = new ArrayList<>();
		for (EnvironmentVariable var : em.getVariables()) {
			varList.add(var.getName());
		}
		return varList.toArray(new String[varList.size()]);
	}

	@Override
	protected void prepareDownload() throws Exception {
		writer.writeCategory(getDisplayEntryName());
		writer.writeHeader(Messages.getString("AbstractExportHelper.Header.Name"));
	}

	@Override
	void download(String content) throws Exception {
		// Each variable is fetched by name from the manager at download time rather than taken
		// from the listing.
		EnvironmentVariable var = em.getVariable(content);
		exportVarList.add(var);
		writer.writeBody(var.getName());
	}

	@Override
	protected void postDownload() throws Exception {
		// env.xml is written once after the loop, so if this throws, the base class adds a
		// category error even though the rows were already written.
		serializeEnv(exportVarList.toArray(new EnvironmentVariable[exportVarList.size()]),
				new File(localEtcDir, "env.xml"));
		writer.writeEmptyLine();
	}

	/**
	 * Builds a memento rooted at env, with one child per variable taken by its name, tagged var
	 * and carrying value and description. The memento is turned into a DOM document and printed to
	 * the file.
	 */
	private void serializeEnv(EnvironmentVariable[] varList, File outputFile) throws Exception {
		MementoObject memento = new MementoObject("env");
		for (EnvironmentVariable var : varList) {
			Attributes attrs = memento.getAttributes().getAttributes(var.getName());
			attrs.setTagName("var");
			attrs.setString("value", var.getValue());
			attrs.setString("description", var.getDescription());
		}
		Document doc = XMLUtil.createDocument();
		Element elem = memento.serialize(doc);
		doc.appendChild(elem);
		// The stream is closed in finally, so the file handle is released even when printing
		// throws.
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			XMLUtil.print(out, doc);
		} finally {
			if (out != null) {
				out.close();
			}

		}
	}

	@Override
	void storeAcl() {
	}
}
