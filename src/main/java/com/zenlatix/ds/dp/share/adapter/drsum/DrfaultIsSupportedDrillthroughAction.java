package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * The reporting server offers drill-throughs.
 */
public class DrfaultIsSupportedDrillthroughAction implements Actions.IsSupportedDrillthrough {

	public boolean run() throws Exception {
		return true;
	}
}
