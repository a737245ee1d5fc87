package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumHttpClient;

import java.util.Map;

/**
 * Reads the drill-through list of a report (/context/Drl.dsw): one "title,id" line each.
 */
public class DefaultGetDrillthroughListAction implements Actions.GetDrillthroughList {

	public Map<String, String> run(DrsumHttpClient client, String contextName, String encodedDefineName)
			throws Exception {
		return StructureURL.readPairs(client, "/" + contextName + "/Drl.dsw?D1001=" + encodedDefineName); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
