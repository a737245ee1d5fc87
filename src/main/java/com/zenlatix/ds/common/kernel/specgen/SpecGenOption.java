/*
 * Carries three independent switches for document generation, all of them false on a new instance
 * until the caller sets them.
 */
package com.zenlatix.ds.common.kernel.specgen;

import java.io.Serializable;

/**
 * What the generated document shows: data flows of PSP components, nodes without mapping links
 * expanded, and metrics.
 */
public class SpecGenOption implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A fresh instance therefore shows no PSP data flows, expands no nodes without mapping links
	 * and writes no metrics.
	 */
	private boolean pspDataFlowVisible;
	private boolean toExpandNodesWithoutMappingLink;
	private boolean outputMetrics;

	public boolean isPspDataFlowVisible() {
		return pspDataFlowVisible;
	}

	public void setPspDataFlowVisible(boolean visible) {
		this.pspDataFlowVisible = visible;
	}

	public boolean isToExpandNodesWithoutMappingLink() {
		return toExpandNodesWithoutMappingLink;
	}

	public void setToExpandNodesWithoutMappingLink(boolean expand) {
		this.toExpandNodesWithoutMappingLink = expand;
	}

	public boolean isOutputMetrics() {
		return outputMetrics;
	}

	public void setOutputMetrics(boolean output) {
		this.outputMetrics = output;
	}
}
