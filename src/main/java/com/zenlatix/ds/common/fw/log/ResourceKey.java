/*
 * Wraps a bundle key so that log and text calls can tell a key from a literal message; two keys
 * are equal when their strings are equal.
 */
package com.zenlatix.ds.common.fw.log;

import java.io.Serializable;

/**
 * Key of a localized text in a resource bundle.
 */
public class ResourceKey implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String key;

	public ResourceKey(String key) {
		this.key = key;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ResourceKey && key.equals(((ResourceKey) obj).key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}
}
