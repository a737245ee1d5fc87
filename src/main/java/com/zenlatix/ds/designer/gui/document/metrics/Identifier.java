package com.zenlatix.ds.designer.gui.document.metrics;

import java.util.Comparator;
import java.util.Objects;

/**
 * What a metrics count counts: a row's category, sub-category and label, an option (a custom
 * logic's ID) and the row's order. Rows sort by order, then by the texts.
 */
class Identifier {

	static final Comparator<Identifier> COMPARATOR = Comparator.comparingInt((Identifier i) -> i.order)
			.thenComparing(i -> i.category, Comparator.nullsFirst(Comparator.naturalOrder()))
			.thenComparing(i -> i.subCategory, Comparator.nullsFirst(Comparator.naturalOrder()))
			.thenComparing(i -> i.label, Comparator.nullsFirst(Comparator.naturalOrder()))
			.thenComparing(i -> i.option, Comparator.nullsFirst(Comparator.naturalOrder()));

	private final String category;
	private final String subCategory;
	private final String label;
	private final String option;
	private final int order;

	/**
	 * A row with only a label (a mapping count), in the given order.
	 */
	Identifier(String label, int order) {
		this(label, null, label, null, order);
	}

	Identifier(String category, String subCategory, String label, String option, int order) {
		this.category = category;
		this.subCategory = subCategory;
		this.label = label;
		this.option = option;
		this.order = order;
	}

	String getCategory() {
		return category;
	}

	String getSubCategory() {
		return subCategory;
	}

	String getLabel() {
		return label;
	}

	String getOption() {
		return option;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Identifier && COMPARATOR.compare(this, (Identifier) o) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(category, subCategory, label, option, order);
	}

	@Override
	public String toString() {
		return category + "/" + subCategory + "/" + label + "/" + option; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
