/*
 * Exports global custom logic definitions, which live in a tree under the manager's root node. The
 * constructor collects the definition nodes once, and the item names are node paths. Each path is
 * resolved to its node's id, and the file named by that id in the custom logic folder is copied
 * into a local gcl folder. postDownload writes entries.xml from a deep copy of the tree pruned to
 * the exported ids, which leaves the shared tree unchanged. The downloader's file record feeds
 * gcl_acl.xml.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class GclExportHelper extends AbstractExportHelper {
	private final CustomLogicRootNode root;
	private final Downloader downloader;
	/**
	 * Collected in the constructor; postDownload compares these against exportedIds to decide
	 * which nodes to prune.
	 */
	private final List<CustomLogicDefinitionNode> allLogics = new ArrayList<>();
	private final List<String> exportedIds = new ArrayList<>();
	/**
	 * Fixed at construction and created lazily in download, because both doDownload and
	 * postDownload write into it.
	 */
	private final File localDir;

	public GclExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, FileManager fm,
			GlobalCustomLogicManager gcl, ItemListWriter writer) {
		super(info, exportTmpDir, localEtcDir, writer);
		this.root = gcl.getRootNode();
		this.downloader = new Downloader(fm);
		this.root.collectDefinitionNodes(allLogics);
		this.localDir = new File(localEtcDir, "gcl");
	}

	@Override
	String getEntryName() {
		return "global custom logics";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("GclExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		// Paths are listed rather than ids, so download must resolve each path back to its node.
		return this.allLogics.stream().map(CustomLogicNode::getPath).toArray(i -> {
			return new String[i];
		});
	}

	@Override
	protected void prepareDownload() throws Exception {
		writer.writeCategory(getDisplayEntryName());
		writer.writeHeader(Messages.getString("AbstractExportHelper.Header.Name"));
	}

	@Override
	void download(String nodePath) throws Exception {
		if (!localDir.exists()) {
			localDir.mkdir();
		}
		// The cast expects the path to name a definition node, as every path from getAllContents
		// does.
		CustomLogicDefinitionNode node = (CustomLogicDefinitionNode) root.getByPath(nodePath);
		String definitionId = node.getId();
		// On the server the file is addressed by the definition id, not by the path shown in the
		// list.
		String serverPath = GlobalCustomLogicManager.GCL_DIRECTORY_PATH + definitionId;
		doDownload(serverPath);
		this.exportedIds.add(definitionId);
		writer.writeBody(nodePath);
	}

	/**
	 * Protected and separate, so a subclass can change how one file is fetched without repeating
	 * the id lookup.
	 */
	protected void doDownload(String serverPath) throws Exception {
		this.downloader.download(serverPath, this.localDir.getAbsolutePath());

	}

	@Override
	protected void postDownload() throws Exception {
		// Drop every definition that was not exported from a copy of the tree
		CustomLogicRootNode newRoot = this.root.deepCopy();
		// exportedIds is a list, so each contains check scans every exported id.
		this.allLogics.stream().map(CustomLogicDefinitionNode::getId).filter(id -> {
			return !this.exportedIds.contains(id);
		}).forEach(id -> {
			CustomLogicNode node = newRoot.getById(id);
			node.remove();
		});
		Path path = Paths.get(this.localDir.getAbsolutePath(),
				"entries.xml");
		// CREATE with TRUNCATE_EXISTING replaces any earlier entries.xml instead of appending to
		// it.
		OutputStream out = new BufferedOutputStream(Files.newOutputStream(path, StandardOpenOption.CREATE,
				StandardOpenOption.TRUNCATE_EXISTING));
		// Holds the serialization error so that a failure while closing is attached as a
		// suppressed exception rather than replacing it.
		Throwable primaryError = null;
		try {
			newRoot.serialize(out);
		} catch (Throwable e) {
			primaryError = e;
			throw e;
		} finally {
			if (out != null)
				if (primaryError != null)
					try {
						out.close();
					} catch (Throwable closeError) {
						primaryError.addSuppressed(closeError);
					}
				else
					out.close();
		}
		// The list section ends only after entries.xml has been written; if serialization throws,
		// no empty line is written.
		writer.writeEmptyLine();
	}

	@Override
	void storeAcl() throws Exception {
		// Only the id files fetched through the downloader are recorded; entries.xml is written
		// directly and is not part of that record.
		StoreAclUtils.storeAcl(new File(exportTmpDir, "gcl_acl.xml"),
				downloader.getDownloadedFiles());
	}
}
