package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorts the records of "data" by column "key" (default 0), numbers by value and text in order,
 * reversed when "descending" is true; the sorted records go to "output" (or this component's
 * result).
 */
public class RuntimeSortConverter extends RuntimeComponent {

	public RuntimeSortConverter(ProcessComponent model) {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		final int key = RuntimeScript.intProperty(model, "key", 0);
		List<Object> records = new ArrayList<Object>(RuntimeScript.records(script.getData(model.getProperty("data"))));
		records.sort((a, b) -> RuntimeScript.compare(RuntimeScript.column(a, key), RuntimeScript.column(b, key)));
		if ("true".equals(model.getProperty("descending"))) {
			Collections.reverse(records);
		}
		script.setOutput(ctx, model, records);
	}
}
