package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * By default the condition names are the request parameters themselves.
 */
public class DefaultIsCheckConditionListAction implements Actions.IsCheckConditionList {

	public boolean run() throws Exception {
		return false;
	}
}
