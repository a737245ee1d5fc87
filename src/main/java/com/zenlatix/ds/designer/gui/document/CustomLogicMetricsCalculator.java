package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics;

/**
 * Calculates the mapper metrics of a custom logic.
 */
public interface CustomLogicMetricsCalculator {

	/**
	 * @param global true for a global custom logic, false for a local one
	 * @param id the custom logic's ID
	 */
	public MapperMetrics calculateMetrics(boolean global, String id) throws Exception;
}
