/*
 * Counts a script's components for the metrics tables. The constructor walks the components in
 * execution order, skips memos, start and end, files each one under a category chosen from its
 * class or kind, and tallies components that share a category, kind and label into one row. The
 * rows come out sorted by Identifier.COMPARATOR, and the total counts every component that was
 * tallied.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ControlComponentStartModel;
import com.zenlatix.ds.designer.model.MemoModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The component counts of a script: its components (start, end and memos aside) by category
 * (process flow, adapter, mapper, converter or basic), kind and label.
 */
class ScriptMetrics {

	private final String name;
	private final List<Count> componentCounts;
	private final int totalComponentCount;

	ScriptMetrics(ScriptModel script, Services services) {
		this.name = script.getScriptFullPath();
		// Identifier's equals and hashCode both take all five fields, so components with the same
		// category, kind and label find the same counter.
		Map<Identifier, AtomicInteger> counts = new LinkedHashMap<Identifier, AtomicInteger>();
		int total = 0;
		for (ComponentModel component : script.getComponentsByExecOrder()) {
			String kind = component.getKind();
			if (component instanceof MemoModel || ComponentModel.START.equals(kind) || ComponentModel.END.equals(kind)) {
				continue;
			}
			String category;
			// The checks run in this order, so a control component counts as a flow even if its
			// kind ends with Converter, while a plain component of kind "CsvConverter" counts as a
			// converter.
			if (component instanceof ControlComponentStartModel) {
				category = "ScriptMetrics.Flow"; //$NON-NLS-1$
			} else if (kind.endsWith("DataProcessingCall")) { //$NON-NLS-1$
				category = "ScriptMetrics.Adapter"; //$NON-NLS-1$
			} else if (kind.equals("VariableProcessing")) { //$NON-NLS-1$
				category = "ScriptMetrics.Mapper"; //$NON-NLS-1$
			} else if (kind.endsWith("Converter")) { //$NON-NLS-1$
				category = "ScriptMetrics.Converter"; //$NON-NLS-1$
			} else {
				category = "ScriptMetrics.Basic"; //$NON-NLS-1$
			}
			Identifier id = new Identifier(Messages.getString(category), kind, component.getLabel(), null, 0);
			counts.computeIfAbsent(id, i -> new AtomicInteger(0)).incrementAndGet();
			total++;
		}
		this.componentCounts = Count.toTotalCounts(counts);
		this.totalComponentCount = total;
	}

	String getName() {
		return name;
	}

	List<Count> getComponentCounts() {
		return componentCounts;
	}

	int getTotalComponentCount() {
		return totalComponentCount;
	}
}
