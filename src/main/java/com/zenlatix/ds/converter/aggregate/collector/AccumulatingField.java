package com.zenlatix.ds.converter.aggregate.collector;

/**
 * A field of an aggregation result, collected from the values of a group by its accumulator.
 * Null values are skipped.
 */
abstract class AccumulatingField {

	private final ValueAccumulator accumulator;

	AccumulatingField(ValueAccumulator accumulator) {
		this.accumulator = accumulator;
	}

	void accumulate(Object value) {
		if (value != null) {
			accumulator.accumulate(value);
		}
	}

	Object getResult() {
		return accumulator.getResult();
	}
}
