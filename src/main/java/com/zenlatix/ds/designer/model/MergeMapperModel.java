package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that merges two inputs: its properties "data" and "data2".
 */
public class MergeMapperModel extends ProcessComponentModel {

	MergeMapperModel(ScriptModel parentScript, ProcessComponent component) {
		super(parentScript, component);
	}

	public List<String> getInputDataNames() {
		List<String> names = new ArrayList<String>();
		for (String key : new String[] { "data", "data2" }) { //$NON-NLS-1$ //$NON-NLS-2$
			if (getProcessComponent().getProperty(key) != null) {
				names.add(getProcessComponent().getProperty(key));
			}
		}
		return names;
	}
}
