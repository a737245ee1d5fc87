package com.zenlatix.ds.designer.gui.dialog.diff;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The differences between two versions of a script: the two scripts and, per component, what
 * changed (kind of change, component name, type and a detail).
 */
public class ScriptDiffInfo {

	public static final String ADDED = "added"; //$NON-NLS-1$

	public static final String REMOVED = "removed"; //$NON-NLS-1$

	public static final String CHANGED = "changed"; //$NON-NLS-1$

	private final Services services;

	private final String oldVersion;

	private final ScriptModel oldScript;

	private final String newVersion;

	private final ScriptModel newScript;

	private final List<String[]> differences = new ArrayList<String[]>();

	public ScriptDiffInfo(Services services, String oldVersion, ScriptModel oldScript, String newVersion, ScriptModel newScript) {
		this.services = services;
		this.oldVersion = oldVersion;
		this.oldScript = oldScript;
		this.newVersion = newVersion;
		this.newScript = newScript;
	}

	public Services getServices() {
		return services;
	}

	public String getOldVersion() {
		return oldVersion;
	}

	public ScriptModel getOldScript() {
		return oldScript;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public ScriptModel getNewScript() {
		return newScript;
	}

	public void addDifference(String change, String name, String type, String detail) {
		differences.add(new String[] { change, name, type, detail });
	}

	/**
	 * The differences as {change, component name, component type, detail}.
	 */
	public List<String[]> getDifferences() {
		return differences;
	}
}
