/*
 * Groups script names under service names. Services keep the order in which they were first added
 * and scripts keep their add order; duplicates are kept.
 */
package com.zenlatix.ds.common.kernel.modules;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deployed scripts found by a search: script names by service name.
 */
public class DeployedScripts implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, List<String>> scripts = new LinkedHashMap<String, List<String>>();

	public void add(String serviceName, String scriptName) {
		// computeIfAbsent creates a service's list when its first script arrives.
		scripts.computeIfAbsent(serviceName, k -> new ArrayList<String>()).add(scriptName);
	}

	public Map<String, List<String>> getScripts() {
		return scripts;
	}

	public boolean isEmpty() {
		return scripts.isEmpty();
	}
}
