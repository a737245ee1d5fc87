package com.zenlatix.ds.dp.spi;

import java.util.Map;

/**
 * An operation that gives its results in parts: after execute, each next call gives the next part,
 * null when none is left.
 */
public interface IterativeOperation extends Operation {

	Map next() throws Exception;
}
