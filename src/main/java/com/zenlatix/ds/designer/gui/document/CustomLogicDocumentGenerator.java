package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.mapper.designer.factory2.CustomLogicPaletteFactory;

import java.io.PrintWriter;
import java.util.Collections;

/**
 * The custom logic section of a project's or script's specification: the local custom logic
 * definitions of the project, by name, as the project's custom logic palette holds them. They have
 * no pictures and no mappings of their own.
 */
public class CustomLogicDocumentGenerator implements OptionalDocumentGenerator, CustomLogicMetricsCalculator {

	private final ProjectModel project;

	public CustomLogicDocumentGenerator(ProjectModel project) {
		this.project = project;
	}

	public void init(Services services) {
	}

	public void createCaptureImages(String targetFolder, boolean expandNodesWithoutMappingLink) {
	}

	public void createCaptureImages(FileManager fileManager, String targetFolder, boolean expandNodesWithoutMappingLink) {
	}

	public void createDocument(PrintWriter pw) {
		pw.println("<h2><a name=\"customlogic\">" + Messages.getString("CustomLogicDocumentGenerator.Title") + "</a></h2>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		pw.println(START_UNORDERED_LIST_TAG);
		for (String name : CustomLogicPaletteFactory.getPalette(project)) {
			pw.println(START_LIST_TAG + DocumentGeneratorUtil.escapeSpecialCharacters(name) + END_LIST_TAG);
		}
		pw.println(END_UNORDERED_LIST_TAG);
	}

	public boolean hasAnythingToGenerate() {
		return !CustomLogicPaletteFactory.getPalette(project).isEmpty();
	}

	public MapperMetrics calculateMetrics(boolean global, String id) {
		return new MapperMetrics(id, Collections.emptyList(), Collections.emptyList());
	}
}
