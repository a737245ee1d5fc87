package com.zenlatix.ds.common.trigger;

import java.io.Serializable;

/**
 * A variable a trigger hands to the script: a label to show and the name the script reads.
 */
public class TriggerVariable implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String label;
	private final String name;

	public TriggerVariable(String label, String name) {
		this.label = label;
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}
}
