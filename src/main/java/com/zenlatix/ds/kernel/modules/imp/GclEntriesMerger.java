package com.zenlatix.ds.kernel.modules.imp;

import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Merges the global custom logic tree of an export archive into the server's tree. An imported
 * definition replaces the server definition of the same id; one whose path is taken by another
 * node is renamed with a "_n" suffix. The merged tree is written over the archive's entries.xml,
 * which is then uploaded.
 */
final class GclEntriesMerger {

	/** A definition that was imported under another path. */
	static final class RenameInfo {
		private final String from;
		private final String to;

		RenameInfo(String from, String to) {
			this.from = from;
			this.to = to;
		}

		@Override
		public String toString() {
			return from + " -> " + to;
		}
	}

	private GclEntriesMerger() {
	}

	static List<RenameInfo> mergeAndWriteEntries(File localDir, GlobalCustomLogicManager gclManager) throws Exception {
		File entries = new File(localDir, GlobalCustomLogicManager.ENTRIES_FILE_NAME);
		CustomLogicRootNode imported;
		try (InputStream in = new FileInputStream(entries)) {
			imported = CustomLogicRootNode.deserialize(in);
		}
		CustomLogicRootNode merged = gclManager.getRootNode().deepCopy();
		List<CustomLogicDefinitionNode> definitions = new ArrayList<CustomLogicDefinitionNode>();
		imported.collectDefinitionNodes(definitions);

		List<RenameInfo> renamed = new ArrayList<RenameInfo>();
		for (CustomLogicDefinitionNode definition : definitions) {
			CustomLogicNode existing = merged.getById(definition.getId());
			if (existing != null) {
				existing.remove();
			}
			String path = definition.getPath();
			String target = path;
			for (int i = 1; merged.getByPath(target) != null; i++) {
				target = path + "_" + i;
			}
			merged.putDefinition(target, definition.getId(), definition.getComment());
			if (!target.equals(path)) {
				renamed.add(new RenameInfo(path, target));
			}
		}
		try (OutputStream out = new FileOutputStream(entries)) {
			merged.serialize(out);
		}
		return renamed;
	}
}
