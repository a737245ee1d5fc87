package com.zenlatix.ds.designer.gui.document.metrics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * One row of a metrics table: what is counted and how many.
 */
class Count {

	private final Identifier identifier;
	private final int count;

	Count(Identifier identifier, int count) {
		this.identifier = identifier;
		this.count = count;
	}

	/**
	 * The summed counts as rows, in the order of Identifier.COMPARATOR.
	 */
	static List<Count> toTotalCounts(Map<Identifier, AtomicInteger> totals) {
		return totals.entrySet().stream().map(e -> new Count(e.getKey(), e.getValue().get()))
				.sorted((a, b) -> Identifier.COMPARATOR.compare(a.identifier, b.identifier)).collect(Collectors.toList());
	}

	Identifier getIdentifier() {
		return identifier;
	}

	String getCategory() {
		return identifier.getCategory();
	}

	String getSubCategory() {
		return identifier.getSubCategory();
	}

	String getLabel() {
		return identifier.getLabel();
	}

	int getCount() {
		return count;
	}
}
