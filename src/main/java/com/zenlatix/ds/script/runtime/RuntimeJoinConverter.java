package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Inner join of the records of "data" and "data2" where column "key" of the first equals column
 * "key2" of the second (both default 0); each joined record holds the columns of both. The joined
 * records go to "output" (or this component's result) as table data, a row each.
 */
public class RuntimeJoinConverter extends RuntimeComponent {

	public RuntimeJoinConverter(ProcessComponent model) {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		int key = RuntimeScript.intProperty(model, "key", 0);
		int key2 = RuntimeScript.intProperty(model, "key2", 0);
		List<Object> joined = new ArrayList<Object>();
		for (Object left : RuntimeScript.records(script.getData(model.getProperty("data")))) {
			for (Object right : RuntimeScript.records(script.getData(model.getProperty("data2")))) {
				if (RuntimeScript.compare(RuntimeScript.column(left, key), RuntimeScript.column(right, key2)) == 0) {
					List<Object> record = new ArrayList<Object>(RuntimeScript.columns(left));
					record.addAll(RuntimeScript.columns(right));
					joined.add(record);
				}
			}
		}
		script.setOutput(ctx, model, RuntimeScript.table(joined));
	}
}
