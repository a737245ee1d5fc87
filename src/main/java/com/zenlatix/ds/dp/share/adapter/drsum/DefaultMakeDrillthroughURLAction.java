package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * The drill-through of a report's request: its id as D1005.
 */
public class DefaultMakeDrillthroughURLAction implements Actions.MakeDrillthroughURL {

	public String run(String url, String drillthroughId) throws Exception {
		return url + "&D1005=" + drillthroughId; //$NON-NLS-1$
	}
}
