/*
 * Loads two versions of a script and reports the differences of their process components, matched
 * by server model ID. Components only in the old version are reported as removed, those only in
 * the new as added, and shared ones as changed when the name or a property differs. Each loaded
 * version is kept and disposed on close; the returned info holds these loaded scripts.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.gui.dialog.diff.ScriptDiffInfo;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.project.VersionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Compares two versions of a script component by component (by the components' IDs): added,
 * removed, and changed in name or settings. The loaded versions are disposed on close.
 */
public class ScriptComparator implements AutoCloseable {

	private final Services services;

	private final ScriptModel script;

	private final List<ScriptModel> loaded = new ArrayList<ScriptModel>();

	public ScriptComparator(Services services, ScriptModel script) {
		this.services = services;
		this.script = script;
	}

	public ScriptDiffInfo compareVersions(VersionInfo oldVersion, VersionInfo newVersion) throws Exception {
		// Either version missing fails before anything is loaded.
		if (oldVersion == null || newVersion == null) {
			throw new IllegalArgumentException(Messages.getString("ScriptComparator.unknownVersion", script.getName())); //$NON-NLS-1$
		}
		ScriptModel oldScript = load(oldVersion);
		ScriptModel newScript = load(newVersion);
		ScriptDiffInfo info = new ScriptDiffInfo(services, oldVersion.getVersion(), oldScript, newVersion.getVersion(), newScript);
		Map<String, ProcessComponentModel> oldComponents = byID(oldScript);
		Map<String, ProcessComponentModel> newComponents = byID(newScript);
		// Differences keep execution order: removed and changed in old order, then added in new
		// order.
		for (ProcessComponentModel old : oldComponents.values()) {
			ProcessComponentModel now = newComponents.get(old.getServerModelID());
			if (now == null) {
				info.addDifference(ScriptDiffInfo.REMOVED, old.getName(), old.getLabel(), ""); //$NON-NLS-1$
				continue;
			}
			List<String> changes = new ArrayList<String>();
			if (!Objects.equals(old.getName(), now.getName())) {
				changes.add(Messages.getString("ScriptComparator.renamed", old.getName())); //$NON-NLS-1$
			}
			ProcessComponent a = old.getProcessComponent();
			ProcessComponent b = now.getProcessComponent();
			// The first pass reports each old key whose value differs, including one dropped from
			// the new component, shown as -> null.
			for (String key : a.getPropertyNames()) {
				if (!Objects.equals(a.getProperty(key), b.getProperty(key))) {
					changes.add(key + ": " + a.getProperty(key) + " -> " + b.getProperty(key)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			// The second pass reports keys with no old value as additions, shown as key: -> value.
			for (String key : b.getPropertyNames()) {
				if (a.getProperty(key) == null) {
					changes.add(key + ": -> " + b.getProperty(key)); //$NON-NLS-1$
				}
			}
			if (!changes.isEmpty()) {
				// Changes are joined one per line and filed under the new name and label.
				info.addDifference(ScriptDiffInfo.CHANGED, now.getName(), now.getLabel(), String.join("\n", changes)); //$NON-NLS-1$
			}
		}
		for (ProcessComponentModel now : newComponents.values()) {
			if (!oldComponents.containsKey(now.getServerModelID())) {
				info.addDifference(ScriptDiffInfo.ADDED, now.getName(), now.getLabel(), ""); //$NON-NLS-1$
			}
		}
		return info;
	}

	private ScriptModel load(VersionInfo version) throws Exception {
		ScriptModel model = script.loadVersion(version);
		// Recorded right after loading, so close disposes it even if the comparison later fails.
		loaded.add(model);
		return model;
	}

	private static Map<String, ProcessComponentModel> byID(ScriptModel script) {
		Map<String, ProcessComponentModel> map = new LinkedHashMap<String, ProcessComponentModel>();
		for (ComponentModel component : script.getComponentsByExecOrder()) {
			if (component instanceof ProcessComponentModel) {
				// Only process components are compared; a repeated ID keeps the last component, at
				// the first one's position.
				map.put(((ProcessComponentModel) component).getServerModelID(), (ProcessComponentModel) component);
			}
		}
		return map;
	}

	public void close() throws Exception {
		for (ScriptModel model : loaded) {
			model.dispose();
		}
	}
}
