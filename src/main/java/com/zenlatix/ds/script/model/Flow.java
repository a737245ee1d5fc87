package com.zenlatix.ds.script.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of components run from start to end: the body of a script, or one labelled block of a
 * component (a branch case, a loop body, try/catch/finally, a concurrent thread), optionally guarded
 * by a condition.
 */
public class Flow {

	private final String label;
	private final Conditional condition;
	private final List<ProcessComponent> components = new ArrayList<ProcessComponent>();

	public Flow(String label, Conditional condition) {
		this.label = label;
		this.condition = condition;
	}

	public String getLabel() {
		return this.label;
	}

	public Conditional getCondition() {
		return this.condition;
	}

	public List<ProcessComponent> getComponents() {
		return this.components;
	}
}
