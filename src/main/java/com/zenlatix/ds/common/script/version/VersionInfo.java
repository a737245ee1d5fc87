/*
 * Wraps one version string in an immutable serializable value; the string is stored as given, null
 * included.
 */
package com.zenlatix.ds.common.script.version;

import java.io.Serializable;

/**
 * The version of a deployed script.
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String version;

	public VersionInfo(String version) {
		this.version = version;
	}

	public String getVersion() {
		return this.version;
	}
}
