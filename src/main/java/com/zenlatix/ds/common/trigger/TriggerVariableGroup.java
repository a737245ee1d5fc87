/*
 * Groups trigger variables under a name, keeping them in the order they were added, with
 * duplicates allowed.
 */
package com.zenlatix.ds.common.trigger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of trigger variables, in the order they were added.
 */
public class TriggerVariableGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final List<TriggerVariable> variables = new ArrayList<TriggerVariable>();

	public TriggerVariableGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addTriggerVariable(TriggerVariable variable) {
		variables.add(variable);
	}

	public TriggerVariable[] getTriggerVariables() {
		// Returns a new array on each call, so callers cannot change the group through it, though
		// the variables themselves are shared.
		return variables.toArray(new TriggerVariable[variables.size()]);
	}
}
