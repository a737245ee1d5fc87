package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ProjectModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Makes the custom logic palettes of a project's mappers: the global custom logic palette and
 * the palette of the project's own (local) custom logic definitions.
 */
public class CustomLogicPaletteFactory {

	private static final Map<ProjectModel, List<String>> PALETTES = new WeakHashMap<ProjectModel, List<String>>();

	private CustomLogicPaletteFactory() {
	}

	/**
	 * The global custom logic palette. The designer reads global definitions from the server
	 * only in a mapper editor; here it starts empty.
	 */
	public static void createGclPalette(ProjectModel project) {
		Assert.notNull(project, "project"); //$NON-NLS-1$
	}

	/**
	 * The palette of the project's local custom logic definitions, made once per project.
	 */
	public static synchronized void create(ProjectModel project) {
		Assert.notNull(project, "project"); //$NON-NLS-1$
		PALETTES.computeIfAbsent(project, p -> p.getCustomLogicNames());
	}

	/**
	 * The names in the project's local custom logic palette; none before create.
	 */
	public static synchronized List<String> getPalette(ProjectModel project) {
		return PALETTES.getOrDefault(project, Collections.<String>emptyList());
	}
}
