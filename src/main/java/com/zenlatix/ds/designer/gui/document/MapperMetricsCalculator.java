package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics;

/**
 * Calculates the metrics of a mapper component (an adapter of the component).
 */
public interface MapperMetricsCalculator {

	public MapperMetrics calculateMetrics(Services services) throws Exception;
}
