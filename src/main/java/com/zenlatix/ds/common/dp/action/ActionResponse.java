package com.zenlatix.ds.common.dp.action;

import java.io.Serializable;

/**
 * What an action gives its caller to show or do.
 */
public class ActionResponse implements Serializable {

	private static final long serialVersionUID = 1L;
}
