package com.zenlatix.ds.common.fw.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes names that none of the given names already uses, by appending an index to a base name:
 * base, base(2), base(3)... The index brackets can be changed.
 */
public class NamingManager {

	private final Set<String> names = new HashSet<>();
	private String indexStartStr = "(";
	private String indexEndStr = ")";

	public NamingManager(Collection<String> existingNames) {
		names.addAll(existingNames);
	}

	public NamingManager(String[] existingNames) {
		this(Arrays.asList(existingNames));
	}

	public void setIndexStartStr(String indexStartStr) {
		this.indexStartStr = indexStartStr;
	}

	public void setIndexEndStr(String indexEndStr) {
		this.indexEndStr = indexEndStr;
	}

	/** The base name when free, else the first free indexed one; the result is taken. */
	public String newName(String baseName) {
		String name = baseName;
		for (int i = 2; names.contains(name); i++) {
			name = baseName + indexStartStr + i + indexEndStr;
		}
		names.add(name);
		return name;
	}
}
