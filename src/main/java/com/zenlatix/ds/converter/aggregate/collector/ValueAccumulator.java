package com.zenlatix.ds.converter.aggregate.collector;

/**
 * Folds the values of one field of a group into one result.
 */
interface ValueAccumulator {

	void accumulate(Object value);

	/** The result so far; null when nothing was accumulated, unless the accumulator starts elsewhere. */
	Object getResult();
}
