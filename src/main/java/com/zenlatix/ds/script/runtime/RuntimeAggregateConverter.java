package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.script.model.ProcessComponent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the records of "data" by column "key" (default 0); each result record holds the key, the
 * record count and, with "sum", the total of that column. The result records go to "output" (or
 * this component's result) as table data, a row each.
 */
public class RuntimeAggregateConverter extends RuntimeComponent {

	public RuntimeAggregateConverter(ProcessComponent model) {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		int key = RuntimeScript.intProperty(model, "key", 0);
		int sum = RuntimeScript.intProperty(model, "sum", -1);
		Map<Object, Object[]> groups = new LinkedHashMap<Object, Object[]>();
		for (Object record : RuntimeScript.records(script.getData(model.getProperty("data")))) {
			Object[] group = groups.computeIfAbsent(RuntimeScript.column(record, key), k -> new Object[] { 0, BigDecimal.ZERO });
			group[0] = (Integer) group[0] + 1;
			if (sum >= 0) {
				group[1] = ((BigDecimal) group[1]).add(new BigDecimal(String.valueOf(RuntimeScript.column(record, sum)).trim()));
			}
		}
		List<Object> result = new ArrayList<Object>();
		for (Map.Entry<Object, Object[]> e : groups.entrySet()) {
			result.add(sum >= 0 ? Arrays.asList(e.getKey(), e.getValue()[0], e.getValue()[1]) : Arrays.asList(e.getKey(), e.getValue()[0]));
		}
		script.setOutput(ctx, model, RuntimeScript.table(result));
	}
}
