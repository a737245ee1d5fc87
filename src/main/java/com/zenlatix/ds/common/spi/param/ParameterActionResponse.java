package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.dp.action.ActionResponse;

/**
 * The result of an action: the keys of the parameters it updated and what to show the user.
 */
public class ParameterActionResponse {

	private String[] updatedParameterKeys;
	private ActionResponse actionResponse;

	public String[] getUpdatedParameterKeys() {
		return updatedParameterKeys;
	}

	public void setUpdatedParameterKeys(String[] updatedParameterKeys) {
		this.updatedParameterKeys = updatedParameterKeys;
	}

	public ActionResponse getActionResponse() {
		return actionResponse;
	}

	public void setActionResponse(ActionResponse actionResponse) {
		this.actionResponse = actionResponse;
	}
}
